// Stand-in for the crash-report SDK (not served): it is set up at start and reports nothing.
package com.tencent.feedback.eup;

import android.content.Context;

public class c {
    public static void a(Context context) {
    }

    public static void a(Context context, String dir, boolean enabled) {
    }
}
