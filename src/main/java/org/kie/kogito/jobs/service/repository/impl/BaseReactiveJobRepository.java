/*
 * Implements the part of the job repository that does not depend on the store. Saves and deletes
 * announce the job on JobStreams once the store call completes, and merge patches a stored job and
 * saves it again. Subclasses provide doSave, get, delete by id and the queries, and use runAsync
 * to keep blocking store calls off the event loop.
 */
package org.kie.kogito.jobs.service.repository.impl;

import io.vertx.core.Vertx;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.Supplier;

import org.kie.kogito.jobs.service.model.job.JobDetails;
import org.kie.kogito.jobs.service.repository.ReactiveJobRepository;
import org.kie.kogito.jobs.service.stream.JobStreams;

public abstract class BaseReactiveJobRepository implements ReactiveJobRepository {

    private final Vertx vertx;
    private final JobStreams jobStreams;

    protected BaseReactiveJobRepository(Vertx vertx, JobStreams jobStreams) {
        this.vertx = vertx;
        this.jobStreams = jobStreams;
    }

    /**
     * Runs store work on Vert.x's worker threads.
     */
    public <T> CompletionStage<T> runAsync(Supplier<T> function) {
        // Passing false lets Vert.x run several of these tasks at once and in any order, instead
        // of one after another.
        return vertx.<T> executeBlocking(promise -> promise.complete(function.get()), false).toCompletionStage();
    }

    public abstract CompletionStage<JobDetails> doSave(JobDetails job);

    @Override
    public CompletionStage<JobDetails> save(JobDetails job) {
        // The stream hears of the job only after the store write succeeds; a failed write skips
        // the notification.
        return doSave(job).thenApply(saved -> {
            jobStreams.jobStatusChange(saved);
            return saved;
        });
    }

    @Override
    public CompletionStage<JobDetails> delete(JobDetails job) {
        // The event carries the job given, not the removed entry, and is sent even when no job
        // with that id was stored.
        return delete(job.getId()).thenApply(deleted -> {
            jobStreams.jobStatusChange(job);
            return job;
        });
    }

    @Override
    public CompletionStage<JobDetails> merge(String id, JobDetails job) {
        // Example: a stored job with priority 3 and status SCHEDULED, patched with status EXECUTED
        // and a null priority, becomes EXECUTED with priority 3. An unknown id completes with
        // null, with no save and no notification.
        return get(id).thenCompose(stored -> {
            if (stored == null) {
                return CompletableFuture.completedFuture(null);
            }
            if (job.getStatus() != null) {
                stored.setStatus(job.getStatus());
            }
            if (job.getTrigger() != null) {
                stored.setTrigger(job.getTrigger());
            }
            if (job.getPriority() != null) {
                stored.setPriority(job.getPriority());
            }
            if (job.getRetries() != null) {
                stored.setRetries(job.getRetries());
            }
            if (job.getScheduledId() != null) {
                stored.setScheduledId(job.getScheduledId());
            }
            if (job.getCallbackEndpoint() != null) {
                stored.setCallbackEndpoint(job.getCallbackEndpoint());
            }
            return save(stored);
        });
    }
}
