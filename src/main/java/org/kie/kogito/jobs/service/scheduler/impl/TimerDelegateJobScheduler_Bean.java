/*
 * Describes the application-scoped TimerDelegateJobScheduler bean to the Quarkus ArC container and
 * builds its instances. The constructor receives one Supplier per constructor parameter of
 * TimerDelegateJobScheduler. It wraps the four config values (three longs and a boolean) so they
 * carry their ConfigProperty qualifier and positional index, and it builds the bean's type set
 * once. create resolves the suppliers in parameter order and calls the target constructor. get
 * returns one lazily made client proxy, which reaches the real instance through the
 * application-scope context. equals and hashCode rest only on the identifier string.
 */
package org.kie.kogito.jobs.service.scheduler.impl;

import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.CurrentInjectionPointProvider;
import io.quarkus.arc.impl.FixedValueSupplier;
import io.quarkus.arc.impl.Objects;
import io.quarkus.arc.impl.ParameterizedTypeImpl;
import io.quarkus.arc.impl.Reflections;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.spi.CreationalContext;

import org.eclipse.microprofile.config.inject.ConfigProperty_Shared_AnnotationLiteral;

public class TimerDelegateJobScheduler_Bean implements InjectableBean, Supplier {

  /**
   * create casts what each supplier yields to InjectableReferenceProvider, so every one of these
   * seven must resolve to that type.
   */
  private final Supplier backoffRetryMillisInjectionSupplier;
  private final Supplier maxIntervalLimitInjectionSupplier;
  private final Supplier jobExecutorInjectionSupplier;
  private final Supplier repositoryInjectionSupplier;
  private final Supplier forceExecuteInjectionSupplier;
  private final Supplier schedulerChunkInjectionSupplier;
  private final Supplier vertxSchedulerInjectionSupplier;

