/*
 * Reads the persistence setting on each use and acts only when it equals infinispan. On
 * StartupEvent it creates the job cache on the server, records that, and fires
 * InfinispanInitialized; it also produces a readiness check that probes the server. With any other
 * setting, or none, the check reports UP and startup leaves the flag false.
 */
package org.kie.kogito.jobs.service.repository.infinispan;

import io.quarkus.runtime.StartupEvent;

import java.util.Map;
import java.util.Optional;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.Produces;

import org.eclipse.microprofile.config.inject.ConfigProperty;
import org.eclipse.microprofile.health.HealthCheck;
import org.eclipse.microprofile.health.HealthCheckResponse;
import org.eclipse.microprofile.health.Readiness;
import org.infinispan.client.hotrod.RemoteCacheManager;
import org.infinispan.commons.configuration.XMLStringConfiguration;

/**
 * Creates the job cache on the Infinispan server when Infinispan is the persistence, and checks
 * that the server answers.
 */
@ApplicationScoped
public class InfinispanConfiguration {

    public static final String PERSISTENCE_CONFIG_KEY = "kogito.jobs-service.persistence";
    public static final String JOB_DETAILS_CACHE = "JOB_DETAILS";
    /**
     * A local cache with Java serialized encoding, matching JobDetails being Serializable.
     */
    private static final String JOB_DETAILS_CACHE_CONFIG =
            "<local-cache><encoding media-type=\"application/x-java-serialized-object\"/></local-cache>";
    private static final String HEALTH_CHECK_NAME = "Infinispan connection health check";

    private Boolean initialized = Boolean.FALSE;

    @Produces
    @Readiness
    public HealthCheck infinispanHealthCheck(@ConfigProperty(name = PERSISTENCE_CONFIG_KEY) Optional<String> persistence,
            Instance<RemoteCacheManager> cacheManagerInstance) {
        return () -> {
            if (!isInfinispan(persistence)) {
                return new HealthCheckResponse(HEALTH_CHECK_NAME, HealthCheckResponse.Status.UP, Optional.empty());
            }
            try {
                // Listing the cache names only probes that the server answers; any runtime failure
                // from it turns the check DOWN.
                cacheManagerInstance.get().getCacheNames();
                return new HealthCheckResponse(HEALTH_CHECK_NAME, HealthCheckResponse.Status.UP, Optional.empty());
            } catch (RuntimeException e) {
                // String.valueOf turns a null message into the text null, since Map.of refuses
                // null values.
                return new HealthCheckResponse(HEALTH_CHECK_NAME, HealthCheckResponse.Status.DOWN,
                        Optional.of(Map.of("error", String.valueOf(e.getMessage()))));
            }
        };
    }

    public void initializeCaches(@Observes StartupEvent startupEvent,
            @ConfigProperty(name = PERSISTENCE_CONFIG_KEY) Optional<String> persistence,
            Instance<RemoteCacheManager> cacheManagerInstance, Event<InfinispanInitialized> initializedEvent) {
        if (isInfinispan(persistence)) {
            // getOrCreateCache returns an existing cache of that name as it is, so a restart does
            // not fail on it.
            cacheManagerInstance.get().administration().getOrCreateCache(JOB_DETAILS_CACHE,
                    new XMLStringConfiguration(JOB_DETAILS_CACHE_CONFIG));
            initialized = Boolean.TRUE;
            // Fired after the cache exists and the flag is set, so InfinispanJobRepository.init
            // can fetch the cache.
            initializedEvent.fire(new InfinispanInitialized());
        }
    }

    public Boolean isInitialized() {
        return initialized;
    }

    private static boolean isInfinispan(Optional<String> persistence) {
        // Matches only the exact, case-sensitive value: infinispan gives true, while Infinispan or
        // an empty Optional gives false.
        return persistence.filter("infinispan"::equals).isPresent();
    }
}
