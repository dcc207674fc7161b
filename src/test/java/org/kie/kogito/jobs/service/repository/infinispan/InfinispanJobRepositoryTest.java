/*
 * Exercises the Infinispan job repository in the shared container: a save, read, merge and delete
 * round trip, the status and time-window queries, and the status event a save publishes. Every id
 * starts with a random per-instance prefix, and query results are filtered to it, because the
 * cache and the event bus are shared with other tests.
 */
package org.kie.kogito.jobs.service.repository.infinispan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.kie.kogito.jobs.service.TestServices.await;

import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;

import java.time.ZonedDateTime;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.eclipse.microprofile.reactive.streams.operators.PublisherBuilder;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.kie.kogito.jobs.service.TestServices;
import org.kie.kogito.jobs.service.model.JobStatus;
import org.kie.kogito.jobs.service.model.job.JobDetails;
import org.kie.kogito.jobs.service.qualifier.Repository_Shared_AnnotationLiteral;
import org.kie.kogito.jobs.service.repository.ReactiveJobRepository;
import org.kie.kogito.jobs.service.stream.JobStreams;
import org.kie.kogito.timer.impl.PointInTimeTrigger;

class InfinispanJobRepositoryTest {

    /**
     * JUnit makes a new instance for each test method by default, so each test gets its own
     * prefix.
     */
    private final String prefix = UUID.randomUUID().toString();
    /**
     * start and now are fixed once, so every fire time and query window in a test is relative to
     * the same instant.
     */
    private final ZonedDateTime start = ZonedDateTime.now();
    private final long now = start.toInstant().toEpochMilli();
    private ReactiveJobRepository repository;

    @BeforeEach
    void repository() throws Exception {
        repository = TestServices.container().instance(ReactiveJobRepository.class, new Repository_Shared_AnnotationLiteral("infinispan")).get();
    }

    private JobDetails save(String id, JobStatus status, long fireTime, int priority) throws Exception {
        JobDetails job = new JobDetails(prefix + id, new PointInTimeTrigger(fireTime), priority, "http://localhost/" + id);
        job.setStatus(status);
        return await(repository.save(job));
    }

    private List<String> ids(PublisherBuilder<JobDetails> jobs) throws Exception {
        // Keeps only this test's jobs and strips the prefix, in stream order, so expected lists
        // can use the short names.
        return await(jobs.map(JobDetails::getId).filter(id -> id.startsWith(prefix)).map(id -> id.substring(prefix.length())).toList().run());
    }

    @Test
    void savedJobIsReadMergedAndDeleted() throws Exception {
        save("a", JobStatus.SCHEDULED, now, 3);
        JobDetails read = await(repository.get(prefix + "a"));
        assertEquals(JobStatus.SCHEDULED, read.getStatus());
        assertEquals(now, read.getTrigger().nextFireTime().getTime());
        assertEquals(3, read.getPriority());
        assertEquals("http://localhost/a", read.getCallbackEndpoint());
        assertTrue(await(repository.exists(prefix + "a")));

        // Only retries is set on the change; the checks below show the stored priority of 3
        // survives the merge.
        JobDetails change = new JobDetails();
        change.setRetries(2);
        JobDetails merged = await(repository.merge(prefix + "a", change));
        assertEquals(2, merged.getRetries());
        assertEquals(2, await(repository.get(prefix + "a")).getRetries());
        assertEquals(3, await(repository.get(prefix + "a")).getPriority());

        // delete returns the removed job.
        assertEquals(prefix + "a", await(repository.delete(prefix + "a")).getId());
        assertFalse(await(repository.exists(prefix + "a")));

        // Unknown ids give null from get, merge and delete instead of failing.
        assertNull(await(repository.get(prefix + "unknown")));
        assertNull(await(repository.merge(prefix + "unknown", change)));
        assertNull(await(repository.delete(prefix + "unknown")));
    }

    @Test
    void findsKeepOnlyMatchingJobs() throws Exception {
        save("low", JobStatus.SCHEDULED, now + 1000, 1);
        save("high", JobStatus.RETRY, now + 2000, 9);
        save("other-status", JobStatus.ERROR, now + 1000, 5);
        save("too-late", JobStatus.SCHEDULED, now + 60000, 7);
        save("too-early", JobStatus.SCHEDULED, now - 1000, 8);

        assertEquals(List.of("other-status"), ids(repository.findByStatus(JobStatus.ERROR)));
        // Counts only this test's five jobs, since findAll also returns jobs from other tests.
        assertEquals(5, ids(repository.findAll()).size());
        // The window is now to now + 30 s, with status SCHEDULED or RETRY. other-status is out by
        // status, and too-late (+60 s) and too-early (-1 s) are out by time. That leaves high
        // (priority 9) before low (priority 1), so higher priority comes first.
        assertEquals(List.of("high", "low"), ids(repository.findByStatusBetweenDatesOrderByPriority(start, start.plusSeconds(30),
                JobStatus.SCHEDULED, JobStatus.RETRY)));
    }

    @Test
    void saveTellsTheJobStatusOnTheEventBus() throws Exception {
        CompletableFuture<JsonObject> message = new CompletableFuture<>();
        TestServices.container().instance(Vertx.class).get().eventBus()
                .<JsonObject> consumer(JobStreams.JOB_STATUS_CHANGE_ADDRESS, received -> {
                    // Other saves also publish on this address, so only the message for this
                    // test's id completes the future.
                    if (received.body().getString("id").equals(prefix + "event")) {
                        message.complete(received.body());
                    }
                });
        save("event", JobStatus.SCHEDULED, now, 1);
        // The status arrives as its name in text.
        assertEquals("SCHEDULED", await(message).getString("status"));
    }
}
