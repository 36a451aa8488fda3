/*
 * Stand-in for the host platform's GUID class, which is not available here: keeps the string it
 * is made from and gives it back.
 */
package com.epages.commons.guid;

public class GUID {
    private final String guid;

    public GUID(String guid) {
        this.guid = guid;
    }

    @Override
    public String toString() {
        return guid;
    }
}
