package org.kie.kogito.timer.impl;

import java.util.Date;

import org.kie.kogito.timer.Trigger;

/**
 * Fires once, at the given time in epoch milliseconds.
 */
public class PointInTimeTrigger implements Trigger {

    private final long timestamp;

    public PointInTimeTrigger(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public Date nextFireTime() {
        // A new Date on every call, so a caller changing it leaves the stored timestamp untouched.
        return new Date(timestamp);
    }
}
