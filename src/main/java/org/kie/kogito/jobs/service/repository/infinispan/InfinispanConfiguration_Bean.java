/*
 * Describes InfinispanConfiguration to the container. It builds instances through create, reports
 * the types InfinispanConfiguration and Object and application scope, and hands injections a
 * client proxy instead of the instance. Equality and hashing rest only on the fixed identifier
 * string.
 */
package org.kie.kogito.jobs.service.repository.infinispan;

import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.impl.Objects;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.spi.CreationalContext;

/**
 * Bean definition for InfinispanConfiguration, application scoped with the default qualifiers.
 */
@SuppressWarnings("all")
public class InfinispanConfiguration_Bean implements InjectableBean, Supplier {

  private final Set types;

  /**
   * Volatile so a proxy written by one thread is seen by other threads that read it without locks.
   */
  private volatile InfinispanConfiguration_ClientProxy proxy;

  private InfinispanConfiguration_ClientProxy proxy() {
    InfinispanConfiguration_ClientProxy proxy = this.proxy;
    if (proxy == null) {
      proxy = new InfinispanConfiguration_ClientProxy(this);
      this.proxy = proxy;
    }
    return proxy;
  }

  public InfinispanConfiguration_Bean() {
    try {
      ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
      Set<Type> types = new HashSet<>();
      // Types are loaded through the thread's context class loader; a missing class leaves through
      // rethrow$ unchanged.
      types.add(Class.forName("org.kie.kogito.jobs.service.repository.infinispan.InfinispanConfiguration", true, classLoader));
      types.add(Class.forName("java.lang.Object", true, classLoader));
      this.types = Collections.unmodifiableSet(types);
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public String getIdentifier() {
    return "f1fc9e978acd04847ee5af08b4867964db5e674e";
  }

  @Override
  public Object get() {
    return this;
  }

  @Override
  public InfinispanConfiguration create(CreationalContext creationalContext) {
    // Creates a bare instance with no arguments; the observer and producer methods get their
    // parameters when they are called, not here.
    return new InfinispanConfiguration();
  }

  @Override
  public InfinispanConfiguration get(CreationalContext creationalContext) {
    // Every injection gets the same proxy, whatever the creational context.
    return proxy();
  }

  @Override
  public Set getTypes() {
    return types;
  }

  @Override
  public Class getScope() {
    return ApplicationScoped.class;
  }

  @Override
  public Class getBeanClass() {
    return org.kie.kogito.jobs.service.repository.infinispan.InfinispanConfiguration.class;
  }

  @Override
  public boolean equals(Object obj) {
    // Two bean objects are equal if they are the same object, or if the other is any
    // InjectableBean that reports the same identifier, whatever its class.
    if (!Objects.referenceEquals(this, obj)) {
      if (obj == null) {
        return false;
      }
      if (obj instanceof InjectableBean) {
        return "f1fc9e978acd04847ee5af08b4867964db5e674e".equals(((InjectableBean) obj).getIdentifier());
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return "f1fc9e978acd04847ee5af08b4867964db5e674e".hashCode();
  }

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    // The unchecked cast to T checks nothing at run time, so checked exceptions pass out
    // undeclared; the RuntimeException return type lets callers write throw rethrow$(e) to end the
    // catch block.
    throw (T) thrown;
  }
}
