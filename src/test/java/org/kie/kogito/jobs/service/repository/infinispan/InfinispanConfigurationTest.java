/*
 * Checks Infinispan start-up from the outside. With persistence on, the configuration is
 * initialized, the job cache exists and the repository answers. With persistence set to none,
 * nothing is initialized and readiness stays UP even without a server. The readiness check follows
 * the server going down and back up, and tests that stop the server or container restore both in
 * finally blocks.
 */
package org.kie.kogito.jobs.service.repository.infinispan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.runtime.StartupEvent;

import javax.enterprise.inject.spi.ObserverMethod;

import org.eclipse.microprofile.health.HealthCheck;
import org.eclipse.microprofile.health.HealthCheckResponse;
import org.eclipse.microprofile.health.Readiness;
import org.infinispan.client.hotrod.RemoteCacheManager;
import org.junit.jupiter.api.Test;
import org.kie.kogito.jobs.service.JobServiceApplication;
import org.kie.kogito.jobs.service.TestServices;
import org.kie.kogito.jobs.service.qualifier.Repository_Shared_AnnotationLiteral;
import org.kie.kogito.jobs.service.repository.ReactiveJobRepository;

class InfinispanConfigurationTest {

    @Test
    void startupCreatesTheCacheAndReadiesTheRepository() throws Exception {
        ArcContainer container = TestServices.container();
        assertTrue(container.instance(InfinispanConfiguration.class).get().isInitialized());
        assertTrue(container.instance(RemoteCacheManager.class).get().getCacheNames().contains(InfinispanConfiguration.JOB_DETAILS_CACHE));
        ReactiveJobRepository repository = container.instance(ReactiveJobRepository.class, new Repository_Shared_AnnotationLiteral("infinispan")).get();
        // An unknown id answering false shows the cache is reachable, not just configured.
        assertFalse(TestServices.await(repository.exists("no-such-job")));
        // Only the first resolved StartupEvent observer is checked against the default priority.
        assertEquals(ObserverMethod.DEFAULT_PRIORITY, container.beanManager().resolveObserverMethods(new StartupEvent()).iterator().next().getPriority());
    }

    @Test
    void withoutInfinispanPersistenceNothingIsInitializedNorTheServerAsked() throws Exception {
        TestServices.container();
        Arc.shutdown();
        // The server is stopped before the restart, so readiness being UP below shows the check
        // does not contact it when persistence is off.
        TestServices.server().stop();
        System.setProperty(InfinispanConfiguration.PERSISTENCE_CONFIG_KEY, "none");
        try {
            ArcContainer container = JobServiceApplication.start();
            assertFalse(container.instance(InfinispanConfiguration.class).get().isInitialized());
            assertEquals(HealthCheckResponse.Status.UP, container.instance(HealthCheck.class, Readiness.Literal.INSTANCE).get().call().getStatus());
        } finally {
            // Undone so the next container started through TestServices has persistence on and a
            // server to reach.
            System.clearProperty(InfinispanConfiguration.PERSISTENCE_CONFIG_KEY);
            Arc.shutdown();
            TestServices.server().start();
        }
    }

    @Test
    void healthCheckIsUpWithTheServerAndDownWithoutIt() throws Exception {
        HealthCheck check = TestServices.container().instance(HealthCheck.class, Readiness.Literal.INSTANCE).get();
        assertEquals(HealthCheckResponse.Status.UP, check.call().getStatus());
        TestServices.server().stop();
        try {
            HealthCheckResponse down = check.call();
            assertEquals(HealthCheckResponse.Status.DOWN, down.getStatus());
            // A DOWN response carries an error entry in its data.
            assertTrue(down.getData().get().containsKey("error"));
        } finally {
            TestServices.server().start();
        }
        // UP again after the restart, so each call asks the server rather than reusing an earlier
        // answer.
        assertEquals(HealthCheckResponse.Status.UP, check.call().getStatus());
    }
}
