/*
 * Schedules and cancels jobs by id and reports their scheduled time, leaving the result types T
 * and C to implementors.
 */
package org.kie.kogito.jobs.service.scheduler;

import java.time.ZonedDateTime;
import java.util.Optional;

import org.kie.kogito.jobs.service.model.job.JobDetails;

public interface JobScheduler<T, C> {

    T schedule(JobDetails job);

    C cancel(String jobId);

    Optional<ZonedDateTime> scheduled(String jobId);
}
