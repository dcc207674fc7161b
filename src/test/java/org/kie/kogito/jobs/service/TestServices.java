package org.kie.kogito.jobs.service;

import io.quarkus.arc.ArcContainer;

import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;

import org.kie.kogito.jobs.service.stubs.InfinispanServer;

/**
 * Starts the Infinispan replacement and the service once for all tests, with short retry times.
 */
public class TestServices {

    private static InfinispanServer server;
    private static ArcContainer container;

    public static synchronized ArcContainer container() throws Exception {
        if (container == null) {
            server = new InfinispanServer();
            server.start();
            System.setProperty("kogito.jobs-service.backoffRetryMillis", "200");
            System.setProperty("kogito.jobs-service.maxIntervalLimitToRetryMillis", "300");
            container = JobServiceApplication.start();
        }
        return container;
    }

    public static InfinispanServer server() {
        return server;
    }

    public static <T> T await(CompletionStage<T> stage) throws Exception {
        return stage.toCompletableFuture().get(10, TimeUnit.SECONDS);
    }
}
