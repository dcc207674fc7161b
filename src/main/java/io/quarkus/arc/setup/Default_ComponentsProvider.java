/*
 * Builds the container's beans and observers by hand, giving each bean the objects that supply
 * what it needs, so one bean reaches another only when it is itself created. A single
 * ConfigPropertyProvider serves every configuration injection point. Outside objects such as Vertx
 * and the RemoteCacheManager are wrapped in SingletonBean. The two observers get the same bean
 * objects as the bean list, so the StartupEvent observer and the InfinispanInitialized observer
 * act on the instances the container hands out.
 */
package io.quarkus.arc.setup;

import io.quarkus.arc.Arc;
import io.quarkus.arc.Components;
import io.quarkus.arc.ComponentsProvider;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableObserverMethod;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.InjectionPointProvider;
import io.smallrye.config.inject.ConfigProducerUtil;
import io.vertx.core.Vertx;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.enterprise.context.spi.CreationalContext;
import javax.inject.Singleton;

import org.eclipse.microprofile.config.ConfigProvider;
import org.infinispan.client.hotrod.RemoteCacheManager;
import org.kie.kogito.jobs.service.executor.HttpJobExecutor;
import org.kie.kogito.jobs.service.repository.infinispan.InfinispanConfiguration_Bean;
import org.kie.kogito.jobs.service.repository.infinispan.InfinispanConfiguration_Observer_initializeCaches_6b7a28bd50d11d1d42a41328a72e2bf57fcc7a2c;
import org.kie.kogito.jobs.service.repository.infinispan.InfinispanConfiguration_ProducerMethod_infinispanHealthCheck_9f7b9fece59d705d597e6c143b0837a5e9265f27_Bean;
import org.kie.kogito.jobs.service.repository.infinispan.InfinispanJobRepository_Bean;
import org.kie.kogito.jobs.service.repository.infinispan.InfinispanJobRepository_Observer_init_9c56b3556b12cb953ef3dd38715aaf4a6b204617;
import org.kie.kogito.jobs.service.scheduler.impl.TimerDelegateJobScheduler_Bean;
import org.kie.kogito.jobs.service.scheduler.impl.VertxTimerServiceScheduler_Bean;
import org.kie.kogito.jobs.service.stream.JobStreams;

/**
 * Creates every bean and observer of the application in dependency order and hands each the
 * suppliers its constructor takes. Loaded by Arc.initialize() through
 * META-INF/services/io.quarkus.arc.ComponentsProvider.
 */
@SuppressWarnings("all")
public class Default_ComponentsProvider implements ComponentsProvider {

