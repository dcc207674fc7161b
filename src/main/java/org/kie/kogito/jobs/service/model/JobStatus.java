/*
 * Lists the states a stored job's status field can hold.
 */
package org.kie.kogito.jobs.service.model;

public enum JobStatus {
    SCHEDULED,
    RETRY,
    EXECUTED,
    CANCELED,
    ERROR
}
