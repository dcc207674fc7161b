/*
 * Builds the readiness HealthCheck by calling infinispanHealthCheck on the reference that the
 * InfinispanConfiguration bean supplies. The constructor fixes, once, how each parameter is
 * described: the persistence setting goes through the shared config provider, and the
 * RemoteCacheManager is handed over as a lazy Instance. Each create resolves both parameters
 * again. Lookups that ask for Readiness or Any find this bean.
 */
package org.kie.kogito.jobs.service.repository.infinispan;

import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.CurrentInjectionPointProvider;
import io.quarkus.arc.impl.FixedValueSupplier;
import io.quarkus.arc.impl.InstanceProvider;
import io.quarkus.arc.impl.Objects;
import io.quarkus.arc.impl.ParameterizedTypeImpl;
import io.quarkus.arc.impl.Qualifiers;
import io.quarkus.arc.impl.Reflections;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.Dependent;
import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.Any;

import org.eclipse.microprofile.config.inject.ConfigProperty_Shared_AnnotationLiteral;
import org.eclipse.microprofile.health.Readiness;

/**
 * Producer bean for InfinispanConfiguration.infinispanHealthCheck: a dependent @Readiness
 * HealthCheck, its two parameters resolved the same way the initializeCaches observer resolves
 * them.
 */
@SuppressWarnings("all")
public class InfinispanConfiguration_ProducerMethod_infinispanHealthCheck_9f7b9fece59d705d597e6c143b0837a5e9265f27_Bean
    implements InjectableBean, Supplier {

  /**
   * Supplies the declaring bean. Its get() must return an InjectableBean that is also a reference
   * provider, since create and getDeclaringBean cast it both ways.
   */
  private final Supplier declaringProviderSupplier;
  /**
   * Supplies the provider for parameter 0, the Optional<String> persistence setting.
   */
  private final Supplier injectProviderSupplier1;
  /**
   * Supplies the provider for parameter 1, the Instance<RemoteCacheManager>.
   */
  private final Supplier injectProviderSupplier2;
  private final Set types;
  private final Set qualifiers;

  public InfinispanConfiguration_ProducerMethod_infinispanHealthCheck_9f7b9fece59d705d597e6c143b0837a5e9265f27_Bean(
      Supplier declaringProviderSupplier, Supplier supplier) {
    try {
      ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
      this.declaringProviderSupplier = declaringProviderSupplier;
      Set<Annotation> iPQualifiers0 = new HashSet<>();
      // The name member is the key the config provider looks up; the same literal is added again
      // as a binding below.
      iPQualifiers0.add(new ConfigProperty_Shared_AnnotationLiteral("org.eclipse.microprofile.config.configproperty.unconfigureddvalue", "kogito.jobs-service.persistence"));
      Set<Annotation> iPBindings0 = new HashSet<>();
      iPBindings0.add(new ConfigProperty_Shared_AnnotationLiteral("org.eclipse.microprofile.config.configproperty.unconfigureddvalue", "kogito.jobs-service.persistence"));
      // Wraps the config provider with the parameter's type, qualifiers, declaring method and
      // position 0, so that provider sees this injection point as current while it resolves the
      // value.
      CurrentInjectionPointProvider provider0 = new CurrentInjectionPointProvider(this, new FixedValueSupplier(supplier), new ParameterizedTypeImpl(Class.forName("java.util.Optional", true, classLoader), Class.forName("java.lang.String", true, classLoader)), iPQualifiers0, iPBindings0, Reflections.findMethod(org.kie.kogito.jobs.service.repository.infinispan.InfinispanConfiguration.class, "infinispanHealthCheck", java.util.Optional.class, javax.enterprise.inject.Instance.class), 0);
      this.injectProviderSupplier1 = new FixedValueSupplier(provider0);
      // Default qualifiers and position 1. The Instance returned resolves RemoteCacheManager only
      // when get is called on it, which the health check does on each run.
      InstanceProvider provider1 =
          new InstanceProvider(new ParameterizedTypeImpl(Class.forName("javax.enterprise.inject.Instance", true, classLoader), Class.forName("org.infinispan.client.hotrod.RemoteCacheManager", true, classLoader)), Qualifiers.IP_DEFAULT_QUALIFIERS, this, new HashSet<>(), Reflections.findMethod(org.kie.kogito.jobs.service.repository.infinispan.InfinispanConfiguration.class, "infinispanHealthCheck", java.util.Optional.class, javax.enterprise.inject.Instance.class), 1);
      this.injectProviderSupplier2 = new FixedValueSupplier(provider1);
      Set<Type> types = new HashSet<>();
      types.add(Class.forName("org.eclipse.microprofile.health.HealthCheck", true, classLoader));
      types.add(Class.forName("java.lang.Object", true, classLoader));
      this.types = Collections.unmodifiableSet(types);
      Set<Annotation> qualifiers = new HashSet<>();
      qualifiers.add(Readiness.Literal.INSTANCE);
      // Any is listed next to Readiness, so lookups that ask for Any also find this bean.
      qualifiers.add(Any.Literal.INSTANCE);
      this.qualifiers = Collections.unmodifiableSet(qualifiers);
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public String getIdentifier() {
    return "9f7b9fece59d705d597e6c143b0837a5e9265f27";
  }

  @Override
  public Object get() {
    return this;
  }

  @Override
  public org.eclipse.microprofile.health.HealthCheck create(CreationalContext creationalContext) {
    Object declaringProvider = declaringProviderSupplier.get();
    // The declaring reference is the client proxy from InfinispanConfiguration_Bean, so the method
    // runs on the application-scoped instance.
    Object declaringInstance = ((InjectableReferenceProvider) declaringProvider).get(CreationalContextImpl.child(creationalContext));
    // Each parameter gets its own child context, which ties whatever it creates to this
    // HealthCheck's creation.
    Object param0 = ((InjectableReferenceProvider) injectProviderSupplier1.get()).get(CreationalContextImpl.child(creationalContext));
    Object param1 = ((InjectableReferenceProvider) injectProviderSupplier2.get()).get(CreationalContextImpl.child(creationalContext));
    return ((org.kie.kogito.jobs.service.repository.infinispan.InfinispanConfiguration) declaringInstance).infinispanHealthCheck((java.util.Optional) param0, (javax.enterprise.inject.Instance) param1);
  }

  @Override
  public org.eclipse.microprofile.health.HealthCheck get(CreationalContext creationalContext) {
    // Dependent scope: no context keeps the result, so each call runs create and yields a new
    // HealthCheck.
    return create(creationalContext);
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
    return Dependent.class;
  }

  @Override
  public Class getBeanClass() {
    return org.kie.kogito.jobs.service.repository.infinispan.InfinispanConfiguration.class;
  }

  @Override
  public InjectableBean getDeclaringBean() {
    // Cast from the same supplier that create uses, so both see one declaring bean.
    return (InjectableBean) declaringProviderSupplier.get();
  }

  @Override
  public Kind getKind() {
    return Kind.PRODUCER_METHOD;
  }

  @Override
  public boolean equals(Object obj) {
    // Follows the same rule as the declaring bean: equal to itself or to any InjectableBean with
    // this identifier.
    if (!Objects.referenceEquals(this, obj)) {
      if (obj == null) {
        return false;
      }
      if (obj instanceof InjectableBean) {
        return "9f7b9fece59d705d597e6c143b0837a5e9265f27".equals(((InjectableBean) obj).getIdentifier());
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return "9f7b9fece59d705d597e6c143b0837a5e9265f27".hashCode();
  }

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    // Lets a failed class load or method lookup in the constructor leave as the original
    // exception.
    throw (T) thrown;
  }
}
