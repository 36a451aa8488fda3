package com.epages.aspooldbcache;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Qualifies the Configuration read from ServerConfig.xml.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@interface AsPoolCacheDB {
}
