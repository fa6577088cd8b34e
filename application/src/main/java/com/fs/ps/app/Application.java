package com.fs.ps.app;

import lombok.extern.slf4j.Slf4j;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Creates every service, mapper and repository, connects them to MariaDB and applies the schema.
 * There is no web layer to keep it up, so it ends once it has started; callers take the services
 * from the context that SpringApplication.run gives.
 */
@Slf4j
@SpringBootApplication
public class Application {

    public static void main(String[] args) {
        try (ConfigurableApplicationContext context = SpringApplication.run(Application.class, args)) {
            log.info("fs-ps-app started with {} beans", context.getBeanDefinitionCount());
        }
    }
}
