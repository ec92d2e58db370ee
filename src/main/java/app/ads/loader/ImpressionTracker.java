/*
 * Tracks impressions and clicks for ads shown in views of one placement. registerViews reports the
 * impression through trackImpression and attaches one click listener to the given click views, or
 * to the trigger view when none are given; a click notifies the listener and passes the item to
 * the CampaignCache. The static trackedClicks map, which AdLoader2.loadAds empties, keeps a notice
 * URL from firing twice between clears across every tracker instance. unregisterViews detaches the
 * click listeners, drops the view holders and cancels and releases the cache.
 */
package app.ads.loader;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.ad.AdEventListener2;
import app.ad.AdInfo2;
import app.view.refs.ViewRefHolder;

import com.ralnorio.common.device.concurrent.ThreadPool;
import com.ralnorio.common.model.AdItem;
import com.ralnorio.common.net.CampaignCache;
import com.ralnorio.common.request.UserAgentRequest;
import com.ralnorio.common.setting.PlacementSettingsFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

/***
 * View impression tracking
 */
public final class ImpressionTracker {

    String placementId;
    /**
     * Keyed by the ad title plus a counter, so registering the same ad twice keeps both holders.
     */
    ConcurrentHashMap<String, ViewRefHolder> viewHolders = new ConcurrentHashMap<>();
    /**
     * Supplies the increasing suffix that keeps every viewHolders key distinct.
     */
    private final AtomicInteger registrationCount = new AtomicInteger();
    /**
     * Maps each notice URL already fired to the time it fired; being static, it is shared by every
     * tracker.
     */
    public static ConcurrentMap<String, Long> trackedClicks = new ConcurrentHashMap<>();
    private CampaignCache campaignCache;
    WeakReference<Context> contextRef;
    private int adFormat;
    private AdEventListener2 listener;

    public ImpressionTracker(String placementId, Context context, int adFormat) {
        this.placementId = placementId;
        this.adFormat = adFormat;
        contextRef = new WeakReference<>(context);
        campaignCache = new CampaignCache(context, placementId);

    }

    public static void clearTrackedClicks() {
        try {
            if (trackedClicks != null) {
                trackedClicks.clear();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * The listener is also forwarded to the campaign cache, so both report to the same listener.
     */
    public final void setListener(AdEventListener2 listener) {
        this.listener = listener;
        CampaignCache campaignCache = this.campaignCache;
        if (campaignCache != null) {
            campaignCache.setListener(listener);
        }
    }

    private void cacheCampaign(AdItem campaignItem) {
        campaignCache.handleClick(campaignItem);
    }

    /**
     * Runs only for items not yet marked as reported. A non-empty impression URL leads to an
     * analytics update on the thread pool, a request to that URL and one request for each
     * non-empty entry of the extra URL JSON array; if that array fails to parse, the extra URLs
     * are skipped but the item is still marked. The notice URL is handled separately, and when
     * both URLs are empty the item stays unmarked and is tried again on the next registration.
     */
    private void trackImpression(AdItem campaignItem) {
        try {
            if (!campaignItem.isImpressionReported()) {

                if (!TextUtils.isEmpty(campaignItem.getImpressionUrl())) {

                    ThreadPool.getInstance().execute(new TrackRunnable(this,campaignItem));
                    UserAgentRequest ua = new UserAgentRequest(campaignItem.getImpressionUrl(), 1, campaignItem);
                    ua.parseResponse(null);

                    // additional impression URLs
                    if (!TextUtils.isEmpty(campaignItem.getExtraImpressionUrls())) {
                        try {
                            JSONArray jsonArray = new JSONArray(campaignItem.getExtraImpressionUrls());
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String impression = jsonArray.getString(i);
                                    if (!TextUtils.isEmpty(impression)) {
                                        UserAgentRequest uar = new UserAgentRequest(impression, 1, campaignItem);
                                        uar.parseResponse(null);
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                    campaignItem.markReported();
                }

                // The shared map lets each notice URL fire once until loadAds clears it, even when
                // several items or trackers carry the same URL.
                if (!TextUtils.isEmpty(campaignItem.getNoticeUrl()) && trackedClicks != null) {
                    if (!trackedClicks.containsKey(campaignItem.getNoticeUrl())) {
                        trackedClicks.put(campaignItem.getNoticeUrl(), System.currentTimeMillis());
                        UserAgentRequest ua = new UserAgentRequest(campaignItem.getNoticeUrl(), 1, campaignItem);
                        ua.parseResponse(null);
                        campaignItem.markReported();
                        //cache
                        boolean cacheEnabled = PlacementSettingsFactory.getInstance(contextRef.get())
                                .isCacheEnabled(placementId, adFormat, campaignItem.getTitle());
                        if (cacheEnabled) {
                            campaignCache.cacheCampaign(campaignItem, true);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * A null ad or trigger view is ignored. A null click view list attaches the click listener to
     * the trigger view, while an empty list leaves every view without a listener. The impression
     * is tracked before any view is wired, so it is reported even when setting up the click
     * listeners fails.
     */
    public final void registerViews(AdInfo2 ad, View triggerView, List<View> clickViews) {
        if (ad == null || triggerView == null) {
            return;
        }
        try {
            AdItem campaignItem = (AdItem) ad;
            trackImpression(campaignItem);
            ViewRefHolder holder = new ViewRefHolder();
            List<WeakReference<View>> viewRefs = new ArrayList<>();
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The click is reported to the listener before the item goes to the cache; an
                    // exception from either step is swallowed.
                    try {
                        ImpressionTracker.this.notifyClick(ad);

                        AdItem campaignItem = (AdItem) ad;
                        ImpressionTracker.this.cacheCampaign(campaignItem);
                    } catch (Exception e) {

                    }
                }
            };

            if (clickViews != null) {
                for (View view : clickViews) {
                    view.setOnClickListener(clickListener);
                    viewRefs.add(new WeakReference<>(view));
                }
            } else {
                triggerView.setOnClickListener(clickListener);
                viewRefs.add(new WeakReference<>(triggerView));
            }

            holder.setView(new WeakReference<>(triggerView));
            holder.setViews(viewRefs);

            // Keyed per registration, so every holder is kept until unregisterViews.
            viewHolders.put(ad.getTitle() + "#" + registrationCount.incrementAndGet(), holder);

        } catch (Exception e) {

        }
    }

    /**
     * ConcurrentHashMap lets keys be removed while its key set is iterated; the clear after the
     * loop also drops holders left behind if the loop threw.
     */
    public final void unregisterViews() {
        try {
            if (viewHolders != null && viewHolders.size() > 0) {
                Iterator<String> iterator = viewHolders.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    ViewRefHolder viewHolder = viewHolders.get(key);
                    if (viewHolder != null) {
                        if (viewHolder.getViews() != null && viewHolder.getViews().size() > 0) {
                            for (WeakReference<View> viewWeakReference : viewHolder.getViews()) {
                                if (viewWeakReference != null && viewWeakReference.get() != null) {
                                    viewWeakReference.get().setOnClickListener(null);
                                }
                            }
                        }
                    }
                    viewHolders.remove(key);
                }
            }
        } catch (Exception e) {
        }
        viewHolders.clear();
        listener = null;
        // The cache is cancelled and released on every call, even when no views were registered.
        campaignCache.cancel();
        campaignCache.release();
    }

    private void notifyClick(AdInfo2 ad) {
        AdEventListener2 listener = this.listener;
        if (listener != null) {
            listener.onAdClicked(ad);
        }
    }
}
