/*
 * Delivers InfinispanInitialized events to InfinispanJobRepository.init. The event class is
 * resolved once, at construction, and reported as the observed type. On each notify, the
 * repository bean is looked up through the supplied provider and the event is passed to it.
 */
package org.kie.kogito.jobs.service.repository.infinispan;

import io.quarkus.arc.InjectableObserverMethod;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;

import java.lang.reflect.Type;
import java.util.function.Supplier;

import javax.enterprise.inject.spi.EventContext;

/**
 * Observer that calls InfinispanJobRepository.init on InfinispanInitialized, through the
 * repository bean's client proxy.
 */
@SuppressWarnings("all")
public class InfinispanJobRepository_Observer_init_9c56b3556b12cb953ef3dd38715aaf4a6b204617
    implements InjectableObserverMethod {

  private final Supplier declaringProviderSupplier;
  private final Type observedType;

  public InfinispanJobRepository_Observer_init_9c56b3556b12cb953ef3dd38715aaf4a6b204617(
      Supplier declaringProviderSupplier) {
    try {
      this.declaringProviderSupplier = declaringProviderSupplier;
      // Resolved with initialization through the thread's context class loader, so a missing class
      // fails construction rather than the first event.
      this.observedType = Class.forName("org.kie.kogito.jobs.service.repository.infinispan.InfinispanInitialized", true, Thread.currentThread().getContextClassLoader());
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public Type getObservedType() {
    return observedType;
  }

  @Override
  public Class getBeanClass() {
    return org.kie.kogito.jobs.service.repository.infinispan.InfinispanJobRepository.class;
  }

  @Override
  public void notify(EventContext ctx) {
    Object declaringProvider = declaringProviderSupplier.get();
    // The bean reference is looked up again on every event, with a fresh creational context that
    // has no parent contextual.
    Object declaringInstance = ((InjectableReferenceProvider) declaringProvider).get(new CreationalContextImpl<>(null));
    ((org.kie.kogito.jobs.service.repository.infinispan.InfinispanJobRepository) declaringInstance).init((org.kie.kogito.jobs.service.repository.infinispan.InfinispanInitialized) ctx.getEvent());
  }

  @Override
  public String getDeclaringBeanIdentifier() {
    return "911175e4c248c317feaf68461abbf61dc23bc211";
  }

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    // The cast to T is erased, so the original throwable leaves unchanged; the RuntimeException
    // return type only lets callers write throw.
    throw (T) thrown;
  }
}
