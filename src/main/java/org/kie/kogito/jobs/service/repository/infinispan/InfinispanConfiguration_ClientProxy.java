/*
 * Stands in for the application-scoped InfinispanConfiguration bean: each overridden method
 * fetches the current instance from the bean's context and forwards the call to it. The proxy
 * keeps only the bean and the context, never an instance of its own, so every call sees whatever
 * instance the context holds at that moment. If bean is still null, the inherited implementation
 * runs instead.
 */
package org.kie.kogito.jobs.service.repository.infinispan;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.impl.ClientProxies;

@SuppressWarnings("all")
public class InfinispanConfiguration_ClientProxy extends org.kie.kogito.jobs.service.repository.infinispan.InfinispanConfiguration
    implements ClientProxy {

  private final org.kie.kogito.jobs.service.repository.infinispan.InfinispanConfiguration_Bean bean;
  private final InjectableContext context;

  public InfinispanConfiguration_ClientProxy(
      org.kie.kogito.jobs.service.repository.infinispan.InfinispanConfiguration_Bean bean) {
    this.bean = bean;
    // The context is looked up once, from the bean's scope, and reused by every arc$delegate call.
    this.context = Arc.container().getActiveContext(bean.getScope());
  }

  private org.kie.kogito.jobs.service.repository.infinispan.InfinispanConfiguration arc$delegate() {
    org.kie.kogito.jobs.service.repository.infinispan.InfinispanConfiguration_Bean bean = this.bean;
    // Resolves the contextual instance on each call, so callers holding the proxy always reach the
    // live instance.
    return (org.kie.kogito.jobs.service.repository.infinispan.InfinispanConfiguration) ClientProxies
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
  public String toString() {
    // bean is final and set after the superclass constructor returns, so it can only be null while
    // that constructor is running; the fallback keeps such early calls on the superclass's own
    // code.
    if (bean != null) {
      return arc$delegate().toString();
    }
    return super.toString();
  }

  @Override
  public org.eclipse.microprofile.health.HealthCheck infinispanHealthCheck(java.util.Optional<String> param0,
      javax.enterprise.inject.Instance<org.infinispan.client.hotrod.RemoteCacheManager> param1) {
    if (bean != null) {
      return arc$delegate().infinispanHealthCheck(param0, param1);
    }
    return super.infinispanHealthCheck(param0, param1);
  }

  @Override
  public void initializeCaches(io.quarkus.runtime.StartupEvent param0, java.util.Optional<String> param1,
      javax.enterprise.inject.Instance<org.infinispan.client.hotrod.RemoteCacheManager> param2,
      javax.enterprise.event.Event<org.kie.kogito.jobs.service.repository.infinispan.InfinispanInitialized> param3) {
    if (bean != null) {
      // Startup cache initialization goes to the real instance, so any state it sets is visible to
      // later isInitialized calls made through this proxy.
      arc$delegate().initializeCaches(param0, param1, param2, param3);
    } else {
      super.initializeCaches(param0, param1, param2, param3);
    }
  }

  @Override
  public java.lang.Boolean isInitialized() {
    if (bean != null) {
      return arc$delegate().isInitialized();
    }
    return super.isInitialized();
  }
}
