/*
 * Checks that SettingActivity shows the saved port mode, and that tapping the keep-light toggle
 * saves 0 and switches to the off background. Choosing the second entry of the port dialog is
 * expected to set port 8080, save mode 1 and update the label.
 */
package com.seldato.droid.tutu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.android.weiphone.droid.config.NetworkInfoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingActivityTest {

    @org.junit.Before
    public void setUp() throws Exception {
        WeDroidTestSupport.reset();
    }

    @Test
    public void togglesAndThePortChoiceAreKeptAndShown() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(PortModeNames.names[0], ((TextView) activity.findViewById(R.id.setting_port_mode)).getText().toString());

        activity.findViewById(R.id.keep_light).performClick();
        assertEquals(0, NetworkInfoHelper.getInstance(activity).getKeepLight());
        // The shadow reports which drawable resource the background was created from, which is how
        // the off image is confirmed.
        assertEquals(R.drawable.setting_widget_off, shadowOf(activity.findViewById(R.id.keep_light).getBackground()).getCreatedFromResId());

        activity.findViewById(R.id.select_prot_btn).performClick();
        ListView ports = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.port_list);
        // Item 1 is the second of PortModeNames.names, and the test expects it to map to port 8080
        // and mode 1.
        shadowOf(ports).performItemClick(1);
        assertEquals(8080, AppConfig.port);
        assertEquals(1, NetworkInfoHelper.getInstance(activity).getPortMode());
        assertEquals(PortModeNames.names[1], ((TextView) activity.findViewById(R.id.setting_port_mode)).getText().toString());
        // AppConfig.port is static and outlives this test, so mode 0 is restored for the tests
        // that run after it.
        AppConfig.setPortMode(0);
    }
}