  /**
   * Supplier arguments arrive in the order of the target constructor's parameters. The positional
   * indexes 1 to 4 passed below tie each config value to its constructor parameter.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public TimerDelegateJobScheduler_Bean(Supplier repositorySupplier,
      Supplier backoffRetryMillisSupplier,
      Supplier maxIntervalLimitSupplier,
      Supplier schedulerChunkSupplier,
      Supplier forceExecuteSupplier,
      Supplier jobExecutorSupplier,
      Supplier vertxSchedulerSupplier) {
    // Any throwable raised here, including a ClassNotFoundException from Class.forName, leaves
    // through rethrow unwrapped, so building the bean fails with the original exception.
    try {
      // Every type name in the bean type set below is loaded through this loader, so those classes
      // must be visible to the calling thread's context class loader.
      ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
      // The repository, executor and timer scheduler suppliers are stored as given; only the four
      // config values get an injection-point wrapper.
      repositoryInjectionSupplier = repositorySupplier;
      // The qualifier set and the binding set each hold an equal ConfigProperty literal, keyed by
      // the property name passed as its second argument.
      HashSet<Annotation> qualifiers_1 = new HashSet();
      qualifiers_1.add(new ConfigProperty_Shared_AnnotationLiteral("org.eclipse.microprofile.config.configproperty.unconfigureddvalue",
          "kogito.jobs-service.backoffRetryMillis"));
      Set<Annotation> bindings_1 = new HashSet();
      bindings_1.add(new ConfigProperty_Shared_AnnotationLiteral("org.eclipse.microprofile.config.configproperty.unconfigureddvalue",
          "kogito.jobs-service.backoffRetryMillis"));
      // The seven-argument constructor is found by its exact parameter types, so this array must
      // stay in step with TimerDelegateJobScheduler's constructor.
      Constructor injectionConstructor_1 = Reflections.findConstructor(
          TimerDelegateJobScheduler.class, new Class[] {org.kie.kogito.jobs.service.repository.ReactiveJobRepository.class,
            long.class,
            long.class,
            long.class,
            boolean.class,
            org.kie.kogito.jobs.service.executor.HttpJobExecutor.class,
            org.kie.kogito.jobs.service.scheduler.impl.VertxTimerServiceScheduler.class});
      // Index 1 is the second constructor parameter, the first long; the repository sits at index
      // 0.
      CurrentInjectionPointProvider injectionProvider_1 = new CurrentInjectionPointProvider(this,
          backoffRetryMillisSupplier, long.class, qualifiers_1, bindings_1, injectionConstructor_1, 1);
      // Holds the provider built just above as the fixed value that create later reads for the
      // backoff parameter.
      backoffRetryMillisInjectionSupplier = new FixedValueSupplier(injectionProvider_1);
      HashSet<Annotation> qualifiers_2 = new HashSet();
      qualifiers_2.add(new ConfigProperty_Shared_AnnotationLiteral("org.eclipse.microprofile.config.configproperty.unconfigureddvalue",
          "kogito.jobs-service.maxIntervalLimitToRetryMillis"));
      Set<Annotation> bindings_2 = new HashSet();
      bindings_2.add(new ConfigProperty_Shared_AnnotationLiteral("org.eclipse.microprofile.config.configproperty.unconfigureddvalue",
          "kogito.jobs-service.maxIntervalLimitToRetryMillis"));
      Constructor injectionConstructor_2 = Reflections.findConstructor(
          TimerDelegateJobScheduler.class, new Class[] {org.kie.kogito.jobs.service.repository.ReactiveJobRepository.class,
            long.class,
            long.class,
            long.class,
            boolean.class,
            org.kie.kogito.jobs.service.executor.HttpJobExecutor.class,
            org.kie.kogito.jobs.service.scheduler.impl.VertxTimerServiceScheduler.class});
      // Index 2 is the second long, the max-interval value.
      CurrentInjectionPointProvider injectionProvider_2 = new CurrentInjectionPointProvider(this,
          maxIntervalLimitSupplier, long.class, qualifiers_2, bindings_2, injectionConstructor_2, 2);
      maxIntervalLimitInjectionSupplier = new FixedValueSupplier(injectionProvider_2);
      HashSet<Annotation> qualifiers_3 = new HashSet();
      qualifiers_3.add(new ConfigProperty_Shared_AnnotationLiteral("org.eclipse.microprofile.config.configproperty.unconfigureddvalue",
          "kogito.jobs-service.schedulerChunkInMinutes"));
      Set<Annotation> bindings_3 = new HashSet();
      bindings_3.add(new ConfigProperty_Shared_AnnotationLiteral("org.eclipse.microprofile.config.configproperty.unconfigureddvalue",
          "kogito.jobs-service.schedulerChunkInMinutes"));
      Constructor injectionConstructor_3 = Reflections.findConstructor(
          TimerDelegateJobScheduler.class, new Class[] {org.kie.kogito.jobs.service.repository.ReactiveJobRepository.class,
            long.class,
            long.class,
            long.class,
            boolean.class,
            org.kie.kogito.jobs.service.executor.HttpJobExecutor.class,
            org.kie.kogito.jobs.service.scheduler.impl.VertxTimerServiceScheduler.class});
      // Index 3 is the third long, the scheduler-chunk value, which matches the fourth supplier
      // argument.
      CurrentInjectionPointProvider injectionProvider_3 = new CurrentInjectionPointProvider(this,
          schedulerChunkSupplier, long.class, qualifiers_3, bindings_3, injectionConstructor_3, 3);
      schedulerChunkInjectionSupplier = new FixedValueSupplier(injectionProvider_3);
      HashSet<Annotation> qualifiers_4 = new HashSet();
      qualifiers_4.add(new ConfigProperty_Shared_AnnotationLiteral("org.eclipse.microprofile.config.configproperty.unconfigureddvalue",
          "kogito.jobs-service.forceExecuteExpiredJobs"));
      Set<Annotation> bindings_4 = new HashSet();
      bindings_4.add(new ConfigProperty_Shared_AnnotationLiteral("org.eclipse.microprofile.config.configproperty.unconfigureddvalue",
          "kogito.jobs-service.forceExecuteExpiredJobs"));
      Constructor injectionConstructor_4 = Reflections.findConstructor(
          TimerDelegateJobScheduler.class, new Class[] {org.kie.kogito.jobs.service.repository.ReactiveJobRepository.class,
            long.class,
            long.class,
            long.class,
            boolean.class,
            org.kie.kogito.jobs.service.executor.HttpJobExecutor.class,
            org.kie.kogito.jobs.service.scheduler.impl.VertxTimerServiceScheduler.class});
      // boolean.class here, unlike the three long.class entries, is why create unboxes a Boolean
      // for parameter index 4.
      CurrentInjectionPointProvider injectionProvider_4 = new CurrentInjectionPointProvider(this,
          forceExecuteSupplier, boolean.class, qualifiers_4, bindings_4, injectionConstructor_4, 4);
      forceExecuteInjectionSupplier = new FixedValueSupplier(injectionProvider_4);
      jobExecutorInjectionSupplier = jobExecutorSupplier;
      vertxSchedulerInjectionSupplier = vertxSchedulerSupplier;
      // The set lists the types the bean can be injected as: JobScheduler parameterized with
      // Publisher<JobDetails> and CompletionStage<JobDetails>, the class itself,
      // ReactiveJobScheduler, Object and BaseTimerJobScheduler.
      Set<Type> types_1 = new HashSet();
      types_1.add(new ParameterizedTypeImpl(Class.forName("org.kie.kogito.jobs.service.scheduler.JobScheduler", true, classLoader),
          new Type[] {new ParameterizedTypeImpl(Class.forName("org.reactivestreams.Publisher", true, classLoader), new Type[] {Class.forName("org.kie.kogito.jobs.service.model.job.JobDetails", true,
              classLoader)}), new ParameterizedTypeImpl(Class.forName("java.util.concurrent.CompletionStage", true, classLoader), new Type[] {Class.forName("org.kie.kogito.jobs.service.model.job.JobDetails", true,
                  classLoader)})}));
      types_1.add(Class.forName("org.kie.kogito.jobs.service.scheduler.impl.TimerDelegateJobScheduler", true, classLoader));
      types_1.add(Class.forName("org.kie.kogito.jobs.service.scheduler.ReactiveJobScheduler", true, classLoader));
      types_1.add(Class.forName("java.lang.Object", true, classLoader));
      types_1.add(Class.forName("org.kie.kogito.jobs.service.scheduler.BaseTimerJobScheduler", true, classLoader));
      // Callers of getTypes get a read-only view and cannot change the set.
      types = Collections.unmodifiableSet(types_1);
    } catch (final Throwable e) {
      throw rethrow(e);
    }
  }

  private final Set types;

  /**
   * Marked volatile so a proxy written by one thread is seen by others. Two threads that both read
   * null in proxy() may each build a proxy, and the field keeps the last one written.
   */
  private volatile TimerDelegateJobScheduler_ClientProxy proxy;

