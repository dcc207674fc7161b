package org.kie.kogito.timer.impl;

/**
 * A job held by a timer service together with its trigger.
 */
public interface TimerJobInstance {
}
