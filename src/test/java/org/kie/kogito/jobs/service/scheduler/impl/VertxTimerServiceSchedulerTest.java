/*
 * Checks how the Vert.x-backed scheduler tracks pending timers: two future jobs are scheduled, the
 * earlier one is removed, all are reset, and then a job already past due is scheduled.
 */
package org.kie.kogito.jobs.service.scheduler.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.vertx.mutiny.core.Vertx;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.kie.kogito.jobs.service.model.job.ManageableJobHandle;
import org.kie.kogito.timer.impl.PointInTimeTrigger;

class VertxTimerServiceSchedulerTest {

    @Test
    void removeJobTimeToNextJobAndResetActOnPendingTimers() throws Exception {
        VertxTimerServiceScheduler timer = new VertxTimerServiceScheduler(Vertx.vertx());
        long now = timer.getCurrentTime();
        ManageableJobHandle first = timer.scheduleJob(ctx -> {
        }, () -> "first", new PointInTimeTrigger(now + 10000));
        ManageableJobHandle second = timer.scheduleJob(ctx -> {
        }, () -> "second", new PointInTimeTrigger(now + 20000));
        // The first job is due at now + 10000, and some time passes after now is read, so the
        // delay falls in (9000, 10000].
        assertTrue(timer.getTimeToNextJob() > 9000 && timer.getTimeToNextJob() <= 10000);

        assertTrue(timer.removeJob(first));
        // Removing the same handle again returns false.
        assertFalse(timer.removeJob(first));
        // Only the second job, at now + 20000, is left.
        assertTrue(timer.getTimeToNextJob() > 19000);

        timer.reset();
        // -1 means no timer is pending.
        assertEquals(-1, timer.getTimeToNextJob());
        assertFalse(timer.removeJob(second));

        CountDownLatch passed = new CountDownLatch(1);
        // The trigger is 1000 ms in the past, yet the job still runs and counts the latch down.
        timer.scheduleJob(ctx -> passed.countDown(), () -> "passed", new PointInTimeTrigger(now - 1000));
        assertTrue(passed.await(5, TimeUnit.SECONDS));
        assertEquals(-1, timer.getTimeToNextJob());
    }
}
