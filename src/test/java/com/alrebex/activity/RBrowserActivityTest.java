/*
 * Checks that RBrowserActivity, started with a URL and two id extras, loads that URL in its
 * WebView and, right after setup, shows the loading layer and hides the back control.
 */
package com.alrebex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.alrebex.open.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RBrowserActivityTest {

    @Test
    public void theOfferPageIsLoadedFromItsUrlWhileTheLoadingLayerShows() {
        String url = "https://offers.example/wall?unit=7";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RBrowserActivity.class)
                .putExtra(RBrowserActivity.PARAM_URL, url)
                .putExtra(RBrowserActivity.UNITY_ID, "7")
                .putExtra(RBrowserActivity.UNIQUELY_ID, "u1");
        // setup() runs create, start and resume and lays the screen out, so the views read below
        // are in their first-shown state.
        RBrowserActivity activity = Robolectric.buildActivity(RBrowserActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.ic_rsdk_webview);
        // The shadow records the last URL handed to the WebView, and it must equal the extra
        // unchanged.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ic_rsdk_webview_loading_layer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ic_rsdk_webview_back).getVisibility());
    }
}
