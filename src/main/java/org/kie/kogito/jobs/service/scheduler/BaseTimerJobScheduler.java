/*
 * Drives a job through its life against a reactive repository. schedule and reschedule save the
 * job, hand it to doSchedule and save it again with its timer id. Cancel, success and exhausted
 * errors take the job off the timer through doCancel, then delete it or save it with its final
 * status. scheduleAndSave is the only method here that adds to scheduledJobs; removal is left to
 * doCancel.
 */
package org.kie.kogito.jobs.service.scheduler;

import java.time.ZonedDateTime;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.microprofile.reactive.streams.operators.PublisherBuilder;
import org.eclipse.microprofile.reactive.streams.operators.ReactiveStreams;
import org.kie.kogito.jobs.service.model.JobExecutionResponse;
import org.kie.kogito.jobs.service.model.JobStatus;
import org.kie.kogito.jobs.service.model.job.JobDetails;
import org.kie.kogito.jobs.service.model.job.ManageableJobHandle;
import org.kie.kogito.jobs.service.repository.ReactiveJobRepository;
import org.kie.kogito.timer.Trigger;
import org.kie.kogito.timer.impl.PointInTimeTrigger;
import org.reactivestreams.Publisher;

/**
 * The scheduling rules: what is put on the timer, saved, retried and removed; the timer itself is
 * left to doSchedule and doCancel.
 */
public abstract class BaseTimerJobScheduler implements ReactiveJobScheduler {

    protected final ReactiveJobRepository jobRepository;
    /**
     * The timers of the jobs that are on the timer, by job id.
     */
    protected final Map<String, ManageableJobHandle> scheduledJobs = new ConcurrentHashMap<>();
    /**
     * Delay before each retry, and also the step in the retry limit check of
     * handleJobExecutionError.
     */
    private final long backoffRetryMillis;
    /**
     * A failed job is retried only while (retries + 1) times the back-off stays at or under this
     * value.
     */
    private final long maxIntervalLimitToRetryMillis;
    /**
     * Kept as given: nothing loads later chunks, so every job goes on the timer.
     */
    private final long schedulerChunkInMinutes;
    /**
     * Not final, so setForceExecuteExpiredJobs can change it after construction; when false,
     * schedule rejects jobs whose fire time has passed.
     */
    private boolean forceExecuteExpiredJobs;

    /**
     * Leaves the repository null and every limit zero, so an instance built this way cannot save
     * jobs.
     */
    protected BaseTimerJobScheduler() {
        this(null, 0, 0, 0, false);
    }

    protected BaseTimerJobScheduler(ReactiveJobRepository jobRepository, long backoffRetryMillis, long maxIntervalLimitToRetryMillis,
            long schedulerChunkInMinutes, boolean forceExecuteExpiredJobs) {
        this.jobRepository = jobRepository;
        this.backoffRetryMillis = backoffRetryMillis;
        this.maxIntervalLimitToRetryMillis = maxIntervalLimitToRetryMillis;
        this.schedulerChunkInMinutes = schedulerChunkInMinutes;
        this.forceExecuteExpiredJobs = forceExecuteExpiredJobs;
    }

    public abstract PublisherBuilder<ManageableJobHandle> doSchedule(JobDetails job, Optional<Trigger> trigger);

    /**
     * leaveTimer only waits for this publisher to complete and ignores what it emits.
     */
    public abstract Publisher<ManageableJobHandle> doCancel(JobDetails job);

    @Override
    public Publisher<JobDetails> schedule(JobDetails job) {
        // A fire time strictly before now counts as expired, so one equal to the current
        // millisecond is still scheduled. Expired jobs are saved as ERROR and never reach the
        // timer; the publisher emits what save returns.
        if (!forceExecuteExpiredJobs && job.getTrigger().nextFireTime().getTime() < System.currentTimeMillis()) {
            job.setStatus(JobStatus.ERROR);
            return ReactiveStreams.of(job).flatMapCompletionStage(jobRepository::save).buildRs();
        }
        return scheduleAndSave(job, Optional.empty(), JobStatus.SCHEDULED).buildRs();
    }

    @Override
    public Optional<ZonedDateTime> scheduled(String id) {
        // Reads only the in-memory handle map, not the repository, so a job that is saved but not
        // on the timer gives empty.
        return Optional.ofNullable(scheduledJobs.get(id)).map(ManageableJobHandle::getScheduledTime);
    }

    @Override
    public CompletionStage<JobDetails> cancel(String id) {
        return cancel(jobRepository.get(id));
    }

    public CompletionStage<JobDetails> cancel(CompletionStage<JobDetails> job) {
        // A missing job completes with null rather than failing, so cancelling an unknown id gives
        // null. Otherwise the timer is left before the job is marked CANCELED and deleted.
        return job.thenCompose(found -> found == null ? CompletableFuture.completedFuture(null) : leaveTimer(found).thenCompose(canceled -> {
            canceled.setStatus(JobStatus.CANCELED);
            return jobRepository.delete(canceled);
        }));
    }

