/*
 * Tests the collection screen of the user center and the sync of a topic collected while logged
 * out. A topic is collected from its detail screen before any login, then alice logs in and the
 * collection screen opens on its apps tab. On the collections tab a sync dialog appears; once it
 * is confirmed, the topic joins her list. The posts tab is checked last. syncDialog finds the
 * dialog only while it is showing.
 */
package com.torbetra.app.ui.user;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.seldato.droid.tutu.R;
import com.torbetra.app.StoreStandIn;
import com.torbetra.app.common.bean.SpecialInfoBean;
import com.torbetra.app.ui.dialog.SyncCollectDialog;
import com.torbetra.market.activity.AppStartTest;
import com.torbetra.market.activity.ForumTest;
import com.torbetra.market.activity.TutuAppSpecialDetailActivity;
import com.torbetra.market.activity.TutuUserActivityTest;
import com.torbetra.market.activity.TutuUserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My collection: apps, topics and posts in three tabs; a topic collected before the login is synced to the account. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectFragmentTest {

    @org.junit.Before
    public void noAccount() {
        TutuUserActivityTest.signOutAll();
    }

    /**
     * Returns the SyncCollectDialog only while its dialog exists, meaning it is shown, and returns
     * null otherwise.
     */
    static SyncCollectDialog syncDialog(TutuUserCenterActivity center) {
        for (Fragment fragment : center.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SyncCollectDialog && ((DialogFragment) fragment).getDialog() != null) return (SyncCollectDialog) fragment;
        }
        return null;
    }

    @Test
    public void showsTheThreeTabsAndSyncsATopicCollectedBeforeTheLogin() throws Exception {
        StoreStandIn.pointAppAt(RuntimeEnvironment.getApplication());
        SpecialInfoBean topic = new SpecialInfoBean();
        // Topic id "2" is the topic whose detail screen shows the title "Fast and loud".
        topic.setSpacialId("2");
        TutuAppSpecialDetailActivity detail = Robolectric.buildActivity(TutuAppSpecialDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TutuAppSpecialDetailActivity.class)
                        .putExtra("extra_spacial_info", topic)).setup().get();
        assertTrue("topic", AppStartTest.idleUntil(() -> PersonalInformationFragmentTest.shows(detail, "Fast and loud"), 10000));
        // The topic is collected while no account is logged in.
        detail.findViewById(R.id.tutu_special_detail_widget_collect).performClick();
        // The condition is never met, so this only lets the collect action finish within 1000 ms.
        AppStartTest.idleUntil(() -> false, 1000);

        TutuUserActivityTest.login("alice", "alice123");
        // Type 0 opens the user center on the collection screen.
        TutuUserCenterActivity center = Robolectric.buildActivity(TutuUserCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TutuUserCenterActivity.class).putExtra("type", 0)).setup().get();
        ViewPager pager = center.findViewById(R.id.tutu_my_collect_pager_viewpager);
        // The joined visible texts must hold the three tab titles next to each other, in this
        // order.
        assertTrue("tabs", PersonalInformationFragmentTest.shows(center, "Apps|Collections|Posts"));
        assertTrue("apps", AppStartTest.idleUntil(() -> PersonalInformationFragmentTest.shows(center, "Sky Runner"), 10000));
        pager.setCurrentItem(1);
        assertTrue("topics", ForumTest.idleUntil(() -> PersonalInformationFragmentTest.shows(center, "Puzzles for a rainy day"), 10000));
        assertTrue("sync asked", ForumTest.idleUntil(() -> syncDialog(center) != null, 5000));
        // The dialog comes with the first page, while the list's header still closes; a refresh asked before it
        // is back at rest is dropped by the pull-to-refresh frame. The user reads the dialog first.
        ForumTest.idleUntil(() -> false, 2000);
        // Confirming the sync adds the topic collected before the login, so "Fast and loud" then
        // shows on the collections tab.
        syncDialog(center).getDialog().findViewById(R.id.tutu_sync_collect_dialog_nav_sure).performClick();
        assertTrue("synced", ForumTest.idleUntil(() -> PersonalInformationFragmentTest.shows(center, "Fast and loud"), 10000));
        pager.setCurrentItem(2);
        assertTrue("posts", ForumTest.idleUntil(() -> PersonalInformationFragmentTest.shows(center, "High score thread"), 10000));
    }
}