  @Override
  public String getIdentifier() {
    // equals and hashCode compare only this string, so two bean objects with the same identifier
    // count as the same bean.
    return "02a4b3e1bb3853d090a7d0d756fef1a5acdbb93d";
  }

  private TimerDelegateJobScheduler_ClientProxy proxy() {
    // The volatile field is read once into a local so the null check and the return see the same
    // value.
    TimerDelegateJobScheduler_ClientProxy proxy = this.proxy;
    if (proxy == null) {
      proxy = new TimerDelegateJobScheduler_ClientProxy(this);
      this.proxy = proxy;
    }
    return proxy;
  }

  /**
   * As a Supplier the bean yields itself, not a scheduler instance.
   */
  public Object get() {
    return this;
  }

  /**
   * Each dependency is fetched in constructor order: its supplier gives a reference provider, and
   * that provider is asked for the instance under a child of creationalContext_1, so dependents
   * are recorded under this bean's context. Config values come back boxed, and a null Long or
   * Boolean throws NullPointerException when unboxed below.
   */
  public TimerDelegateJobScheduler create(CreationalContext creationalContext_1) {
    Object reference_1 = repositoryInjectionSupplier.get();
    Object injectableInstance_1 = ((InjectableReferenceProvider) reference_1).get(CreationalContextImpl.child((InjectableReferenceProvider) reference_1, creationalContext_1));
    Object reference_2 = backoffRetryMillisInjectionSupplier.get();
    Object injectableInstance_2 = ((InjectableReferenceProvider) reference_2).get(CreationalContextImpl.child((InjectableReferenceProvider) reference_2, creationalContext_1));
    Object reference_3 = maxIntervalLimitInjectionSupplier.get();
    Object injectableInstance_3 = ((InjectableReferenceProvider) reference_3).get(CreationalContextImpl.child((InjectableReferenceProvider) reference_3, creationalContext_1));
    Object reference_4 = schedulerChunkInjectionSupplier.get();
    Object injectableInstance_4 = ((InjectableReferenceProvider) reference_4).get(CreationalContextImpl.child((InjectableReferenceProvider) reference_4, creationalContext_1));
    Object reference_5 = forceExecuteInjectionSupplier.get();
    Object injectableInstance_5 = ((InjectableReferenceProvider) reference_5).get(CreationalContextImpl.child((InjectableReferenceProvider) reference_5, creationalContext_1));
    Object reference_6 = jobExecutorInjectionSupplier.get();
    Object injectableInstance_6 = ((InjectableReferenceProvider) reference_6).get(CreationalContextImpl.child((InjectableReferenceProvider) reference_6, creationalContext_1));
    Object reference_7 = vertxSchedulerInjectionSupplier.get();
    Object injectableInstance_7 = ((InjectableReferenceProvider) reference_7).get(CreationalContextImpl.child((InjectableReferenceProvider) reference_7, creationalContext_1));
    // The argument order must match the constructor found above: repository, backoff, max
    // interval, chunk, force-execute flag, executor, timer scheduler.
    return new TimerDelegateJobScheduler((org.kie.kogito.jobs.service.repository.ReactiveJobRepository) injectableInstance_1,
        ((Long) injectableInstance_2).longValue(),
        ((Long) injectableInstance_3).longValue(),
        ((Long) injectableInstance_4).longValue(),
        ((Boolean) injectableInstance_5).booleanValue(),
        (org.kie.kogito.jobs.service.executor.HttpJobExecutor) injectableInstance_6,
        (org.kie.kogito.jobs.service.scheduler.impl.VertxTimerServiceScheduler) injectableInstance_7);
  }

