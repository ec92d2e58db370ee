package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.seldato.droid.tutu.R;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.StoreStandIn;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.ui.notify.ForumNotifyFragment;
import com.torbetra.app.ui.notify.AppNotifyFragment;
import com.torbetra.app.ui.widget.view.WelvelorLoadMoreWrapper;
import com.torbetra.app.user.bean.TutuAccountInfo;
import com.torbetra.market.notify.PushNotifyManager;
import com.welvelor.android.net.JsonCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Messages: the drawer's message item, the three tabs with their badges, and a message's detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotifyMessageTest {

    /**
     * The first test installs a global RxJava error handler. Setting null restores RxJava's
     * default handling for the tests that follow.
     */
    @org.junit.After
    public void restoreRxErrors() {
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(null);
    }

    /** Signs in through the store's login call and keeps the account, as the login screen does. */
    static void signIn(String name, String password) throws Exception {
        // A one-element array lets the anonymous callback hand its result out, since a plain local
        // used there would have to stay final.
        JSONObject[] account = new JSONObject[1];
        TutuApiClient.getInstance().tutuAccountLogin(name, password, null, new JsonCallback() {
            @Override
            public void onResponse(int code, JSONObject data, String msg) {
                account[0] = data;
            }
        });
        // Waits until the callback has stored the login data. If no answer comes within 10000 ms,
        // the assertion fails before formatAccount could be given null.
        assertTrue(AppStartTest.idleUntil(() -> account[0] != null, 10000));
        TutuAccountInfo info = new TutuAccountInfo();
        info.formatAccount(account[0]);
        AccountManager.getInstance().addAccount(info, true);
    }

    /**
     * Returns the first fragment of the given type among those the activity's fragment manager
     * holds, or null when none has been added yet.
     */
    static <T extends Fragment> T fragment(TutuNotifyMessageActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    static int rows(Fragment f) {
        // A null fragment, or one whose view is not yet created, passes null on and counts as 0
        // rows.
        return rows(f == null || f.getView() == null ? null : AppStartTest.findList(f.getView()));
    }

    /** The rows of a list, its load-more footer left out. */
    static int rows(RecyclerView list) {
        int rows = 0;
        // The loop condition also guards against a null list or adapter, so those count 0. Every
        // position counts unless its view type is the load-more footer. For example, one message
        // plus the footer gives 2 items and 1 row.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            rows += list.getAdapter().getItemViewType(i) == WelvelorLoadMoreWrapper.ITEM_TYPE_LOAD_MORE ? 0 : 1;
        }
        return rows;
    }

    static void badgeStates(View view, java.util.List<Integer> out) {
        // A depth-first walk: each view with the badge icon id adds its visibility, so the list
        // comes out in the tabs' layout order.
        if (view.getId() == R.id.tutu_manager_channel_notify_icon) {
            out.add(view.getVisibility());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                badgeStates(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static TutuNotifyMessageActivity openMessages(TutuMainActivity main) {
        NavigationView drawer = main.findViewById(R.id.nvMain);
        // performIdentifierAction runs the message item's action as a tap would, without the
        // drawer having to be open.
        drawer.getMenu().performIdentifierAction(R.id.menu_message, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TutuNotifyMessageActivity.class.getName(), next.getComponent().getClassName());
        // The messages screen is built from the recorded intent, so it gets whatever extras the
        // drawer put in.
        return Robolectric.buildActivity(TutuNotifyMessageActivity.class, next).setup().get();
    }

    @Test
    public void theDrawerOpensMessagesWhoseTabsShowTheUnreadCountsAndTheMainDot() throws Exception {
        // The home tab's later inserts are the home tab's own matter; here they only get logged.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
        TutuMainActivity main = AppStartTest.startApp();
        signIn("alice", "alice123");
        TutuNotifyMessageActivity messages = openMessages(main);
        // Waits for the forum list to show its one row, so the counts read next are already
        // loaded.
        assertTrue("forum rows", AppStartTest.idleUntil(() -> rows(fragment(messages, ForumNotifyFragment.class)) == 1, 10000));
        assertEquals(1, PushNotifyManager.getInstance().getForumCount());
        assertEquals(1, PushNotifyManager.getInstance().getSystemCount());
        assertEquals(0, PushNotifyManager.getInstance().getAppCount());
        // The total of 2 is forum 1 + system 1 + app 0.
        assertEquals(2, PushNotifyManager.getInstance().getTotalCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tutu_main_widget_message_notify).getVisibility());
        // The tab badges follow the counts, in the tab order forum, app, system.
        java.util.List<Integer> badges = new java.util.ArrayList<>();
        badgeStates(messages.findViewById(R.id.tutu_notify_message_widget_indicator), badges);
        // Expected visibilities: forum visible, app invisible because its count is 0, system
        // visible.
        assertEquals(java.util.Arrays.asList(View.VISIBLE, View.INVISIBLE, View.VISIBLE), badges);
        assertTrue(AppStartTest.visibleTexts(messages).contains("Jump early, then slide."));
    }

    @Test
    public void aMessageOpensItsDetailAndLoadMoreKeepsTheRowsShown() throws Exception {
        StoreStandIn.pointAppAt(RuntimeEnvironment.getApplication());
        signIn("bob", "bob12345");
        TutuNotifyMessageActivity messages = Robolectric.buildActivity(TutuNotifyMessageActivity.class).setup().get();
        AppNotifyFragment apps = fragment(messages, AppNotifyFragment.class);
        assertTrue(AppStartTest.idleUntil(() -> rows(apps) == 1, 10000));
        RecyclerView list = AppStartTest.findList(apps.getView());
        // The list is measured and laid out at 1080x1920 so the RecyclerView creates its child
        // views. Without this, getChildAt(0) would have no row to click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(messages).getNextStartedActivity();
        assertEquals(TutuNotifyMessageDetailActivity.class.getName(), next.getComponent().getClassName());
        TutuNotifyMessageDetailActivity detail = Robolectric.buildActivity(TutuNotifyMessageDetailActivity.class, next).setup().get();
        RecyclerView replies = AppStartTest.findList(detail.getWindow().getDecorView());
        assertTrue("detail rows", AppStartTest.idleUntil(() -> AppStartTest.visibleTexts(detail).contains("Block Stacker"), 10000));
        assertEquals(1, rows(replies));
        // Load-more is called directly. The following idleUntil has a condition that never holds,
        // so it just lets pending work run for 2000 ms before the rows are counted again.
        detail.onLoadMoreRequested();
        AppStartTest.idleUntil(() -> false, 2000);
        assertEquals(1, rows(replies));
    }
}
