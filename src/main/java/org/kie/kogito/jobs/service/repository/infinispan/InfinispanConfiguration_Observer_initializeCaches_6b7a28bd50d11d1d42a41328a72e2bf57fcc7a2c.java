/*
 * Wires InfinispanConfiguration.initializeCaches up as an observer of StartupEvent. The
 * constructor prepares one provider for each non-event parameter of that method: the
 * Optional<String> config value, an Instance<RemoteCacheManager> lookup and an
 * Event<InfinispanInitialized> emitter. Each provider is wrapped in a supplier that always returns
 * it. On notify, the application-scoped InfinispanConfiguration instance is fetched or created.
 * The three arguments are resolved under one creational context, initializeCaches is called with
 * the startup event, and the context is released. If the application context is not active, a
 * ContextNotActiveException is thrown instead.
 */
package org.kie.kogito.jobs.service.repository.infinispan;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.InjectableObserverMethod;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.CurrentInjectionPointProvider;
import io.quarkus.arc.impl.EventProvider;
import io.quarkus.arc.impl.FixedValueSupplier;
import io.quarkus.arc.impl.InstanceProvider;
import io.quarkus.arc.impl.ParameterizedTypeImpl;
import io.quarkus.arc.impl.Qualifiers;
import io.quarkus.arc.impl.Reflections;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.ContextNotActiveException;
import javax.enterprise.context.spi.Contextual;
import javax.enterprise.inject.Default;
import javax.enterprise.inject.spi.EventContext;

import org.eclipse.microprofile.config.inject.ConfigProperty_Shared_AnnotationLiteral;

