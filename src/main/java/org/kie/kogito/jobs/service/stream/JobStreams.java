package org.kie.kogito.jobs.service.stream;

import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;

import org.kie.kogito.jobs.service.model.job.JobDetails;

/**
 * Publishes the status of each job it is handed on the Vert.x event bus.
 */
public class JobStreams {

    public static final String JOB_STATUS_CHANGE_ADDRESS = "kogito-job-service-job-status-events";

    private final Vertx vertx;

    public JobStreams(Vertx vertx) {
        this.vertx = vertx;
    }

    public void jobStatusChange(JobDetails job) {
        // Published to every consumer at the address, not sent to just one. The status enum reads
        // back as its name, e.g. "SCHEDULED".
        vertx.eventBus().publish(JOB_STATUS_CHANGE_ADDRESS, new JsonObject().put("id", job.getId()).put("status", job.getStatus()));
    }
}
