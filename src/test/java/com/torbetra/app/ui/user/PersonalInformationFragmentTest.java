/*
 * Tests editing alice's personal information screen in the user center, from loading it to each
 * change that is sent to the store and shown back. Name and gender go through dialog fragments.
 * Country goes through a country list activity that the test builds from the captured intent and
 * whose result it hands back by hand. Birthday goes through an alert dialog's number pickers. The
 * icon goes through a pick intent, then a crop intent, and ends with a 32 hex character avatar
 * value read from the store by reflection. The static helpers search shown dialogs, view trees and
 * visible texts, and MyCollectFragmentTest uses shows as well.
 */
package com.torbetra.app.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.seldato.droid.tutu.R;
import com.torbetra.market.activity.AppStartTest;
import com.torbetra.market.activity.TutuCountryListActivity;
import com.torbetra.market.activity.TutuUserActivityTest;
import com.torbetra.market.activity.TutuUserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Personal information from the user center: name, gender, country, birthday and icon, each sent to the store and shown back. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInformationFragmentTest {

    @org.junit.Before
    public void noAccount() {
        TutuUserActivityTest.signOutAll();
    }

    /**
     * Joins the visible texts with "|", so a search can span neighbouring texts. For example,
     * "Apps|Collections|Posts" matches three tab titles in a row.
     */
    static boolean shows(Activity activity, String text) {
        return String.join("|", AppStartTest.visibleTexts(activity)).contains(text);
    }

    /**
     * Searches only dialog fragments whose dialog exists and returns the first view with this id,
     * or null if none has it.
     */
    static View dialogView(TutuUserCenterActivity activity, int id) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                View found = ((DialogFragment) fragment).getDialog().findViewById(id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Collects NumberPickers depth first in child order, so their order in out follows their
     * layout order.
     */
    static void pickers(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) out.add((NumberPicker) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) pickers(((ViewGroup) view).getChildAt(i), out);
    }

    @Test
    public void editsNameGenderCountryBirthdayAndIcon() throws Exception {
        TutuUserActivityTest.login("alice", "alice123");
        TutuUserCenterActivity center = Robolectric.buildActivity(TutuUserCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TutuUserCenterActivity.class).putExtra("type", 2)).setup().get();
        // The store's starting data for alice has country Canada and birthday 1995-4-12.
        assertTrue("loaded", AppStartTest.idleUntil(() -> shows(center, "Canada") && shows(center, "1995-4-12"), 10000));

        center.findViewById(R.id.personal_information_user_name).performClick();
        AppStartTest.idleUntil(() -> dialogView(center, R.id.tutu_modify_user_name_edit) != null, 2000);
        ((EditText) dialogView(center, R.id.tutu_modify_user_name_edit)).setText("alicia");
        dialogView(center, R.id.tutu_modify_user_name_dialog_nav_sure).performClick();
        assertTrue("name", AppStartTest.idleUntil(() -> shows(center, "alicia"), 10000));

        center.findViewById(R.id.personal_information_gender).performClick();
        AppStartTest.idleUntil(() -> dialogView(center, R.id.tutu_modify_user_gender_man_view) != null, 2000);
        dialogView(center, R.id.tutu_modify_user_gender_man_view).performClick();
        assertTrue("gender", AppStartTest.idleUntil(() -> shows(center, "Male"), 10000));

        center.findViewById(R.id.personal_information_country).performClick();
        // The country list is opened for a result. Robolectric does not run it, so the test builds
        // it from the captured intent.
        ShadowActivity.IntentForResult toCountries = shadowOf(center).getNextStartedActivityForResult();
        TutuCountryListActivity countries = Robolectric.buildActivity(TutuCountryListActivity.class, toCountries.intent).setup().get();
        assertTrue("countries", AppStartTest.idleUntil(() -> shows(countries, "Japan"), 10000));
        ((EditText) countries.findViewById(R.id.tutu_select_country_search_input)).setText("Jap");
        // Typing "Jap" filters out Canada, and the next check shows Japan is still listed.
        assertTrue("search", AppStartTest.idleUntil(() -> !shows(countries, "Canada"), 2000));
        assertTrue(shows(countries, "Japan"));
        RecyclerView list = countries.findViewById(R.id.tutu_main_pull_list);
        // Only rows laid out now are children of the list. A matching row out of view would not be
        // clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.tutu_country_item_click_view);
            if (row != null && String.join("|", texts(row)).contains("Japan")) row.performClick();
        }
        assertTrue(countries.isFinishing());
        // The list's result code and intent are handed back to the user center by hand, which
        // stands in for the system returning them.
        shadowOf(center).receiveResult(toCountries.intent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertTrue("country", AppStartTest.idleUntil(() -> shows(center, "Japan"), 10000));

        center.findViewById(R.id.personal_information_birthday).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        pickers(picker.getWindow().getDecorView(), wheels);
        // The wheels are set as year, month and day. The values 2001, 2 and 28 are expected to
        // show as "2001-02-28", with the month and day padded.
        wheels.get(0).setValue(2001);
        wheels.get(1).setValue(2);
        wheels.get(2).setValue(28);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue("birthday", AppStartTest.idleUntil(() -> shows(center, "2001-02-28"), 10000));

        center.findViewById(R.id.tutu_personal_information_user_icon_view).performClick();
        AppStartTest.idleUntil(() -> dialogView(center, R.id.tutu_modify_user_icon_select_picture) != null, 2000);
        dialogView(center, R.id.tutu_modify_user_icon_select_picture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked image URI is given back as the result. The screen then starts a crop intent
        // for it.
        shadowOf(center).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(center).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The crop result carries a 300 by 300 bitmap in the "data" extra.
        shadowOf(center).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // The account is looked up as "alicia" because the name was changed earlier in this test.
        // The avatar must become 32 lowercase hex characters.
        assertTrue("icon", AppStartTest.idleUntil(() -> avatarOf("alicia").matches("[0-9a-f]{32}"), 10000));
    }

    /**
     * Collects the text of every TextView depth first, including nested ones. Buttons and
     * EditTexts are TextViews, so their text is included too.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof android.widget.TextView) out.add(((android.widget.TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /**
     * Reads the avatar from StoreServer's static find by reflection. It returns "" when there is
     * no account and "null" when the record has no avatar, since String.valueOf of a null Object
     * gives "null". A reflection failure becomes an AssertionError so the test fails.
     */
    @SuppressWarnings("unchecked")
    static String avatarOf(String name) {
        try {
            java.lang.reflect.Method find = Class.forName("StoreServer").getDeclaredMethod("find", String.class, String.class, String.class);
            find.setAccessible(true);
            Object account = find.invoke(null, "accounts", "user_name", name);
            return account == null ? "" : String.valueOf(((java.util.Map<String, Object>) account).get("avatar"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
