// Stand-in for the MiMo ad SDK (an ad service that can't be had here): only what AdView uses.
// An "ad" is a placeholder view, a solid colour with its type as a word; callbacks come at once.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {
    // One colour per AdType, in its order: banner, splash, interstitial, float, download.
    private static final int[] COLORS = {0xFF1565C0, 0xFF2E7D32, 0xFF6A1B9A, 0xFFE65100, 0xFFC62828};

    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
        return new Worker(context, container, listener, type);
    }

    private static class Worker implements IAdWorker {
        private final Context context;
        private final ViewGroup container;
        private final MimoAdListener listener;
        private final AdType type;
        private View loaded;
        private View shown;

        Worker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
            this.context = context;
            this.container = container;
            this.listener = listener;
            this.type = type;
        }

        /**
         * This stub ignores placeId, so every placement gets the same placeholder view. In the
         * real SDK, the ID selects which ad slot is requested from the ad service.
         */
        @Override
        public void load(String placeId) {
            TextView ad = new TextView(context);
            ad.setText(type.name());
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(COLORS[type.ordinal()]);
            ad.setPadding(24, 24, 24, 24);
            ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClick();
                    if (type == AdType.AD_STIMULATE_DOWNLOAD) {
                        listener.onStimulateSuccess();
                    }
                }
            });
            loaded = ad;
            listener.onAdLoaded(1);
        }

        @Override
        public void show() {
            if (loaded == null) {
                listener.onAdFailed("no ad loaded");
                return;
            }
            if (shown != null) {
                container.removeView(shown);
            }
            shown = loaded;
            loaded = null;
            container.addView(shown, type == AdType.AD_FLOAT_AD
                    ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, FloatAd.gravity)
                    : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            listener.onAdPresent();
        }

        @Override
        public void loadAndShow(String placeId) {
            load(placeId);
            show();
        }

        @Override
        public boolean isReady() {
            return loaded != null;
        }

        @Override
        public void recycle() {
            if (shown != null) {
                container.removeView(shown);
            }
            shown = null;
            loaded = null;
            listener.onAdDismissed();
        }
    }
}
