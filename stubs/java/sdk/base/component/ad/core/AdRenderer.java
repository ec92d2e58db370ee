package sdk.base.component.ad.core;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import sdk.base.nativead.core.AdListener;
import sdk.base.nativead.core.NativeAd;

/**
 * Stand-in for the ad SDK core's renderer: a tap on a registered view reports click start,
 * click and click end for the ad; there is no click-through service.
 */
public class AdRenderer {
    private final List<View> views = new ArrayList<>();
    private AdListener listener;

    public AdRenderer(String unitId, Context context, int adType) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void registerView(final NativeAd ad, View container, List<View> clickViews) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClickStart(ad);
                    listener.onAdClicked(ad);
                    listener.onAdClickEnd(ad);
                }
            }
        };
        for (View v : clickViews) {
            if (v != null) {
                v.setOnClickListener(click);
                views.add(v);
            }
        }
    }

    public void destroy() {
        for (View v : views) {
            v.setOnClickListener(null);
        }
        views.clear();
        listener = null;
    }
}
