package sdk.base.component.ad.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import sdk.base.nativead.core.AdError;
import sdk.base.nativead.core.AdListener;

/**
 * Stand-in for the ad SDK core's ad loader. There is no ad service here, so every load ends,
 * on the main thread, with a "no fill" error.
 */
public class AdLoader {
    private final Context context;
    private final String unitId;
    private int adType;
    private AdListener listener;

    public AdLoader(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdError(new AdError("no fill for unit " + unitId));
                }
            }
        });
    }
}
