package org.kie.kogito.timer;

/**
 * Work that a timer runs when it fires.
 */
public interface Job {

    /**
     * Under VertxTimerServiceScheduler this runs on a Vert.x event loop thread.
     */
    void execute(JobContext ctx);
}
