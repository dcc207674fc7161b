/*
 * Describes InfinispanJobRepository to the container: its bean types, its qualifiers
 * @Repository("infinispan") and @Any, its application scope, and how an instance is built. create
 * resolves three constructor dependencies from the injected suppliers, in the order Vertx,
 * JobStreams, RemoteCacheManager, and calls the constructor. get never returns that instance; it
 * hands out a client proxy that resolves the real instance through the scope's context. Two beans
 * compare equal exactly when their identifier strings match.
 */
package org.kie.kogito.jobs.service.repository.infinispan;

import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.Objects;
import io.vertx.core.Vertx;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.Any;

import org.infinispan.client.hotrod.RemoteCacheManager;
import org.kie.kogito.jobs.service.qualifier.Repository_Shared_AnnotationLiteral;
import org.kie.kogito.jobs.service.stream.JobStreams;

@SuppressWarnings("all")
public class InfinispanJobRepository_Bean implements InjectableBean, Supplier {

  private final Set types;
  private final Set qualifiers;

  private final Supplier injectProviderSupplier1;
  private final Supplier injectProviderSupplier2;
  private final Supplier injectProviderSupplier3;

  /**
   * Volatile so that a proxy written by one thread is seen fully constructed by others.
   */
  private volatile InfinispanJobRepository_ClientProxy proxy;

  /**
   * Lazy creation without locking: two threads may each build a proxy and the last write wins.
   * Both proxies forward through this same bean, so either one behaves the same.
   */
  private InfinispanJobRepository_ClientProxy proxy() {
    InfinispanJobRepository_ClientProxy proxy = this.proxy;
    if (proxy == null) {
      proxy = new InfinispanJobRepository_ClientProxy(this);
      this.proxy = proxy;
    }
    return proxy;
  }

  public InfinispanJobRepository_Bean(
      Supplier injectProviderSupplier1,
      Supplier injectProviderSupplier2,
      Supplier injectProviderSupplier3) {
    try {
      // Types are loaded through the thread context class loader with initialization enabled.
      ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
      this.injectProviderSupplier1 = injectProviderSupplier1;
      this.injectProviderSupplier2 = injectProviderSupplier2;
      this.injectProviderSupplier3 = injectProviderSupplier3;
      // Injection points of any of these four types, combined with a matching qualifier, can
      // resolve to this bean.
      Set<Type> types = new HashSet<>();
      types.add(Class.forName("org.kie.kogito.jobs.service.repository.infinispan.InfinispanJobRepository", true, classLoader));
      types.add(Class.forName("java.lang.Object", true, classLoader));
      types.add(Class.forName("org.kie.kogito.jobs.service.repository.impl.BaseReactiveJobRepository", true, classLoader));
      types.add(Class.forName("org.kie.kogito.jobs.service.repository.ReactiveJobRepository", true, classLoader));
      this.types = Collections.unmodifiableSet(types);
      Set<Annotation> qualifiers = new HashSet<>();
      // Injection points must carry @Repository("infinispan") to select this bean; @Any lets
      // programmatic lookups find it as well.
      qualifiers.add(new Repository_Shared_AnnotationLiteral("infinispan"));
      qualifiers.add(Any.Literal.INSTANCE);
      this.qualifiers = Collections.unmodifiableSet(qualifiers);
    } catch (Throwable undeclared$) {
      // Class-loading failures propagate unchanged without being wrapped.
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public String getIdentifier() {
    return "911175e4c248c317feaf68461abbf61dc23bc211";
  }

  @Override
  public Object get() {
    return this;
  }

  @Override
  public InfinispanJobRepository create(CreationalContext creationalContext) {
    // The supplier order must match the InfinispanJobRepository constructor's parameter order.
    // Each dependency gets a child of the caller's creational context, so releasing that context
    // also releases them.
    Object provider1 = injectProviderSupplier1.get();
    Object instance1 = ((InjectableReferenceProvider)provider1).get(CreationalContextImpl.child((InjectableReferenceProvider)provider1, creationalContext));
    Object provider2 = injectProviderSupplier2.get();
    Object instance2 = ((InjectableReferenceProvider)provider2).get(CreationalContextImpl.child((InjectableReferenceProvider)provider2, creationalContext));
    Object provider3 = injectProviderSupplier3.get();
    Object instance3 = ((InjectableReferenceProvider)provider3).get(CreationalContextImpl.child((InjectableReferenceProvider)provider3, creationalContext));
    return new InfinispanJobRepository((Vertx)instance1, (JobStreams)instance2, (RemoteCacheManager)instance3);
  }

  @Override
  public InfinispanJobRepository get(CreationalContext creationalContext) {
    // Returns the shared proxy rather than a new instance; the actual repository is obtained from
    // the application context when the proxy is used.
    return proxy();
  }

  @Override
  public Set getTypes() {
    return types;
  }

  @Override
  public Set getQualifiers() {
    return qualifiers;
  }

  @Override
  public Class getScope() {
    return ApplicationScoped.class;
  }

  @Override
  public Class getBeanClass() {
    return org.kie.kogito.jobs.service.repository.infinispan.InfinispanJobRepository.class;
  }

  @Override
  public boolean equals(Object obj) {
    // True for the same object, or for any InjectableBean reporting this identifier. A different
    // bean object with the same identifier therefore also counts as equal, while null and non-bean
    // objects do not.
    if (!Objects.referenceEquals(this, obj)) {
      if (obj == null) {
        return false;
      }
      if (obj instanceof InjectableBean) {
        return "911175e4c248c317feaf68461abbf61dc23bc211".equals(((InjectableBean) obj).getIdentifier());
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Hashes only the identifier, which keeps the hash consistent with equals.
    return "911175e4c248c317feaf68461abbf61dc23bc211".hashCode();
  }

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    // The unchecked cast lets any throwable escape as-is without a throws clause.
    throw (T) thrown;
  }
}
