/*
 * Turns a Trigger into a single Vert.x timer and returns a handle with the timer id and fire time.
 * Each timer set here is tracked in pending until it fires, is removed or is reset. All access to
 * pending synchronizes on the map itself, because timers fire on event-loop threads while callers
 * may be on others. The instance-based timer-service methods are empty or unsupported.
 */
package org.kie.kogito.jobs.service.scheduler.impl;

import io.vertx.mutiny.core.Context;
import io.vertx.mutiny.core.Vertx;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.kie.kogito.jobs.service.model.job.ManageableJobHandle;
import org.kie.kogito.timer.Job;
import org.kie.kogito.timer.JobContext;
import org.kie.kogito.timer.JobHandle;
import org.kie.kogito.timer.Trigger;
import org.kie.kogito.timer.impl.TimerJobFactoryManager;
import org.kie.kogito.timer.impl.TimerJobInstance;

/**
 * Puts jobs on Vert.x timers and keeps the timers that have not fired yet.
 */
@ApplicationScoped
public class VertxTimerServiceScheduler {

    private final Vertx vertx;
    /**
     * Timer id to handle for timers that have not fired or been cancelled; a plain HashMap,
     * guarded by synchronized blocks on itself.
     */
    private final Map<Long, ManageableJobHandle> pending = new HashMap<>();
    private TimerJobFactoryManager timerJobFactoryManager;

    protected VertxTimerServiceScheduler() {
        this(null);
    }

    @Inject
    public VertxTimerServiceScheduler(Vertx vertx) {
        this.vertx = vertx;
    }

    public ManageableJobHandle scheduleJob(Job job, JobContext ctx, Trigger trigger) {
        // Only the first fire time is read, so each call sets exactly one timer.
        long fireTime = trigger.nextFireTime().getTime();
        Supplier<ManageableJobHandle> setTimer = () -> {
            // Vert.x needs a delay of at least 1 ms, so a passed fire time is clamped: 1000 ms in
            // the past gives max(1, -1000) = 1, and the timer fires almost at once.
            long id = vertx.setTimer(Math.max(1, fireTime - getCurrentTime()), timerId -> {
                synchronized (pending) {
                    // The entry is dropped before the job runs, so getTimeToNextJob no longer
                    // counts a timer that is already running.
                    pending.remove(timerId);
                }
                job.execute(ctx);
            });
            // The handle carries the fire time in the system default zone, at millisecond
            // precision.
            ManageableJobHandle handle = new ManageableJobHandle(id, ZonedDateTime.ofInstant(Instant.ofEpochMilli(fireTime), ZoneId.systemDefault()));
            synchronized (pending) {
                pending.put(id, handle);
            }
            return handle;
        };
        if (Context.isOnEventLoopThread()) {
            // Already on an event loop: the timer is set directly, and the caller gets its handle
            // without waiting.
            return setTimer.get();
        }
        // Vert.x drops a timer that fires before it is recorded, which a short one set from another thread can:
        // on its event loop it is recorded first, and so is the pending entry
        CompletableFuture<ManageableJobHandle> handle = new CompletableFuture<>();
        vertx.runOnContext(() -> handle.complete(setTimer.get()));
        // Blocks the calling thread until the event loop has set the timer and produced the
        // handle.
        return handle.join();
    }

    public boolean removeJob(ManageableJobHandle jobHandle) {
        return removeJob((JobHandle) jobHandle);
    }

    public boolean removeJob(JobHandle jobHandle) {
        synchronized (pending) {
            pending.remove(jobHandle.getId());
        }
        // False when the timer already fired, was cancelled or never existed; the pending entry is
        // dropped either way.
        return vertx.cancelTimer(jobHandle.getId());
    }

    public long getTimeToNextJob() {
        synchronized (pending) {
            // Overdue timers count as 0 ms. With timers due in 300 ms and 50 ms the result is 50,
            // and with none pending it is -1.
            return pending.values().stream().mapToLong(handle -> Math.max(0, handle.getScheduledTime().toInstant().toEpochMilli() - getCurrentTime()))
                    .min().orElse(-1);
        }
    }

    public void reset() {
        synchronized (pending) {
            // Cancels each timer still pending, then forgets them all.
            pending.keySet().forEach(vertx::cancelTimer);
            pending.clear();
        }
    }

    public void shutdown() {
        reset();
    }

    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public Collection<TimerJobInstance> getTimerJobInstances(long jobId) {
        // Always empty, because jobs are held as Vert.x timers rather than TimerJobInstance
        // objects.
        return Collections.emptyList();
    }

    public void internalSchedule(TimerJobInstance job) {
        throw new UnsupportedOperationException("jobs are put on Vert.x timers, not held as instances");
    }

    public Vertx getVertx() {
        return vertx;
    }

    public TimerJobFactoryManager getTimerJobFactoryManager() {
        // Only stored and returned; nothing in this class uses it.
        return timerJobFactoryManager;
    }

    public void setTimerJobFactoryManager(TimerJobFactoryManager timerJobFactoryManager) {
        this.timerJobFactoryManager = timerJobFactoryManager;
    }
}
