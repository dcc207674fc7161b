/*
 * Runs the timer scheduler end to end against a local HTTP server that records when each callback
 * path is hit. Jobs due soon are scheduled, then the test polls the call log, the repository
 * status and scheduled() until the expected outcome appears. Paths carry the job name plus a
 * per-test prefix, so all tests can share the static call log. The retry test relies on the 200 ms
 * back-off and 400 ms limit set by TestServices.
 */
package org.kie.kogito.jobs.service.scheduler.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.kie.kogito.jobs.service.TestServices.await;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.eclipse.microprofile.reactive.streams.operators.ReactiveStreams;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.kie.kogito.jobs.service.TestServices;
import org.kie.kogito.jobs.service.model.JobStatus;
import org.kie.kogito.jobs.service.model.job.JobDetails;
import org.kie.kogito.jobs.service.qualifier.Repository_Shared_AnnotationLiteral;
import org.kie.kogito.jobs.service.repository.ReactiveJobRepository;
import org.kie.kogito.timer.impl.PointInTimeTrigger;

class TimerDelegateJobSchedulerTest {

    /**
     * Request path to arrival times in milliseconds; concurrent collections, because the server
     * handler and the test thread use it at once.
     */
    private static final Map<String, List<Long>> CALLS = new ConcurrentHashMap<>();
    private static HttpServer callbacks;

    private final String prefix = UUID.randomUUID().toString();
    private TimerDelegateJobScheduler scheduler;
    private ReactiveJobRepository repository;

