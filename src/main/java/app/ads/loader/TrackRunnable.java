/*
 * Runs on the thread pool from ImpressionTracker.trackImpression and records an impression in the
 * analytics store for the item's id under the tracker's placement; when the context has been
 * collected nothing is recorded, and exceptions are swallowed.
 */
package app.ads.loader;

import android.content.Context;

import com.ralnorio.common.db.AnalyticsStore;
import com.ralnorio.common.db.CacheStoreFactory;
import com.ralnorio.common.model.AdItem;

final  class TrackRunnable implements Runnable {
    final ImpressionTracker tracker;
    final AdItem item;

    TrackRunnable(ImpressionTracker tracker, AdItem adItem) {
        this.tracker = tracker;
        this.item = adItem;
    }

    @Override
    public final void run() {
        try {
            Context context = tracker.contextRef.get();
            if (context != null) {
                AnalyticsStore analyticsStore = AnalyticsStore.getInstance(CacheStoreFactory.getInstance(context));
                // record the impression
                analyticsStore.updateImpression(item.getTitle(), tracker.placementId);
            }
        } catch (Exception e) {
        }
    }
}
