/*
 * Stands in for the application-scoped VertxTimerServiceScheduler, so each injection point shares
 * one underlying timer scheduler. Every public method forwards to the instance that the captured
 * application context holds for bean, looked up on each call through arc$delegate. When bean is
 * still null, calls run on the proxy's inherited state instead. The context is read once at
 * construction.
 */
package org.kie.kogito.jobs.service.scheduler.impl;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.impl.ClientProxies;
import io.vertx.mutiny.core.Vertx;

import java.util.Collection;

import org.kie.kogito.jobs.service.model.job.ManageableJobHandle;
import org.kie.kogito.timer.Job;
import org.kie.kogito.timer.JobContext;
import org.kie.kogito.timer.JobHandle;
import org.kie.kogito.timer.Trigger;
import org.kie.kogito.timer.impl.TimerJobFactoryManager;
import org.kie.kogito.timer.impl.TimerJobInstance;

public class VertxTimerServiceScheduler_ClientProxy extends VertxTimerServiceScheduler implements ClientProxy {

    private final VertxTimerServiceScheduler_Bean bean;
    private final InjectableContext context;

    /**
     * bean is null while the superclass constructor runs, so overridden methods it calls fall back
     * to super.
     */
    public VertxTimerServiceScheduler_ClientProxy(VertxTimerServiceScheduler_Bean bean) {
        this.bean = bean;
        this.context = Arc.container().getActiveContext(bean.getScope());
    }

    /**
     * The proxy caches no instance; each call asks the context for the current application-scoped
     * one.
     */
    private VertxTimerServiceScheduler arc$delegate() {
        VertxTimerServiceScheduler_Bean bean = this.bean;
        return (VertxTimerServiceScheduler) ClientProxies.getApplicationScopedDelegate(context, bean);
    }

    @Override
    public Object arc_contextualInstance() {
        return arc$delegate();
    }

    @Override
    public InjectableBean arc_bean() {
        return bean;
    }

    public Collection<TimerJobInstance> getTimerJobInstances(long jobId) {
        if (bean != null) {
            return arc$delegate().getTimerJobInstances(jobId);
        } else {
            return super.getTimerJobInstances(jobId);
        }
    }

    public TimerJobFactoryManager getTimerJobFactoryManager() {
        if (bean != null) {
            return arc$delegate().getTimerJobFactoryManager();
        } else {
            return super.getTimerJobFactoryManager();
        }
    }

    /**
     * Timing values come from the shared instance, so all callers read one scheduler's timers and
     * clock.
     */
    public long getTimeToNextJob() {
        if (bean != null) {
            return arc$delegate().getTimeToNextJob();
        } else {
            return super.getTimeToNextJob();
        }
    }

    public String toString() {
        if (bean != null) {
            return arc$delegate().toString();
        } else {
            return super.toString();
        }
    }

    public void internalSchedule(TimerJobInstance job) {
        if (bean != null) {
            arc$delegate().internalSchedule(job);
        } else {
            super.internalSchedule(job);
        }
    }

    public Vertx getVertx() {
        if (bean != null) {
            return arc$delegate().getVertx();
        } else {
            return super.getVertx();
        }
    }

    public void setTimerJobFactoryManager(TimerJobFactoryManager timerJobFactoryManager) {
        if (bean != null) {
            arc$delegate().setTimerJobFactoryManager(timerJobFactoryManager);
        } else {
            super.setTimerJobFactoryManager(timerJobFactoryManager);
        }
    }

    public long getCurrentTime() {
        if (bean != null) {
            return arc$delegate().getCurrentTime();
        } else {
            return super.getCurrentTime();
        }
    }

    /**
     * shutdown and reset act on the shared instance, so they affect every component holding this
     * proxy.
     */
    public void shutdown() {
        if (bean != null) {
            arc$delegate().shutdown();
        } else {
            super.shutdown();
        }
    }

    /**
     * The two removeJob overloads are chosen by the argument's static type; each forwards to the
     * matching overload on the delegate.
     */
    public boolean removeJob(ManageableJobHandle jobHandle) {
        if (bean != null) {
            return arc$delegate().removeJob(jobHandle);
        } else {
            return super.removeJob(jobHandle);
        }
    }

    public boolean removeJob(JobHandle jobHandle) {
        if (bean != null) {
            return arc$delegate().removeJob(jobHandle);
        } else {
            return super.removeJob(jobHandle);
        }
    }

    /**
     * Jobs are scheduled on the shared instance, so a handle returned here can be removed through
     * any injection point.
     */
    public ManageableJobHandle scheduleJob(Job job, JobContext ctx, Trigger trigger) {
        if (bean != null) {
            return arc$delegate().scheduleJob(job, ctx, trigger);
        } else {
            return super.scheduleJob(job, ctx, trigger);
        }
    }

    public void reset() {
        if (bean != null) {
            arc$delegate().reset();
        } else {
            super.reset();
        }
    }
}
