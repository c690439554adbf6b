/*
 * Rates a URL as unknown, white or black. Each rating carries a fixed int code from 0 to 2,
 * returned by getValue.
 */
package com.elmeza.cleaner.security.browser.struct;

public enum UrlSafeType {
    TYPE_UNKNOWN(0),
    TYPE_WHITE(1),
    TYPE_BLACK(2);

    private int value;
    UrlSafeType(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }
}
