// Stand-in for the uninstall watcher's Java side (com.uninstall), which is not available; its native half is
// stubs/native/libuninstall.c, loaded by StartActivity's System.loadLibrary("uninstall").
package com.uninstall;

public class NativeClass {
    /** Starts the native part; the stand-in's native part watches nothing and returns at once. */
    public native void init();
}
