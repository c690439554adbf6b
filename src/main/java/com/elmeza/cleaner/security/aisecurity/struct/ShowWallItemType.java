package com.elmeza.cleaner.security.aisecurity.struct;

/**
 * Each item carries a fixed int code that matches its declaration order, 0 through 6.
 */
public enum ShowWallItemType {
    BOOST(0),
    AD_LARGE(1),
    DEEP_CLEAN(2),
    AD_MEDIUM(3),
    APP_LOCK(4),
    WIFI(5),
    BROWSER(6);

    private int code = 0;
    private ShowWallItemType(int code) {
        this.code = code;
    }
}