    @BeforeAll
    static void startCallbacks() throws Exception {
        // Port 0 lets the system pick a free loopback port; job endpoints read it back from
        // getAddress.
        callbacks = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        callbacks.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            CALLS.computeIfAbsent(path, key -> new CopyOnWriteArrayList<>()).add(System.currentTimeMillis());
            // Paths starting with /fail answer 500 and so take the error path; all others answer
            // 200. A length of -1 means no response body.
            exchange.sendResponseHeaders(path.startsWith("/fail") ? 500 : 200, -1);
            exchange.close();
        });
        callbacks.start();
    }

    @AfterAll
    static void stopCallbacks() {
        callbacks.stop(0);
    }

    @BeforeEach
    void scheduler() throws Exception {
        scheduler = TestServices.container().instance(TimerDelegateJobScheduler.class).get();
        repository = TestServices.container().instance(ReactiveJobRepository.class, new Repository_Shared_AnnotationLiteral("infinispan")).get();
    }

    private JobDetails job(String name, long fireTime) {
        // The prefix goes after the name, so the fail job's path still matches the server's /fail
        // check.
        String endpoint = "http://" + callbacks.getAddress().getHostString() + ":" + callbacks.getAddress().getPort() + "/" + name + prefix;
        return new JobDetails(prefix + name, new PointInTimeTrigger(fireTime), 1, endpoint);
    }

    private JobDetails schedule(JobDetails job) throws Exception {
        // Takes the first job the schedule publisher emits; get throws if it emitted none.
        return await(ReactiveStreams.fromPublisher(scheduler.schedule(job)).findFirst().run()).get();
    }

    private static List<Long> calls(String name, String prefix) {
        return CALLS.getOrDefault("/" + name + prefix, List.of());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times at 50 ms each, about 5 seconds, then asserts, so a timeout fails
        // the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private JobStatus status(String name) {
        try {
            JobDetails job = await(repository.get(prefix + name));
            // null means the job is no longer in the repository; checked exceptions are wrapped so
            // this can run inside a BooleanSupplier.
            return job == null ? null : job.getStatus();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void dueJobIsReportedCalledAtItsTimeAndRemoved() throws Exception {
        long fireTime = System.currentTimeMillis() + 1000;
        JobDetails saved = schedule(job("due", fireTime));
        assertEquals(JobStatus.SCHEDULED, saved.getStatus());
        assertNotNull(saved.getScheduledId());
        // The handle keeps the fire time in milliseconds, so it equals fireTime exactly.
        assertEquals(fireTime, scheduler.scheduled(prefix + "due").get().toInstant().toEpochMilli());

        waitFor(() -> calls("due", prefix).size() == 1);
        assertTrue(calls("due", prefix).get(0) >= fireTime);
        // Success deletes the job, so a null status marks it as executed.
        waitFor(() -> status("due") == null);
        assertFalse(scheduler.scheduled(prefix + "due").isPresent());
    }

    @Test
    void failedCallbacksAreRetriedAfterTheBackOffAndEndAsError() throws Exception {
        // A socket bound to a free port and closed at once leaves that port with nothing
        // listening, so calls to it are refused.
        ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        closed.close();
        JobDetails refused = job("refused", System.currentTimeMillis() + 100);
        refused.setCallbackEndpoint("http://" + closed.getInetAddress().getHostAddress() + ":" + closed.getLocalPort() + "/");
        schedule(refused);
        schedule(job("fail", System.currentTimeMillis() + 100));

        // back-off 200 ms, at most 400 ms: retried at 200 and 400 ms, then ERROR
        waitFor(() -> status("fail") == JobStatus.ERROR && status("refused") == JobStatus.ERROR);
        List<Long> calls = calls("fail", prefix);
        // One first call plus two retries. The check (retries + 1) × 200 ≤ 400 holds for 0 and 1
        // and fails at 2, which also leaves retries at 2.
        assertEquals(3, calls.size());
        assertTrue(calls.get(1) - calls.get(0) >= 200);
        assertEquals(2, await(repository.get(prefix + "fail")).getRetries());
        // A job in ERROR has left the timer but stays in the repository.
        assertFalse(scheduler.scheduled(prefix + "fail").isPresent());
    }

    @Test
    void cancelledJobIsNeverCalled() throws Exception {
        schedule(job("cancel", System.currentTimeMillis() + 1000));
        assertEquals(JobStatus.CANCELED, await(scheduler.cancel(prefix + "cancel")).getStatus());
        assertFalse(scheduler.scheduled(prefix + "cancel").isPresent());
        assertNull(status("cancel"));
        // Sleeps past the original fire time before checking that nothing was called.
        Thread.sleep(1200);
        assertTrue(calls("cancel", prefix).isEmpty());

        // Cancelling an unknown id completes with null.
        assertNull(await(scheduler.cancel(prefix + "unknown")));
    }

    @Test
    void rescheduledJobFiresAtItsNewTime() throws Exception {
        schedule(job("reschedule", System.currentTimeMillis() + 60000));
        long fireTime = System.currentTimeMillis() + 300;
        // The call arrives long before the original 60 s mark, so the new 300 ms trigger is the
        // one that fires.
        await(scheduler.reschedule(prefix + "reschedule", new PointInTimeTrigger(fireTime)).findFirst().run());
        waitFor(() -> calls("reschedule", prefix).size() == 1);
        assertTrue(calls("reschedule", prefix).get(0) >= fireTime);

        // An unknown id emits nothing.
        assertFalse(await(scheduler.reschedule(prefix + "unknown", new PointInTimeTrigger(fireTime)).findFirst().run()).isPresent());
    }

    @Test
    void passedJobRunsOnlyWhenForced() throws Exception {
        // Forcing is on only around this schedule call and is set back to false in finally, so
        // later schedules reject passed fire times again.
        scheduler.setForceExecuteExpiredJobs(true);
        try {
            schedule(job("forced", System.currentTimeMillis() - 1000));
        } finally {
            scheduler.setForceExecuteExpiredJobs(false);
        }
        // Its fire time 1 s in the past becomes a 1 ms delay, so the call comes almost at once.
        waitFor(() -> calls("forced", prefix).size() == 1);

        // With forcing off, the same passed fire time is rejected: the job is saved as ERROR,
        // never put on the timer and never called.
        assertEquals(JobStatus.ERROR, schedule(job("expired", System.currentTimeMillis() - 1000)).getStatus());
        assertEquals(JobStatus.ERROR, status("expired"));
        assertFalse(scheduler.scheduled(prefix + "expired").isPresent());
        assertTrue(calls("expired", prefix).isEmpty());
    }
}
