package org.kie.kogito.timer;

/**
 * What a Job is run with: the id of the job it runs for.
 */
public interface JobContext {

    /**
     * The id used to read the job again when its timer fires.
     */
    String getJobId();
}
