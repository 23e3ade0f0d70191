// Stand-in for the MiMo ad SDK (an ad service that can't be had here): only what AdView uses.
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    void load(String placeId);

    void show();

    void loadAndShow(String placeId);

    boolean isReady();

    void recycle();
}