    @Override
    public PublisherBuilder<JobDetails> reschedule(String id, Trigger trigger) {
        // fromCompletionStageNullable turns a missing job into an empty stream, so an unknown id
        // reschedules nothing and emits no element. The expiry check of schedule is not applied
        // here.
        return ReactiveStreams.fromCompletionStageNullable(jobRepository.get(id))
                .flatMapCompletionStage(this::leaveTimer)
                .flatMap(job -> {
                    job.setTrigger(trigger);
                    // The new trigger is passed explicitly as well as stored on the job, so
                    // doSchedule is handed it directly.
                    return scheduleAndSave(job, Optional.of(trigger), JobStatus.SCHEDULED);
                });
    }

    public PublisherBuilder<JobDetails> handleJobExecutionSuccess(JobExecutionResponse response) {
        // A job already gone from the repository gives an empty stream, so a late response changes
        // nothing.
        return ReactiveStreams.fromCompletionStageNullable(jobRepository.get(response.getJobId())).flatMap(this::handleJobExecutionSuccess);
    }

    public PublisherBuilder<JobDetails> handleJobExecutionSuccess(JobDetails job) {
        return ReactiveStreams.fromCompletionStage(leaveTimer(job)).flatMapCompletionStage(executed -> {
            executed.setStatus(JobStatus.EXECUTED);
            return jobRepository.delete(executed);
        });
    }

    public PublisherBuilder<JobDetails> handleJobExecutionError(JobExecutionResponse response) {
        return ReactiveStreams.fromCompletionStageNullable(jobRepository.get(response.getJobId())).flatMap(job -> {
            // A job with no recorded retries counts as zero.
            int retries = job.getRetries() == null ? 0 : job.getRetries();
            // With back-off 200 and limit 400: retries 0 gives 200 ≤ 400 and retries 1 gives 400 ≤
            // 400, so two retries are set up. Retries 2 gives 600 > 400, and the job ends in ERROR
            // with retries left at 2.
            if ((retries + 1) * backoffRetryMillis <= maxIntervalLimitToRetryMillis) {
                job.setRetries(retries + 1);
                // The retry fires one back-off after now, not after the original fire time; the
                // job's stored trigger is left unchanged.
                Trigger retryTrigger = new PointInTimeTrigger(System.currentTimeMillis() + backoffRetryMillis);
                return scheduleAndSave(job, Optional.of(retryTrigger), JobStatus.RETRY);
            }
            // Out of retries: the job leaves the timer and is kept in the repository as ERROR
            // rather than deleted.
            return ReactiveStreams.fromCompletionStage(leaveTimer(job)).flatMapCompletionStage(failed -> {
                failed.setStatus(JobStatus.ERROR);
                return jobRepository.save(failed);
            });
        });
    }

    public CompletionStage<Boolean> jobSuccessProcessor(JobExecutionResponse response) {
        // Runs the whole stream and discards its elements. The result is true once it completes,
        // also when the job was not found, and it fails if any step fails.
        return handleJobExecutionSuccess(response).ignore().run().thenApply(done -> true);
    }

    public CompletionStage<Boolean> jobErrorProcessor(JobExecutionResponse response) {
        return handleJobExecutionError(response).ignore().run().thenApply(done -> true);
    }

    public void setForceExecuteExpiredJobs(boolean forceExecuteExpiredJobs) {
        this.forceExecuteExpiredJobs = forceExecuteExpiredJobs;
    }

    private CompletionStage<JobDetails> leaveTimer(JobDetails job) {
        // Completes with the same job once doCancel's publisher completes, whatever that publisher
        // emitted.
        return ReactiveStreams.fromPublisher(doCancel(job)).ignore().run().thenApply(done -> job);
    }

    /**
     * The job is saved before it goes on the timer, so that a timer that fires at once finds it, and
     * saved again with its timer id.
     */
    private PublisherBuilder<JobDetails> scheduleAndSave(JobDetails job, Optional<Trigger> trigger, JobStatus status) {
        return ReactiveStreams.of(job)
                .flatMapCompletionStage(toSave -> {
                    toSave.setStatus(status);
                    return jobRepository.save(toSave);
                })
                .flatMap(saved -> doSchedule(saved, trigger))
                .flatMapCompletionStage(handle -> {
                    // Keyed by job id, so a job has at most one handle here; the timer id is
                    // stored as text in scheduledId.
                    scheduledJobs.put(job.getId(), handle);
                    job.setScheduledId(String.valueOf(handle.getId()));
                    return jobRepository.save(job);
                });
    }
}
