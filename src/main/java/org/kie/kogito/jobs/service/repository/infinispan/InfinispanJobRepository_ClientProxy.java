/*
 * Stands in for the application-scoped InfinispanJobRepository: each overridden repository method
 * looks up the current instance through the bean's context and forwards the call to it. While bean
 * is still null, methods that have an inherited body run that body instead. save, merge and
 * delete(JobDetails) have no inherited body to fall back on, so they throw IllegalStateException
 * in that case. The proxy holds no repository state itself; every call reaches whatever instance
 * the context holds.
 */
package org.kie.kogito.jobs.service.repository.infinispan;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.impl.ClientProxies;

@SuppressWarnings("all")
public class InfinispanJobRepository_ClientProxy extends org.kie.kogito.jobs.service.repository.infinispan.InfinispanJobRepository
    implements ClientProxy {

  private final org.kie.kogito.jobs.service.repository.infinispan.InfinispanJobRepository_Bean bean;
  private final InjectableContext context;

  public InfinispanJobRepository_ClientProxy(
      org.kie.kogito.jobs.service.repository.infinispan.InfinispanJobRepository_Bean bean) {
    this.bean = bean;
    // The context is fetched once from the bean's scope and reused for every delegation.
    this.context = Arc.container().getActiveContext(bean.getScope());
  }

  private org.kie.kogito.jobs.service.repository.infinispan.InfinispanJobRepository arc$delegate() {
    org.kie.kogito.jobs.service.repository.infinispan.InfinispanJobRepository_Bean bean = this.bean;
    // Looks up the contextual instance afresh on each call rather than caching it in the proxy.
    return (org.kie.kogito.jobs.service.repository.infinispan.InfinispanJobRepository) ClientProxies
        .getApplicationScopedDelegate(context, bean);
  }

  @Override
  public Object arc_contextualInstance() {
    return arc$delegate();
  }

  @Override
  public InjectableBean arc_bean() {
    return bean;
  }

  @Override
  public void init(org.kie.kogito.jobs.service.repository.infinispan.InfinispanInitialized param0) {
    // bean is final and assigned only after the superclass constructor finishes, so a null here
    // means the call came from that constructor. In that case the superclass's own init runs.
    if (bean != null) {
      arc$delegate().init(param0);
    } else {
      super.init(param0);
    }
  }

  @Override
  public java.util.concurrent.CompletionStage<org.kie.kogito.jobs.service.model.job.JobDetails> get(
      java.lang.String param0) {
    if (bean != null) {
      // Lookups by id go to the live repository instance, so they see the state set up by its
      // init.
      return arc$delegate().get(param0);
    }
    return super.get(param0);
  }

  @Override
  public org.eclipse.microprofile.reactive.streams.operators.PublisherBuilder<org.kie.kogito.jobs.service.model.job.JobDetails> findAll() {
    if (bean != null) {
      return arc$delegate().findAll();
    }
    return super.findAll();
  }

  @Override
  public org.eclipse.microprofile.reactive.streams.operators.PublisherBuilder<org.kie.kogito.jobs.service.model.job.JobDetails> findByStatusBetweenDatesOrderByPriority(
      java.time.ZonedDateTime param0, java.time.ZonedDateTime param1,
      org.kie.kogito.jobs.service.model.JobStatus[] param2) {
    if (bean != null) {
      // The status array and both date bounds are passed through untouched; filtering and ordering
      // happen in the delegate.
      return arc$delegate().findByStatusBetweenDatesOrderByPriority(param0, param1, param2);
    }
    return super.findByStatusBetweenDatesOrderByPriority(param0, param1, param2);
  }

  @Override
  public java.lang.String toString() {
    if (bean != null) {
      return arc$delegate().toString();
    }
    return super.toString();
  }

  @Override
  public <T> java.util.concurrent.CompletionStage<T> runAsync(java.util.function.Supplier<T> param0) {
    if (bean != null) {
      // The type parameter T is kept, so callers get a CompletionStage of the supplier's own
      // result type.
      return arc$delegate().runAsync(param0);
    }
    return super.runAsync(param0);
  }

  @Override
  public org.eclipse.microprofile.reactive.streams.operators.PublisherBuilder<org.kie.kogito.jobs.service.model.job.JobDetails> findByStatus(
      org.kie.kogito.jobs.service.model.JobStatus[] param0) {
    if (bean != null) {
      return arc$delegate().findByStatus(param0);
    }
    return super.findByStatus(param0);
  }

  @Override
  public java.util.concurrent.CompletionStage<org.kie.kogito.jobs.service.model.job.JobDetails> doSave(
      org.kie.kogito.jobs.service.model.job.JobDetails param0) {
    if (bean != null) {
      // doSave is forwarded too, so saves that pass through inherited logic still reach the
      // delegate's implementation.
      return arc$delegate().doSave(param0);
    }
    return super.doSave(param0);
  }

  @Override
  public java.util.concurrent.CompletionStage<org.kie.kogito.jobs.service.model.job.JobDetails> delete(
      java.lang.String param0) {
    if (bean != null) {
      return arc$delegate().delete(param0);
    }
    return super.delete(param0);
  }

  @Override
  public java.util.concurrent.CompletionStage<org.kie.kogito.jobs.service.model.job.JobDetails> delete(
      org.kie.kogito.jobs.service.model.job.JobDetails arg0) {
    if (bean != null) {
      return arc$delegate().delete(arg0);
    }
    // No superclass body exists for delete(JobDetails), so with no bean there is nothing to fall
    // back on.
    throw new IllegalStateException("Cannot delegate to an abstract method");
  }

  @Override
  public java.util.concurrent.CompletionStage<org.kie.kogito.jobs.service.model.job.JobDetails> save(
      org.kie.kogito.jobs.service.model.job.JobDetails arg0) {
    if (bean != null) {
      // Same rule as delete(JobDetails): without a bean, save has no inherited body and fails.
      return arc$delegate().save(arg0);
    }
    throw new IllegalStateException("Cannot delegate to an abstract method");
  }

  @Override
  public java.util.concurrent.CompletionStage<org.kie.kogito.jobs.service.model.job.JobDetails> merge(
      java.lang.String arg0, org.kie.kogito.jobs.service.model.job.JobDetails arg1) {
    if (bean != null) {
      // merge takes the id and the new job details; with no bean it fails like the other methods
      // that lack an inherited body.
      return arc$delegate().merge(arg0, arg1);
    }
    throw new IllegalStateException("Cannot delegate to an abstract method");
  }

  @Override
  public java.util.concurrent.CompletionStage<java.lang.Boolean> exists(java.lang.String param0) {
    if (bean != null) {
      // The existence check is answered by the live instance, so it sees the same store as get and
      // findAll.
      return arc$delegate().exists(param0);
    }
    return super.exists(param0);
  }
}
