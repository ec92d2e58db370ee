/*
 * Ad view for the list-app format, whose only change to BasicFormatsAdViewImpl is supplying a
 * ListAppAdHolder as its child holder.
 */
package com.torbetra.app.ads.view;

import android.content.Context;

import com.torbetra.app.ad.core.AdViewHolder;
import com.torbetra.app.ad.core.BasicFormatsAdViewImpl;
import com.torbetra.app.ads.view.listapp.ListAppAdHolder;

public class ListAppFormatsAdView extends BasicFormatsAdViewImpl {

    public ListAppFormatsAdView(Context context) {
        super(context);
    }

    public static ListAppFormatsAdView create(Context context) {
        return new ListAppFormatsAdView(context);
    }

    @Override
    protected AdViewHolder createChildAdView() {
        // A new holder is created on every call.
        return new ListAppAdHolder();
    }
}
