// Stand-in for the MiMo ad SDK (an ad service that can't be had here): only what AdView uses.
package com.miui.zeus.mimo.sdk.ad;

public class FloatAd {
    static int gravity;

    /** The gravity that a float ad's view takes in its container. */
    public static void setGravity(int gravity) {
        FloatAd.gravity = gravity;
    }
}
