/*
 * Boots the container, announces startup, then reports whether the Infinispan job cache was set
 * up.
 */
package org.kie.kogito.jobs.service;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.runtime.StartupEvent;

import org.kie.kogito.jobs.service.repository.infinispan.InfinispanConfiguration;

/**
 * Starts the jobs service: initializes the container, fires StartupEvent and keeps running until
 * stopped.
 */
public class JobServiceApplication {

    public static ArcContainer start() {
        ArcContainer container = Arc.initialize();
        // Fired only after initialize returns, so observers such as initializeCaches run against a
        // fully built container.
        container.beanManager().getEvent().select(StartupEvent.class).fire(new StartupEvent());
        return container;
    }

    public static void main(String[] args) throws InterruptedException {
        ArcContainer container = start();
        System.out.println("Jobs service is up; Infinispan persistence initialized: "
                + container.instance(InfinispanConfiguration.class).get().isInitialized());
        // Joining the current thread waits for it to end, which never happens, so main blocks and
        // the process keeps running.
        Thread.currentThread().join();
    }
}
