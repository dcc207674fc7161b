/*
 * Stores jobs as JobDetails values under their id in the JOB_DETAILS remote cache and runs each
 * cache call through runAsync. The cache field is set only when InfinispanInitialized arrives, so
 * every operation needs that event to have fired first. Queries copy all values from the cache,
 * filter and sort them in memory, then emit them one by one as a stream.
 */
package org.kie.kogito.jobs.service.repository.infinispan;

import io.vertx.core.Vertx;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletionStage;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.event.Observes;
import javax.inject.Inject;

import org.eclipse.microprofile.reactive.streams.operators.PublisherBuilder;
import org.eclipse.microprofile.reactive.streams.operators.ReactiveStreams;
import org.infinispan.client.hotrod.Flag;
import org.infinispan.client.hotrod.RemoteCache;
import org.infinispan.client.hotrod.RemoteCacheManager;
import org.kie.kogito.jobs.service.model.JobStatus;
import org.kie.kogito.jobs.service.model.job.JobDetails;
import org.kie.kogito.jobs.service.qualifier.Repository;
import org.kie.kogito.jobs.service.repository.impl.BaseReactiveJobRepository;
import org.kie.kogito.jobs.service.stream.JobStreams;

/**
 * Keeps the jobs in the Infinispan cache that InfinispanConfiguration creates.
 */
@ApplicationScoped
@Repository("infinispan")
public class InfinispanJobRepository extends BaseReactiveJobRepository {

    private RemoteCache<String, JobDetails> cache;
    private RemoteCacheManager remoteCacheManager;

    protected InfinispanJobRepository() {
        super(null, null);
    }

    @Inject
    public InfinispanJobRepository(Vertx vertx, JobStreams jobStreams, RemoteCacheManager remoteCacheManager) {
        super(vertx, jobStreams);
        this.remoteCacheManager = remoteCacheManager;
    }

    public void init(@Observes InfinispanInitialized event) {
        // Looks up the cache that InfinispanConfiguration.initializeCaches created; it fires this
        // event only after creating the cache.
        cache = remoteCacheManager.getCache(InfinispanConfiguration.JOB_DETAILS_CACHE);
    }

    @Override
    public CompletionStage<JobDetails> doSave(JobDetails job) {
        return runAsync(() -> {
            // put overwrites any job with the same id, and the stage completes with the object
            // given.
            cache.put(job.getId(), job);
            return job;
        });
    }

    @Override
    public CompletionStage<JobDetails> get(String id) {
        return runAsync(() -> cache.get(id));
    }

    @Override
    public CompletionStage<Boolean> exists(String id) {
        return runAsync(() -> cache.containsKey(id));
    }

    @Override
    public CompletionStage<JobDetails> delete(String id) {
        // A Hot Rod remove returns null unless FORCE_RETURN_VALUE is set; with the flag the stage
        // completes with the removed job, or null if there was none.
        return runAsync(() -> cache.withFlags(Flag.FORCE_RETURN_VALUE).remove(id));
    }

    @Override
    public PublisherBuilder<JobDetails> findAll() {
        return find(job -> true, null);
    }

    @Override
    public PublisherBuilder<JobDetails> findByStatus(JobStatus... status) {
        // Matches jobs whose status is any of those given; with no statuses given, nothing
        // matches.
        return find(job -> Arrays.asList(status).contains(job.getStatus()), null);
    }

    @Override
    public PublisherBuilder<JobDetails> findByStatusBetweenDatesOrderByPriority(ZonedDateTime from, ZonedDateTime to,
            JobStatus... status) {
        // Both bounds are inclusive: with from 10:00 and to 11:00, jobs firing at 10:00 and at
        // 11:00 both match. Higher priority comes first and null comes last, so priorities 5,
        // null, 1 sort as 5, 1, null.
        return find(job -> Arrays.asList(status).contains(job.getStatus())
                && !job.getTrigger().nextFireTime().toInstant().isBefore(from.toInstant())
                && !job.getTrigger().nextFireTime().toInstant().isAfter(to.toInstant()),
                Comparator.comparing(JobDetails::getPriority, Comparator.nullsLast(Comparator.reverseOrder())));
    }

    private PublisherBuilder<JobDetails> find(Predicate<JobDetails> filter, Comparator<JobDetails> order) {
        return ReactiveStreams.fromCompletionStage(runAsync(() -> {
            // Copying the values into a list reads the whole cache before any filtering.
            List<JobDetails> jobs = new ArrayList<>(cache.values()).stream().filter(filter).collect(Collectors.toList());
            if (order != null) {
                jobs.sort(order);
            }
            return jobs;
        })).flatMapIterable(jobs -> jobs);
    }
}
