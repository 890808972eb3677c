package shz.spring;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

/**
 * Keeps the refreshed application context and runs the tasks queued for it.
 */
public class BeanContainer implements ApplicationListener<ContextRefreshedEvent> {
    private static volatile ApplicationContext context;
    /**
     * Queued tasks by order, lowest first
     */
    private static final Map<Integer, List<Runnable>> TASKS = new TreeMap<>();

    /**
     * Queues a task to run once, at the next context refresh.
     *
     * @param order lower runs first
     */
    public static void set(int order, Runnable task) {
        synchronized (TASKS) {
            TASKS.computeIfAbsent(order, k -> new ArrayList<>()).add(task);
        }
    }

    public static ApplicationContext getContext() {
        return context;
    }

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        context = event.getApplicationContext();
        final List<Runnable> tasks = new ArrayList<>();
        synchronized (TASKS) {
            TASKS.values().forEach(tasks::addAll);
            TASKS.clear();
        }
        tasks.forEach(Runnable::run);
    }
}
