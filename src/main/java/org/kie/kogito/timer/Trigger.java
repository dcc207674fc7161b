package org.kie.kogito.timer;

import java.io.Serializable;
import java.util.Date;

/**
 * Tells when a job is to fire.
 */
public interface Trigger extends Serializable {

    /**
     * Read as epoch milliseconds; a time already passed is accepted.
     */
    Date nextFireTime();
}
