/*
 * Loads ranking pages through RankingListPresenter against StoreStandIn and collects what its
 * callback hands a fake FragmentListView. The checks cover three things: the first page splits off
 * three top cards, a failed load steps the page counter back, and later pages get continuous rank
 * numbers.
 */
package com.torbetra.app.request2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.seldato.droid.tutu.R;
import com.torbetra.app.StoreStandIn;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.RankingAppHelper;
import com.torbetra.app.uibean.FragmentListNetBean;
import com.torbetra.app.view2.FragmentListView;
import com.torbetra.market.activity.AppStartTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The ranking pages against the store stand-in: the top-three split and the page stepping back on failure. */
@RunWith(RobolectricTestRunner.class)
public class RankingListPresenterTest {

    /**
     * Every page bound by the callback, in order of arrival.
     */
    final List<FragmentListNetBean> pages = new ArrayList<>();
    /**
     * Messages from showLoadListError and showError, in order.
     */
    final List<String> errors = new ArrayList<>();
    Activity activity;

    /**
     * Minimal view: getContext returns activity, which the test sets before its first load.
     */
    final FragmentListView view = new FragmentListView() {
        public void showLoadListError(String message) { errors.add(message); }
        public void showProgress() { }
        public void hideProgress() { }
        public void showError(String message) { errors.add(message); }
        public void bindData(FragmentListNetBean data) { pages.add(data); }
        public Context getContext() { return activity; }
    };

    /**
     * Posts one request and idles until a new page has been bound; if none arrives within 10 s,
     * pages.get(before) fails with an index error.
     */
    FragmentListNetBean load(RankingListPresenter presenter, String reset) throws Exception {
        int before = pages.size();
        presenter.postServerNet(new io.reactivex.disposables.CompositeDisposable(), presenter.createCallback(view), reset, "game_download", "");
        AppStartTest.idleUntil(() -> pages.size() > before, 10000);
        return pages.get(before);
    }

    @Test
    public void firstPageSplitsTopThreeAndAFailedPageIsAskedAgain() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Pointed before the presenter exists, so every request goes to the store.
        StoreStandIn.pointAppAt(activity.getApplication());
        RankingListPresenter presenter = new RankingListPresenter(activity);

        // Fifteen games by downloads: three top cards, then the list from rank 4.
        FragmentListNetBean first = load(presenter, "0");
        // 3 top cards + 12 list rows = the 15 games.
        assertEquals(3, first.rankUpList.size());
        assertEquals("Sky Runner", ((ListAppBean) first.rankUpList.get(0)).getAppName());
        assertEquals(12, first.appBeanList.size());
        // The list starts at rank 4 because ranks 1–3 went to the top cards.
        assertEquals("4", ((RankingAppHelper) first.appBeanList.get(0)).getRankingPosition());
        assertEquals("Tile Match", ((RankingAppHelper) first.appBeanList.get(0)).getAppName());

        // The first load used "0" and this one uses "1", giving currentPage 2.
        assertEquals(2, load(presenter, "1").currentPage);
        // A failed page steps the counter back, so the next load asks for the same page again.
        presenter.createCallback(view).onFail(R.string.app_error);
        // errors.get(0) is this failure's message, since no error came before it.
        assertEquals(activity.getString(R.string.app_error), errors.get(0));
        FragmentListNetBean again = load(presenter, "1");
        // Same page 2 again, because the failure stepped the counter back.
        assertEquals(2, again.currentPage);

        // Later pages put every entry in the list, ranked after the first page's 30.
        FragmentListNetBean later = presenter.createCallback(view).interpretingData(new JSONObject(
                "{\"currentPage\":2,\"dataList\":[{\"app_name\":\"A\"},{\"app_name\":\"B\"}]}"));
        assertEquals(0, later.rankUpList.size());
        // With 30 per page, currentPage 2 starts at (2−1)×30+1 = 31.
        assertEquals("31", ((RankingAppHelper) later.appBeanList.get(0)).getRankingPosition());
    }
}
