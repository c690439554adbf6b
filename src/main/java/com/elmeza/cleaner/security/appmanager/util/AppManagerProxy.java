/*
 * Callback receiving each package's summed cache, data and code size.
 */
package com.elmeza.cleaner.security.appmanager.util;

public interface AppManagerProxy {

    void getAppSize(String pkgName,long size);
}
