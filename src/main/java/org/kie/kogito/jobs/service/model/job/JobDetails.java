/*
 * Holds one job as the repository stores it. Every field is a nullable object, so a merge can tell
 * an unset field from a set one and copy only the set ones.
 */
package org.kie.kogito.jobs.service.model.job;

import java.io.Serializable;

import org.kie.kogito.jobs.service.model.JobStatus;
import org.kie.kogito.timer.Trigger;

/**
 * A job as it is stored: a field left null is unset, and a merge leaves it as it was.
 */
public class JobDetails implements Serializable {

    /**
     * Kept fixed so stored jobs keep reading back, since the job cache stores them as Java
     * serialized objects.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The cache key. It has no setter, so it is fixed at construction, or null from the
     * no-argument constructor.
     */
    private String id;
    private JobStatus status;
    private Trigger trigger;
    private Integer priority;
    private Integer retries;
    private String scheduledId;
    private String callbackEndpoint;

    public JobDetails() {
    }

    /**
     * Sets only the fields a new job comes with; status, retries and scheduledId stay null until
     * they are set.
     */
    public JobDetails(String id, Trigger trigger, Integer priority, String callbackEndpoint) {
        this.id = id;
        this.trigger = trigger;
        this.priority = priority;
        this.callbackEndpoint = callbackEndpoint;
    }

    public String getId() {
        return id;
    }

    public JobStatus getStatus() {
        return status;
    }

    public void setStatus(JobStatus status) {
        this.status = status;
    }

    public Trigger getTrigger() {
        return trigger;
    }

    public void setTrigger(Trigger trigger) {
        this.trigger = trigger;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Integer getRetries() {
        return retries;
    }

    public void setRetries(Integer retries) {
        this.retries = retries;
    }

    public String getScheduledId() {
        return scheduledId;
    }

    public void setScheduledId(String scheduledId) {
        this.scheduledId = scheduledId;
    }

    public String getCallbackEndpoint() {
        return callbackEndpoint;
    }

    public void setCallbackEndpoint(String callbackEndpoint) {
        this.callbackEndpoint = callbackEndpoint;
    }
}
