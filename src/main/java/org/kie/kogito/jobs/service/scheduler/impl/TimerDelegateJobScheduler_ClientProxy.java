/*
 * Stands in for the application-scoped TimerDelegateJobScheduler wherever it is injected. Each
 * public method checks bean. When bean is set, the call goes to the instance that the captured
 * context holds for that bean, looked up afresh on every call through arc$delegate. When bean is
 * null, the call runs on the proxy's own inherited state through super. The context is read once
 * in the constructor and reused for every lookup.
 */
package org.kie.kogito.jobs.service.scheduler.impl;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.impl.ClientProxies;

import java.time.ZonedDateTime;
import java.util.Optional;
import java.util.concurrent.CompletionStage;

import org.eclipse.microprofile.reactive.streams.operators.PublisherBuilder;
import org.kie.kogito.jobs.service.model.JobExecutionResponse;
import org.kie.kogito.jobs.service.model.job.JobDetails;
import org.kie.kogito.jobs.service.model.job.ManageableJobHandle;
import org.kie.kogito.timer.Trigger;
import org.reactivestreams.Publisher;

public class TimerDelegateJobScheduler_ClientProxy extends TimerDelegateJobScheduler implements ClientProxy {

  private final TimerDelegateJobScheduler_Bean bean;
  private final InjectableContext context;

  /**
   * The superclass constructor runs before bean is assigned, so any overridden method it calls
   * sees bean null and takes the super branch.
   */
  public TimerDelegateJobScheduler_ClientProxy(TimerDelegateJobScheduler_Bean bean) {
    this.bean = bean;
    this.context = Arc.container().getActiveContext(bean.getScope());
  }

  /**
   * Asks the captured context for the application-scoped instance of bean on every call; the proxy
   * keeps no instance of its own.
   */
  private TimerDelegateJobScheduler arc$delegate() {
    TimerDelegateJobScheduler_Bean bean = this.bean;
    return (TimerDelegateJobScheduler) ClientProxies.getApplicationScopedDelegate(context, bean);
  }

  @Override
  public Object arc_contextualInstance() {
    return arc$delegate();
  }

  @Override
  public InjectableBean arc_bean() {
    return bean;
  }

  /**
   * Every forwarding method follows this pattern, so state changes land on the single shared
   * instance, not on the proxy object.
   */
  public PublisherBuilder<JobDetails> reschedule(String jobId, Trigger trigger) {
    if (bean != null) {
      return arc$delegate().reschedule(jobId, trigger);
    } else {
      return super.reschedule(jobId, trigger);
    }
  }

  public CompletionStage<JobDetails> cancel(String id) {
    if (bean != null) {
      return arc$delegate().cancel(id);
    } else {
      return super.cancel(id);
    }
  }

  public CompletionStage<Boolean> jobErrorProcessor(JobExecutionResponse jobExecutionResponse) {
    if (bean != null) {
      return arc$delegate().jobErrorProcessor(jobExecutionResponse);
    } else {
      return super.jobErrorProcessor(jobExecutionResponse);
    }
  }

  public String toString() {
    // The proxy prints as the underlying instance, which hides that the caller holds a proxy.
    if (bean != null) {
      return arc$delegate().toString();
    } else {
      return super.toString();
    }
  }

  public Publisher<ManageableJobHandle> doCancel(JobDetails jobDetails) {
    if (bean != null) {
      return arc$delegate().doCancel(jobDetails);
    } else {
      return super.doCancel(jobDetails);
    }
  }

  public PublisherBuilder<ManageableJobHandle> doSchedule(JobDetails jobDetails, Optional<Trigger> trigger) {
    if (bean != null) {
      return arc$delegate().doSchedule(jobDetails, trigger);
    } else {
      return super.doSchedule(jobDetails, trigger);
    }
  }

  public PublisherBuilder<JobDetails> handleJobExecutionError(JobExecutionResponse jobExecutionResponse) {
    if (bean != null) {
      return arc$delegate().handleJobExecutionError(jobExecutionResponse);
    } else {
      return super.handleJobExecutionError(jobExecutionResponse);
    }
  }

  public CompletionStage<Boolean> jobSuccessProcessor(JobExecutionResponse jobExecutionResponse) {
    if (bean != null) {
      return arc$delegate().jobSuccessProcessor(jobExecutionResponse);
    } else {
      return super.jobSuccessProcessor(jobExecutionResponse);
    }
  }

  public Optional<ZonedDateTime> scheduled(String id) {
    if (bean != null) {
      return arc$delegate().scheduled(id);
    } else {
      return super.scheduled(id);
    }
  }

  public PublisherBuilder<JobDetails> handleJobExecutionSuccess(JobDetails jobDetails) {
    if (bean != null) {
      return arc$delegate().handleJobExecutionSuccess(jobDetails);
    } else {
      return super.handleJobExecutionSuccess(jobDetails);
    }
  }

  public Publisher<JobDetails> schedule(JobDetails jobDetails) {
    if (bean != null) {
      return arc$delegate().schedule(jobDetails);
    } else {
      return super.schedule(jobDetails);
    }
  }

  /**
   * This overload takes a pending stage rather than an id; Java picks it by argument type, and the
   * delegate call picks the same overload.
   */
  public CompletionStage<JobDetails> cancel(CompletionStage<JobDetails> completionStage) {
    if (bean != null) {
      return arc$delegate().cancel(completionStage);
    } else {
      return super.cancel(completionStage);
    }
  }

  public PublisherBuilder<JobDetails> handleJobExecutionSuccess(JobExecutionResponse jobExecutionResponse) {
    if (bean != null) {
      return arc$delegate().handleJobExecutionSuccess(jobExecutionResponse);
    } else {
      return super.handleJobExecutionSuccess(jobExecutionResponse);
    }
  }

  /**
   * The flag changes on the shared instance, so it affects every holder of this proxy.
   */
  public void setForceExecuteExpiredJobs(boolean forceExecute) {
    if (bean != null) {
      arc$delegate().setForceExecuteExpiredJobs(forceExecute);
    } else {
      super.setForceExecuteExpiredJobs(forceExecute);
    }
  }
}
