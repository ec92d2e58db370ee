/*
 * Tests the VIP screen with alice signed in against StoreStandIn. The first test checks that the
 * plan button shows a plan once plans load and that the info web view shows the English asset
 * page. It then confirms a purchase in the pay dialog and checks that the refused payment ends the
 * loading wait and leaves VIP off. The second test checks that the stored isVip flag is rewritten
 * from the profile. open() is the shared setup.
 */
package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.seldato.droid.tutu.R;
import com.torbetra.app.StoreStandIn;
import com.torbetra.app.ui.dialog.AppDialogManager;
import com.welvelor.android.tool.db.SystemShared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** VIP: plans and the page for the language, then a purchase that the payment stand-ins refuse. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    private TutuVipActivity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StoreStandIn.pointAppAt(app);
        NotifyMessageTest.signIn("alice", "alice123");
        return Robolectric.buildActivity(TutuVipActivity.class).setup().get();
    }

    @Test
    public void aPlanLeadsToThePayDialogWhosePaymentFailsAndVipStaysOff() throws Exception {
        TutuVipActivity vip = open();
        TextView openButton = vip.findViewById(R.id.tvVipOpen);
        // Plans load asynchronously; the button text holds "1 month" once the first plan is
        // applied, waited for up to 10 s.
        assertTrue(AppStartTest.idleUntil(() -> openButton.getText().toString().contains("1 month"), 10000));
        // The info page is a local asset chosen by language, here the English one.
        assertEquals("file:///android_asset/tutu_vip_en.html", shadowOf((WebView) vip.findViewById(R.id.wvVipInfo)).getLastLoadedUrl());

        openButton.performClick();
        assertTrue(AppStartTest.idleUntil(() -> vip.getSupportFragmentManager().findFragmentByTag("VIPPay") != null, 10000));
        DialogFragment pay = (DialogFragment) vip.getSupportFragmentManager().findFragmentByTag("VIPPay");
        // Before confirming, no loading dialog exists at the activity level.
        assertNull(vip.getSupportFragmentManager().findFragmentByTag(AppDialogManager.loadingTag));
        pay.getDialog().findViewById(R.id.tvVipPaySure).performClick();
        // The loading dialog sits in the pay dialog's child fragment manager and appears as soon
        // as the confirm button is clicked.
        assertNotNull(pay.getChildFragmentManager().findFragmentByTag(AppDialogManager.loadingTag));
        assertTrue("the refused payment ends the wait", AppStartTest.idleUntil(
                () -> pay.getChildFragmentManager().findFragmentByTag(AppDialogManager.loadingTag) == null, 10000));
        // After the refused payment the stored flag stays false and the time label shows
        // vip_not_been.
        assertFalse(SystemShared.getValue(vip, "isVip", false));
        assertEquals(vip.getString(R.string.vip_not_been), ((TextView) vip.findViewById(R.id.tvVipTime)).getText().toString());
    }

    @Test
    public void theVipStateComesFromTheProfileNotFromAStoredFlag() throws Exception {
        // Stores true first; the poll reads with a default of true, so only a stored false written
        // from the profile passes.
        SystemShared.saveValue(RuntimeEnvironment.getApplication(), "isVip", true);
        TutuVipActivity vip = open();
        assertTrue(AppStartTest.idleUntil(() -> !SystemShared.getValue(vip, "isVip", true), 10000));
    }
}
