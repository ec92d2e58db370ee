package com.welvelor.android.tool.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemSharedTest {

    @Test
    public void valuesAreReadBackUnderTheirKeyAndMissingKeysGiveTheDefault() {
        Context context = RuntimeEnvironment.getApplication();
        SystemShared.saveValue(context, "token", "abc");
        SystemShared.saveValue(context, "download_using_data", 1);
        SystemShared.saveValue(context, "isVip", true);
        SystemShared.saveValue(context, "check_update_interval", 1234567890123L);

        assertEquals("abc", SystemShared.getValue(context, "token", ""));
        assertEquals(1, SystemShared.getValue(context, "download_using_data", 0));
        assertTrue(SystemShared.getValue(context, "isVip", false));
        assertEquals(1234567890123L, SystemShared.getLongValue(context, "check_update_interval", 0L));
        assertEquals(1, SystemShared.getValue(context, "delete_install_file", 1));
        assertEquals("unknown", SystemShared.getValue(context, "tutu_top_versionname", "unknown"));
    }
}
