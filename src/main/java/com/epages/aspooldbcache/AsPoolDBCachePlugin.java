/*
 * Wires the cache client into the injector. The ServerConfig.xml provider and the @AsPoolCacheDB
 * Configuration it produces are singletons, so the XML is loaded once, while the config and
 * service bindings carry no scope.
 */
package com.epages.aspooldbcache;

import com.epages.plugin.AbstractPlugin;
import com.google.inject.Singleton;

import org.apache.commons.configuration.Configuration;

public final class AsPoolDBCachePlugin extends AbstractPlugin {

    @Override
    protected void configure() {
        bind(ServerConfigXmlProvider.class).in(Singleton.class);
        bind(Configuration.class).annotatedWith(AsPoolCacheDB.class).toProvider(ServerConfigXmlProvider.class).in(Singleton.class);
        bind(AsPoolDBCacheConfig.class).to(AsPoolDBCacheConfigImpl.class);
        bind(ShopInfoService.class).to(ShopInfoServiceImpl.class);
        bindToDefaultConfig("conf/aspooldbcache.conf");
    }
}
