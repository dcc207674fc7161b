/*
 * Binds the base scheduling rules to VertxTimerServiceScheduler. doSchedule sets a timer whose job
 * calls execute with the job id, and doCancel drops the handle from scheduledJobs and cancels that
 * timer. When a timer fires, execute reloads the job, calls it through HttpJobExecutor and routes
 * the response to jobSuccessProcessor or jobErrorProcessor.
 */
package org.kie.kogito.jobs.service.scheduler.impl;

import java.util.Optional;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.eclipse.microprofile.config.inject.ConfigProperty;
import org.eclipse.microprofile.reactive.streams.operators.PublisherBuilder;
import org.eclipse.microprofile.reactive.streams.operators.ReactiveStreams;
import org.kie.kogito.jobs.service.executor.HttpJobExecutor;
import org.kie.kogito.jobs.service.model.job.JobDetails;
import org.kie.kogito.jobs.service.model.job.ManageableJobHandle;
import org.kie.kogito.jobs.service.qualifier.Repository;
import org.kie.kogito.jobs.service.repository.ReactiveJobRepository;
import org.kie.kogito.jobs.service.scheduler.BaseTimerJobScheduler;
import org.kie.kogito.timer.Trigger;
import org.reactivestreams.Publisher;

/**
 * Puts jobs on the Vert.x timer service; when a timer fires, the job's callback is called and the
 * outcome handed to the success or error processor.
 */
@ApplicationScoped
public class TimerDelegateJobScheduler extends BaseTimerJobScheduler {

    private HttpJobExecutor httpJobExecutor;
    private VertxTimerServiceScheduler delegate;

    /**
     * Leaves the executor, the timer service and the base class's repository unset.
     */
    protected TimerDelegateJobScheduler() {
    }

    @Inject
    public TimerDelegateJobScheduler(@Repository("infinispan") ReactiveJobRepository jobRepository,
            @ConfigProperty(name = "kogito.jobs-service.backoffRetryMillis") long backoffRetryMillis,
            @ConfigProperty(name = "kogito.jobs-service.maxIntervalLimitToRetryMillis") long maxIntervalLimitToRetryMillis,
            @ConfigProperty(name = "kogito.jobs-service.schedulerChunkInMinutes") long schedulerChunkInMinutes,
            @ConfigProperty(name = "kogito.jobs-service.forceExecuteExpiredJobs") boolean forceExecuteExpiredJobs,
            HttpJobExecutor httpJobExecutor, VertxTimerServiceScheduler delegate) {
        super(jobRepository, backoffRetryMillis, maxIntervalLimitToRetryMillis, schedulerChunkInMinutes, forceExecuteExpiredJobs);
        this.httpJobExecutor = httpJobExecutor;
        this.delegate = delegate;
    }

    @Override
    public PublisherBuilder<ManageableJobHandle> doSchedule(JobDetails job, Optional<Trigger> trigger) {
        // The JobContext is the job's getId method, so the timer passes back only the id and
        // execute reads the job fresh from the repository. A given trigger wins over the job's
        // stored one. scheduleJob runs when the stream is run, not when it is built.
        return ReactiveStreams.of(job).map(scheduled -> delegate.scheduleJob(ctx -> execute(ctx.getJobId()), scheduled::getId,
                trigger.orElse(scheduled.getTrigger())));
    }

    @Override
    public Publisher<ManageableJobHandle> doCancel(JobDetails job) {
        // ofNullable makes the stream empty when the job has no handle here, so removeJob is
        // called only for a handle that was just removed; that handle is emitted.
        return ReactiveStreams.of(job).flatMap(canceled -> ReactiveStreams.ofNullable(scheduledJobs.remove(canceled.getId())))
                .peek(delegate::removeJob)
                .buildRs();
    }

    private void execute(String id) {
        // Any code from 200 to 299 counts as success (204 / 100 = 2); a null code or any other,
        // such as 500, goes to the error processor. The resulting stage is not returned or waited
        // on.
        jobRepository.get(id)
                .thenCompose(httpJobExecutor::execute)
                .thenCompose(response -> response.getCode() != null && response.getCode() / 100 == 2
                        ? jobSuccessProcessor(response)
                        : jobErrorProcessor(response));
    }
}
