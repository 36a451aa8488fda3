/*
 * Looks up shops in the cache server and checks whether it answers.
 */
package com.epages.aspooldbcache;

import java.io.IOException;

public interface ShopInfoService {
    ShopInfo get(String servername, String shopid) throws IOException;

    boolean isAvailable();
}
