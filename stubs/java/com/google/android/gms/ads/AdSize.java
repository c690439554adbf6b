// Stand-in for Google Mobile Ads (not served): an ad's size in dp; FULL_WIDTH fills the parent.
package com.google.android.gms.ads;

public final class AdSize {
    public static final int FULL_WIDTH = -1;

    public AdSize(int width, int height) {
    }
}
