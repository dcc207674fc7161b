/*
 * Sends each job's callback as a POST with no body through one Vert.x HTTP client and turns the
 * outcome into a JobExecutionResponse.
 */
package org.kie.kogito.jobs.service.executor;

import io.vertx.core.Vertx;
import io.vertx.core.http.HttpClient;
import io.vertx.core.http.HttpMethod;
import io.vertx.core.http.RequestOptions;

import java.time.ZonedDateTime;
import java.util.concurrent.CompletionStage;

import org.kie.kogito.jobs.service.model.JobExecutionResponse;
import org.kie.kogito.jobs.service.model.job.JobDetails;

/**
 * Calls a job's callback endpoint with a POST.
 */
public class HttpJobExecutor {

    private final HttpClient client;

    public HttpJobExecutor(Vertx vertx) {
        this.client = vertx.createHttpClient();
    }

    public CompletionStage<JobExecutionResponse> execute(JobDetails job) {
        // Any HTTP status, 500 included, yields a response with that code once the body is read.
        // Only a failure to get a response, such as a refused connection, yields code null with
        // the error's message.
        return client.request(new RequestOptions().setMethod(HttpMethod.POST).setAbsoluteURI(job.getCallbackEndpoint()))
                .compose(request -> request.send())
                .compose(response -> response.body()
                        .map(body -> new JobExecutionResponse(job.getId(), response.statusCode(), response.statusMessage(), ZonedDateTime.now())))
                .otherwise(error -> new JobExecutionResponse(job.getId(), null, error.getMessage(), ZonedDateTime.now()))
                .toCompletionStage();
    }
}
