/*
 * Fixes a publisher as the result of schedule and a completion stage as the result of cancel, and
 * adds rescheduling a job by id with a new trigger.
 */
package org.kie.kogito.jobs.service.scheduler;

import java.util.concurrent.CompletionStage;

import org.eclipse.microprofile.reactive.streams.operators.PublisherBuilder;
import org.kie.kogito.jobs.service.model.job.JobDetails;
import org.kie.kogito.timer.Trigger;
import org.reactivestreams.Publisher;

public interface ReactiveJobScheduler extends JobScheduler<Publisher<JobDetails>, CompletionStage<JobDetails>> {

    PublisherBuilder<JobDetails> reschedule(String id, Trigger trigger);
}
