/*
 * Reads the cache client's UDP timeout, in milliseconds, from the unqualified injected
 * Configuration.
 */
package com.epages.aspooldbcache;

import javax.inject.Inject;

import org.apache.commons.configuration.Configuration;

final class AsPoolDBCacheConfigImpl implements AsPoolDBCacheConfig {

    private static final String ASPOOLDBCACHE_SO_TIMEOUT = "AsPoolDBCache.soTimeout";
    private final Configuration config;

    @Inject
    public AsPoolDBCacheConfigImpl (Configuration config){
        this.config = config;
    }

    @Override
    public int getSoTimeout() {
        // Primitive getInt throws NoSuchElementException when the key is absent rather than
        // returning a default.
        return config.getInt(ASPOOLDBCACHE_SO_TIMEOUT);
    }
}
