package shz.spring.yaml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

class YamlInitializerTest {

    @Component
    @Yaml(path = "example.yml")
    public static class Whole {
        public Map<String, Map<String, Object>> app;
    }

    @Component
    @Yaml(path = "example.yml", key = "app.server")
    public static class Keyed {
        public String host = "unset";
        public int port;
    }

    @Component
    @Yaml(path = "missing.yml")
    public static class Missing {
        public String host = "unset";
    }

    @Test
    void startupFillsAnnotatedBeans() {
        SpringApplication application = new SpringApplication(Whole.class, Keyed.class, Missing.class);
        application.setWebApplicationType(WebApplicationType.NONE);
        try (ConfigurableApplicationContext context = application.run()) {
            assertEquals(8080, context.getBean(Whole.class).app.get("server").get("port"));
            assertEquals("example.local", context.getBean(Keyed.class).host);
            assertEquals(8080, context.getBean(Keyed.class).port);
            assertEquals("unset", context.getBean(Missing.class).host);
        }
    }
}