  /**
   * The creational context is ignored and the shared client proxy is returned. The proxy looks up
   * the real instance in the application context on each call.
   */
  public TimerDelegateJobScheduler get(CreationalContext creationalContext) {
    return proxy();
  }

  public Set getTypes() {
    return types;
  }

  public Class getScope() {
    // The client proxy's constructor passes this scope to look up the active context it forwards
    // through.
    return ApplicationScoped.class;
  }

  public Class getBeanClass() {
    return TimerDelegateJobScheduler.class;
  }

  public boolean equals(Object other) {
    // The result is true for the same reference, or for any other InjectableBean with the same
    // identifier. It is false for null and for objects that are not beans.
    if (!Objects.referenceEquals(this, other)) {
      if (other != null) {
        if (other instanceof InjectableBean) {
          return "02a4b3e1bb3853d090a7d0d756fef1a5acdbb93d".equals(((InjectableBean) other).getIdentifier());
        }
        return false;
      }
      return false;
    }
    return true;
  }

  public int hashCode() {
    // Hashing only the identifier keeps hashCode consistent with equals.
    return "02a4b3e1bb3853d090a7d0d756fef1a5acdbb93d".hashCode();
  }

  // Rethrows any throwable unchecked, without wrapping it
  private static <T extends Throwable> RuntimeException rethrow(final Throwable throwable) throws T {
    throw (T) throwable;
  }
}
