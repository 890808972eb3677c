/*
 * Starts Spring Boot with Server as its only source, then prints that bean as JSON once @Yaml has
 * filled it from the app.server section of example.yml.
 */
package example;

import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

import shz.spring.JsonHelp;
import shz.spring.yaml.Yaml;

/**
 * Starts Spring Boot and prints the bean that @Yaml filled from example.yml.
 */
public class YamlExample {

    @Component
    @Yaml(path = "example.yml", key = "app.server")
    public static class Server {
        /**
         * The preset stays when the file gives no host, so the printed JSON shows whether the fill
         * reached this field.
         */
        public String host = "unset";
        public int port;
    }

    public static void main(String[] args) {
        try (ConfigurableApplicationContext context = SpringApplication.run(Server.class, args)) {
            System.out.println(JsonHelp.toJSONString(context.getBean(Server.class), null, null, null, null));
        }
    }
}
