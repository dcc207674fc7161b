/*
 * Gives tests one shared container. The first call starts the InfinispanServer stub and sets the
 * retry properties, and every call returns the running container or starts the application if none
 * runs. await bounds each asynchronous result.
 */
package org.kie.kogito.jobs.service;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;

import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;

import org.kie.kogito.jobs.service.stubs.InfinispanServer;

/**
 * Starts the Infinispan replacement once and the service when it is not running, with short retry
 * times.
 */
public class TestServices {

    private static InfinispanServer server;

    public static synchronized ArcContainer container() throws Exception {
        if (server == null) {
            server = new InfinispanServer();
            server.start();
            // Set before any container this class starts, so a scheduler built afterwards reads a
            // 200 ms back-off and a 400 ms limit.
            System.setProperty("kogito.jobs-service.backoffRetryMillis", "200");
            System.setProperty("kogito.jobs-service.maxIntervalLimitToRetryMillis", "400");
        }
        return Arc.container() != null ? Arc.container() : JobServiceApplication.start();
    }

    public static InfinispanServer server() {
        return server;
    }

    public static <T> T await(CompletionStage<T> stage) throws Exception {
        // Waits at most 10 seconds; a timeout throws TimeoutException, and a failed stage throws
        // ExecutionException.
        return stage.toCompletableFuture().get(10, TimeUnit.SECONDS);
    }
}
