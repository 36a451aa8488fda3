/*
 * Holds the shop GUID and store name parsed from a cache server reply; ShopInfoServiceImpl fills
 * it through the setters after default construction.
 */
package com.epages.aspooldbcache;

import com.epages.commons.guid.GUID;

public class ShopInfo {
    private GUID guid;
    private String storename;

    public GUID getGuid() {
        return guid;
    }

    public void setGuid(GUID guid) {
        this.guid = guid;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }
}
