package com.fs.ps.app.domain;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts the repository layer alone for its tests.
 */
@SpringBootApplication
public class RepositoryTestApplication {
}
