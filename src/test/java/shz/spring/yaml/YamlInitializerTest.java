/*
 * Boots a non-web Spring context with four @Yaml beans and checks what startup leaves in them: the
 * whole file in one field, one keyed section, a missing file and a CGLIB-proxied bean.
 */
package shz.spring.yaml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Component;

class YamlInitializerTest {

    @Component
    @Yaml(path = "example.yml")
    public static class Whole {
        /**
         * With no key the file's top level binds here, so app holds the server section that Keyed
         * reads by dotted key.
         */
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
        /**
         * The file does not exist, so startup must neither fail nor change this preset.
         */
        public String host = "unset";
    }

    // @Async makes Spring hand out a CGLIB proxy whose getter reads the target's field.
    @Component
    @EnableAsync
    @Yaml(path = "example.yml", key = "app.server")
    public static class Proxied {
        public String host = "unset";
        public int port;

        @Async
        public void refresh() {
        }

        public String getHost() {
            return host;
        }
    }

    @Test
    void startupFillsAnnotatedBeans() {
        SpringApplication application = new SpringApplication(Whole.class, Keyed.class, Missing.class, Proxied.class);
        // NONE keeps Spring Boot from starting a web server; the test needs only the plain
        // context.
        application.setWebApplicationType(WebApplicationType.NONE);
        try (ConfigurableApplicationContext context = application.run()) {
            assertEquals(8080, context.getBean(Whole.class).app.get("server").get("port"));
            assertEquals("example.local", context.getBean(Keyed.class).host);
            assertEquals(8080, context.getBean(Keyed.class).port);
            assertEquals("unset", context.getBean(Missing.class).host);
            // Reading through getHost checks the target object behind the proxy, so the fill must
            // have reached that object.
            assertEquals("example.local", context.getBean(Proxied.class).getHost());
        }
    }
}