@SuppressWarnings("all")
public class InfinispanConfiguration_Observer_initializeCaches_6b7a28bd50d11d1d42a41328a72e2bf57fcc7a2c
    implements InjectableObserverMethod {

  /**
   * Yields the InjectableBean for InfinispanConfiguration; used both to build the Instance
   * provider and to look up the declaring instance in notify.
   */
  private final Supplier declaringProviderSupplier;
  private final Supplier observerProviderSupplier1;
  private final Supplier observerProviderSupplier2;
  private final Supplier observerProviderSupplier3;
  private final Type observedType;

  public InfinispanConfiguration_Observer_initializeCaches_6b7a28bd50d11d1d42a41328a72e2bf57fcc7a2c(
      Supplier declaringProviderSupplier, Supplier supplier) {
    try {
      this.declaringProviderSupplier = declaringProviderSupplier;
      Set<Annotation> iPQualifiers0 = new HashSet<>();
      // Binds the Optional<String> parameter to the config property
      // kogito.jobs-service.persistence; the same literal serves as both qualifier and binding.
      iPQualifiers0.add(new ConfigProperty_Shared_AnnotationLiteral("org.eclipse.microprofile.config.configproperty.unconfigureddvalue", "kogito.jobs-service.persistence"));
      Set<Annotation> iPBindings0 = new HashSet<>();
      iPBindings0.add(new ConfigProperty_Shared_AnnotationLiteral("org.eclipse.microprofile.config.configproperty.unconfigureddvalue", "kogito.jobs-service.persistence"));
      // The trailing 1 is the parameter position within initializeCaches, counting the
      // StartupEvent as 0. The listed parameter types must match that method's signature for the
      // reflective lookup to find it.
      CurrentInjectionPointProvider provider0 = new CurrentInjectionPointProvider(null, new FixedValueSupplier(supplier), new ParameterizedTypeImpl(Class.forName("java.util.Optional", true, Thread.currentThread().getContextClassLoader()), Class.forName("java.lang.String", true, Thread.currentThread().getContextClassLoader())), iPQualifiers0, iPBindings0, Reflections.findMethod(org.kie.kogito.jobs.service.repository.infinispan.InfinispanConfiguration.class, "initializeCaches", io.quarkus.runtime.StartupEvent.class, java.util.Optional.class, javax.enterprise.inject.Instance.class, javax.enterprise.event.Event.class), 1);
      this.observerProviderSupplier1 = new FixedValueSupplier(provider0);
      Set<Annotation> providerQualifiers1 = Qualifiers.IP_DEFAULT_QUALIFIERS;
      Set<Annotation> iPBindings1 = new HashSet<>();
      // Instance<RemoteCacheManager> at parameter position 2, with default qualifiers and the
      // declaring bean passed in, so the cache manager can be resolved lazily inside
      // initializeCaches.
      InstanceProvider provider1 =
          new InstanceProvider(new ParameterizedTypeImpl(Class.forName("javax.enterprise.inject.Instance", true, Thread.currentThread().getContextClassLoader()), Class.forName("org.infinispan.client.hotrod.RemoteCacheManager", true, Thread.currentThread().getContextClassLoader())), providerQualifiers1, ((InjectableBean) declaringProviderSupplier.get()), iPBindings1, Reflections.findMethod(org.kie.kogito.jobs.service.repository.infinispan.InfinispanConfiguration.class, "initializeCaches", io.quarkus.runtime.StartupEvent.class, java.util.Optional.class, javax.enterprise.inject.Instance.class, javax.enterprise.event.Event.class), 2);
      this.observerProviderSupplier2 = new FixedValueSupplier(provider1);
      Set<Annotation> providerQualifiers2 = new HashSet<>();
      providerQualifiers2.add(Default.Literal.INSTANCE);
      // The Event<InfinispanInitialized> provider uses only the @Default qualifier, so events
      // fired through it carry that qualifier.
      EventProvider provider2 =
          new EventProvider(new ParameterizedTypeImpl( Class.forName("javax.enterprise.event.Event", true, Thread.currentThread().getContextClassLoader()), Class.forName("org.kie.kogito.jobs.service.repository.infinispan.InfinispanInitialized", true, Thread.currentThread().getContextClassLoader())), providerQualifiers2);
      this.observerProviderSupplier3 = new FixedValueSupplier(provider2);
      // Observed event type
      this.observedType = Class.forName("io.quarkus.runtime.StartupEvent", true, Thread.currentThread().getContextClassLoader());
    } catch (Throwable undeclared$) {
      // Any failure here, such as a class that cannot be loaded by Class.forName, propagates
      // unchanged and unwrapped.
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public Type getObservedType() {
    return observedType;
  }

  @Override
  public Class getBeanClass() {
    return org.kie.kogito.jobs.service.repository.infinispan.InfinispanConfiguration.class;
  }

  @Override
  public void notify(EventContext ctx) {
    // Parent creational context for the three parameter objects; each is resolved under a child of
    // it so they can be released together.
    CreationalContextImpl creationalContext = new CreationalContextImpl(null);
    Object declaringBean = declaringProviderSupplier.get();
    InjectableContext context = Arc.container().getActiveContext(ApplicationScoped.class);
    if (context != null) {
      // Reuses the existing InfinispanConfiguration instance; only when none exists yet is one
      // created through the context with a fresh creational context.
      Object declaringInstance = context.get((Contextual)declaringBean);
      if (declaringInstance == null) {
        declaringInstance = context.get(((Contextual)declaringBean), new CreationalContextImpl<>(((Contextual)declaringBean)));
      }
      // Arguments are resolved in parameter order: the event itself, then the config value, the
      // RemoteCacheManager Instance and the Event emitter.
      Object eventArg0 = ctx.getEvent();
      Object eventParam1 = ((InjectableReferenceProvider)observerProviderSupplier1.get()).get(CreationalContextImpl.child(creationalContext));
      Object eventParam2 = ((InjectableReferenceProvider)observerProviderSupplier2.get()).get(CreationalContextImpl.child(creationalContext));
      Object eventParam3 = ((InjectableReferenceProvider)observerProviderSupplier3.get()).get(CreationalContextImpl.child(creationalContext));
      ((org.kie.kogito.jobs.service.repository.infinispan.InfinispanConfiguration)declaringInstance).initializeCaches((io.quarkus.runtime.StartupEvent)eventArg0, (java.util.Optional)eventParam1, (javax.enterprise.inject.Instance)eventParam2, (javax.enterprise.event.Event)eventParam3);
      // Frees the dependent objects created for the parameters once initializeCaches has returned.
      creationalContext.release();
    } else {
      throw new ContextNotActiveException("Context not active: javax.enterprise.context.ApplicationScoped");
    }
  }

  @Override
  public int getPriority() {
    // Uses the default observer priority, the same as any observer that declares none.
    return javax.enterprise.inject.spi.ObserverMethod.DEFAULT_PRIORITY;
  }

  @Override
  public String getDeclaringBeanIdentifier() {
    // Fixed identifier linking this observer to its declaring bean.
    return "f1fc9e978acd04847ee5af08b4867964db5e674e";
  }

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    // The cast to T is unchecked, so the original throwable is thrown as-is; the RuntimeException
    // return type only lets callers write throw rethrow$(...).
    throw (T) thrown;
  }
}
