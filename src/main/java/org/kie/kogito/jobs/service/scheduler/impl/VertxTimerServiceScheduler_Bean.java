/*
 * Registers VertxTimerServiceScheduler with the container. create builds a new instance from the
 * Vertx bean reached through the injected supplier, while get hands out one lazily made client
 * proxy instead of an instance. Identity rests on a fixed identifier string shared by
 * getIdentifier, equals and hashCode, and the bean types are resolved once at construction.
 */
package org.kie.kogito.jobs.service.scheduler.impl;

import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.Objects;
import io.vertx.mutiny.core.Vertx;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.spi.CreationalContext;

/**
 * Container bean for VertxTimerServiceScheduler in application scope, built from the Mutiny Vertx.
 * Callers get the shared client proxy.
 */
public class VertxTimerServiceScheduler_Bean implements InjectableBean, Supplier {

  /**
   * Supplies the provider of the Vertx bean; it is asked again on every create.
   */
  private final Supplier vertxInjectionSupplier;
  private final Set types;

  /**
   * volatile, so a proxy made on one thread is seen fully built on another.
   */
  private volatile VertxTimerServiceScheduler_ClientProxy proxy;

  public VertxTimerServiceScheduler_Bean(Supplier vertxSupplier) {
    try {
      ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
      vertxInjectionSupplier = vertxSupplier;
      Set<Type> types_1 = new HashSet();
      // Resolved with initialization through the context class loader; any failure is rethrown
      // unchecked from the constructor.
      types_1.add(Class.forName("org.kie.kogito.jobs.service.scheduler.impl.VertxTimerServiceScheduler", true, classLoader));
      types_1.add(Class.forName("java.lang.Object", true, classLoader));
      types = Collections.unmodifiableSet(types_1);
    } catch (final Throwable e) {
      throw rethrow(e);
    }
  }

  @Override
  public String getIdentifier() {
    return "c18b1c3848d37ede5cf58fe3df2a9adf43466903";
  }

  private VertxTimerServiceScheduler_ClientProxy proxy() {
    // Read once into a local, so the null check and the return see the same value.
    VertxTimerServiceScheduler_ClientProxy proxy = this.proxy;
    if (proxy == null) {
      proxy = new VertxTimerServiceScheduler_ClientProxy(this);
      this.proxy = proxy;
    }
    return proxy;
  }

  public Object get() {
    // As a Supplier, the bean hands out itself, not a scheduler.
    return this;
  }

  public VertxTimerServiceScheduler create(CreationalContext creationalContext_1) {
    Object reference_1 = vertxInjectionSupplier.get();
    Object injectableInstance_1 = ((InjectableReferenceProvider) reference_1).get(CreationalContextImpl.child((InjectableReferenceProvider) reference_1, creationalContext_1));
    return new VertxTimerServiceScheduler((Vertx) injectableInstance_1);
  }

  public VertxTimerServiceScheduler get(CreationalContext creationalContext) {
    // Returns the proxy, never an instance from create; the creational context is not used.
    return proxy();
  }

  public Set getTypes() {
    return types;
  }

  public Class getScope() {
    return ApplicationScoped.class;
  }

  public Class getBeanClass() {
    return VertxTimerServiceScheduler.class;
  }

  public boolean equals(Object other) {
    if (!Objects.referenceEquals(this, other)) {
      if (other != null) {
        if (other instanceof InjectableBean) {
          // Any InjectableBean with the same identifier is equal, even a different object.
          // hashCode uses the same string, so equal beans hash alike.
          return "c18b1c3848d37ede5cf58fe3df2a9adf43466903".equals(((InjectableBean) other).getIdentifier());
        }
        return false;
      }
      return false;
    }
    return true;
  }

  public int hashCode() {
    return "c18b1c3848d37ede5cf58fe3df2a9adf43466903".hashCode();
  }

  // Rethrows any throwable unchecked, without wrapping it
  private static <T extends Throwable> RuntimeException rethrow(final Throwable throwable) throws T {
    // The unchecked cast is erased, so the throwable is thrown as it is; the return type lets the
    // caller write throw rethrow(e).
    throw (T) throwable;
  }
}
