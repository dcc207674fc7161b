package org.kie.kogito.jobs.service.repository.infinispan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.quarkus.arc.ArcContainer;
import io.quarkus.runtime.StartupEvent;

import java.util.Optional;

import org.eclipse.microprofile.health.HealthCheck;
import org.eclipse.microprofile.health.HealthCheckResponse;
import org.eclipse.microprofile.health.Readiness;
import org.infinispan.client.hotrod.RemoteCacheManager;
import org.junit.jupiter.api.Test;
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
        assertFalse(TestServices.await(repository.exists("no-such-job")));
    }

    @Test
    void withoutInfinispanPersistenceNothingTouchesTheCacheManager() {
        // a null cache manager instance or event fails the call if they are touched
        InfinispanConfiguration configuration = new InfinispanConfiguration();
        configuration.initializeCaches(new StartupEvent(), Optional.empty(), null, null);
        assertFalse(configuration.isInitialized());
        assertEquals(HealthCheckResponse.Status.UP, configuration.infinispanHealthCheck(Optional.of("in-memory"), null).call().getStatus());
    }

    @Test
    void healthCheckIsUpWithTheServerAndDownWithoutIt() throws Exception {
        HealthCheck check = TestServices.container().instance(HealthCheck.class, Readiness.Literal.INSTANCE).get();
        assertEquals(HealthCheckResponse.Status.UP, check.call().getStatus());
        TestServices.server().stop();
        try {
            HealthCheckResponse down = check.call();
            assertEquals(HealthCheckResponse.Status.DOWN, down.getStatus());
            assertTrue(down.getData().get().containsKey("error"));
        } finally {
            TestServices.server().start();
        }
        assertEquals(HealthCheckResponse.Status.UP, check.call().getStatus());
    }
}
