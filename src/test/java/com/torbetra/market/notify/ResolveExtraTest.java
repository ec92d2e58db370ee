package com.torbetra.market.notify;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResolveExtraTest {

    @Test
    public void theDeepLinkExtraArrivesWithEachFieldInItsPlace() {
        ResolveExtra extra = new ResolveExtra();
        extra.setType("special");
        extra.setRelateId("42");
        extra.setAppId("7");
        Intent intent = new Intent().putExtra("extra_obj", extra);

        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        received.setExtrasClassLoader(ResolveExtra.class.getClassLoader());
        ResolveExtra read = received.getParcelableExtra("extra_obj");

        assertEquals("special", read.getType());
        assertEquals("42", read.getRelateId());
        assertEquals("7", read.getAppId());
        assertEquals(null, read.getAction());
    }
}
