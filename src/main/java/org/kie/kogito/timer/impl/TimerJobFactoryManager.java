package org.kie.kogito.timer.impl;

/**
 * Makes the job instances of a timer service.
 */
public interface TimerJobFactoryManager {
}
