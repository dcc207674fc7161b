package org.kie.kogito.jobs.service.model.job;

import java.time.ZonedDateTime;

import org.kie.kogito.timer.JobHandle;

/**
 * A Vert.x timer a job is put on: the timer id and the time it fires.
 */
public class ManageableJobHandle implements JobHandle {

    /**
     * The Vert.x timer id, a long.
     */
    private final long id;
    /**
     * When the timer fires, kept alongside the id so the handle carries both.
     */
    private final ZonedDateTime scheduledTime;

    public ManageableJobHandle(long id, ZonedDateTime scheduledTime) {
        this.id = id;
        this.scheduledTime = scheduledTime;
    }

    @Override
    public long getId() {
        return id;
    }

    public ZonedDateTime getScheduledTime() {
        return scheduledTime;
    }
}
