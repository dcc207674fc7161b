package org.kie.kogito.timer;

/**
 * Names a job put on a timer.
 */
public interface JobHandle {

    /**
     * Under VertxTimerServiceScheduler this is the Vert.x timer id used to cancel the timer.
     */
    long getId();
}
