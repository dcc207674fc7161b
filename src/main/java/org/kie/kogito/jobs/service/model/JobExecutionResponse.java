package org.kie.kogito.jobs.service.model;

import java.time.ZonedDateTime;

/**
 * The outcome of calling a job's callback: the HTTP status code, or null with the failure's
 * message when no response came.
 */
public class JobExecutionResponse {

    private final String jobId;
    /**
     * Boxed so that null can mark that no HTTP response came. Unboxing it needs a null check
     * first.
     */
    private final Integer code;
    private final String message;
    /**
     * The time the response or failure was seen, not the time the job was due.
     */
    private final ZonedDateTime timestamp;

    public JobExecutionResponse(String jobId, Integer code, String message, ZonedDateTime timestamp) {
        this.jobId = jobId;
        this.code = code;
        this.message = message;
        this.timestamp = timestamp;
    }

    public String getJobId() {
        return jobId;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ZonedDateTime getTimestamp() {
        return timestamp;
    }
}
