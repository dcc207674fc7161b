/*
 * Replaces an Infinispan server, which cannot be had here: a real Hot Rod server on
 * 127.0.0.1:11222 over an in-process cache manager, with its global state kept in a temporary
 * folder so that caches can be created through the client's administration API.
 */
package org.kie.kogito.jobs.service.stubs;

import io.netty.channel.group.ChannelMatchers;

import java.io.IOException;
import java.nio.file.Files;

import org.infinispan.configuration.global.GlobalConfigurationBuilder;
import org.infinispan.globalstate.ConfigurationStorage;
import org.infinispan.manager.DefaultCacheManager;
import org.infinispan.server.core.admin.embeddedserver.EmbeddedServerAdminOperationHandler;
import org.infinispan.server.hotrod.HotRodServer;
import org.infinispan.server.hotrod.configuration.HotRodServerConfigurationBuilder;

public class InfinispanServer {

    private final DefaultCacheManager cacheManager;
    private HotRodServer server;

    public InfinispanServer() throws IOException {
        GlobalConfigurationBuilder global = new GlobalConfigurationBuilder();
        global.globalState().enable().persistentLocation(Files.createTempDirectory("infinispan").toString())
                .configurationStorage(ConfigurationStorage.OVERLAY);
        cacheManager = new DefaultCacheManager(global.build());
    }

    /**
     * Opens the Hot Rod endpoint; the caches outlive a stop and a new start.
     */
    public void start() {
        server = new HotRodServer();
        server.start(new HotRodServerConfigurationBuilder().host("127.0.0.1").port(11222)
                .adminOperationsHandler(new EmbeddedServerAdminOperationHandler()).build(), cacheManager);
    }

    public void stop() {
        server.getTransport().closeChannels(ChannelMatchers.all()).toCompletableFuture().join();
        server.stop();
    }

    public static void main(String[] args) throws IOException {
        new InfinispanServer().start();
        System.out.println("Infinispan replacement listening on 127.0.0.1:11222");
    }
}