  @Override
  public Components getComponents() {
    // One provider serves every configuration point; it needs no per-point state because it reads
    // the injection point that is current when it is called.
    ConfigPropertyProvider config = new ConfigPropertyProvider();
    // The factory runs inside the singleton context, so Vertx.vertx() is called once and every
    // bean given this supplier shares that one instance.
    SingletonBean vertx = new SingletonBean("vertx", Vertx.class, ctx -> Vertx.vertx());
    // Wraps the core instance fetched through the vertx bean, with a child creational context that
    // ties that dependency to this bean's creation.
    SingletonBean mutinyVertx = new SingletonBean("mutinyVertx", io.vertx.mutiny.core.Vertx.class,
        ctx -> new io.vertx.mutiny.core.Vertx((Vertx) vertx.get(CreationalContextImpl.child(ctx))));
    SingletonBean remoteCacheManager = new SingletonBean("remoteCacheManager", RemoteCacheManager.class, ctx -> new RemoteCacheManager());
    SingletonBean jobStreams = new SingletonBean("jobStreams", JobStreams.class,
        ctx -> new JobStreams((Vertx) vertx.get(CreationalContextImpl.child(ctx))));
    SingletonBean httpJobExecutor = new SingletonBean("httpJobExecutor", HttpJobExecutor.class,
        ctx -> new HttpJobExecutor((Vertx) vertx.get(CreationalContextImpl.child(ctx))));
    InfinispanConfiguration_Bean infinispanConfiguration = new InfinispanConfiguration_Bean();
    InfinispanJobRepository_Bean infinispanJobRepository = new InfinispanJobRepository_Bean(vertx, jobStreams, remoteCacheManager);
    VertxTimerServiceScheduler_Bean vertxTimerServiceScheduler = new VertxTimerServiceScheduler_Bean(mutinyVertx);
    // The same config provider is passed for four dependencies; it tells them apart by the
    // injection point that is current when each one is resolved.
    TimerDelegateJobScheduler_Bean timerDelegateJobScheduler = new TimerDelegateJobScheduler_Bean(infinispanJobRepository,
        config, config, config, config, httpJobExecutor, vertxTimerServiceScheduler);
    InfinispanConfiguration_ProducerMethod_infinispanHealthCheck_9f7b9fece59d705d597e6c143b0837a5e9265f27_Bean infinispanHealthCheck =
        new InfinispanConfiguration_ProducerMethod_infinispanHealthCheck_9f7b9fece59d705d597e6c143b0837a5e9265f27_Bean(infinispanConfiguration, config);
    List<InjectableBean<?>> beans = List.of(vertx, mutinyVertx, remoteCacheManager, jobStreams, httpJobExecutor,
        infinispanConfiguration, infinispanJobRepository, vertxTimerServiceScheduler, timerDelegateJobScheduler, infinispanHealthCheck);
    // initializeCaches gets the StartupEvent and the config provider for its persistence
    // parameter; init gets InfinispanInitialized and needs the repository bean whose cache field
    // it sets.
    List<InjectableObserverMethod<?>> observers = List.of(
        new InfinispanConfiguration_Observer_initializeCaches_6b7a28bd50d11d1d42a41328a72e2bf57fcc7a2c(infinispanConfiguration, config),
        new InfinispanJobRepository_Observer_init_9c56b3556b12cb953ef3dd38715aaf4a6b204617(infinispanJobRepository));
    return new Components(beans, observers, Collections.emptyList(), Collections.emptyMap());
  }

  /**
   * Resolves a @ConfigProperty injection point, the one current while it is called, through
   * SmallRye Config.
   */
  static class ConfigPropertyProvider implements InjectableReferenceProvider, Supplier {

    @Override
    public Object get(CreationalContext creationalContext) {
      // The property's name and type come from the current injection point, for example the name
      // kogito.jobs-service.persistence and the type Optional<String> for the health check
      // parameter.
      return ConfigProducerUtil.getValue(InjectionPointProvider.get(), ConfigProvider.getConfig());
    }

    @Override
    public Object get() {
      // Returning itself lets the provider be passed where a Supplier of a reference provider is
      // expected.
      return this;
    }
  }

  /**
   * A singleton bean with the default qualifiers for an object from outside the application's
   * beans; its instance is made once, on first use.
   */
  static class SingletonBean implements InjectableBean, Supplier {

    private final String identifier;
    private final Class type;
    private final Function<CreationalContext, Object> factory;

    SingletonBean(String identifier, Class type, Function<CreationalContext, Object> factory) {
      this.identifier = identifier;
      this.type = type;
      this.factory = factory;
    }

    @Override
    public String getIdentifier() {
      return identifier;
    }

    @Override
    public Object get() {
      return this;
    }

    @Override
    public Object create(CreationalContext creationalContext) {
      return factory.apply(creationalContext);
    }

    @Override
    public Object get(CreationalContext creationalContext) {
      // Delegates to the active Singleton context, which calls create on the first request and
      // returns the kept instance after that.
      return Arc.container().getActiveContext(Singleton.class).get(this, creationalContext);
    }

    @Override
    public Set getTypes() {
      // The bean matches its given type or Object only; no supertypes of type are added, so a
      // lookup by an interface that type implements does not find it.
      return Set.of(type, Object.class);
    }

    @Override
    public Class getScope() {
      return Singleton.class;
    }

    @Override
    public Class getBeanClass() {
      return type;
    }
  }
}
