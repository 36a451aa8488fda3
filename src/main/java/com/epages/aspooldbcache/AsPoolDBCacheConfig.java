/*
 * Supplies the socket read timeout used by the cache client's UDP requests.
 */
package com.epages.aspooldbcache;

interface AsPoolDBCacheConfig {
    int getSoTimeout();
}
