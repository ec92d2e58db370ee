/*
 * Hosts a pager of eight ranking lists, four for games (pages 0 to 3) then four for apps (pages 4
 * to 7), under a sliding tab strip and two header labels that jump between the halves. initView
 * builds the fragment list, the adapter and the tabs, then attaches a page listener that logs an
 * analytics event per page and calls selectType so the label of the current half is enlarged.
 * Clicks on the labels go through selectType first and then move the pager, while scroll and
 * setCurrentItem let the host act on the current page. setActivityMode recolors search and toolbar
 * widgets that belong to the host activity, not to this fragment's layout.
 */
package com.torbetra.app.ui.main;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welvelor.android.fragment.base.BaseFragment;
import com.welvelor.android.util.ActivityUtils;
import com.seldato.droid.tutu.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.torbetra.app.ui.adapter.ui.FragmentViewPagerAdapter;
import com.torbetra.app.ui.main.rank.BaseRankingFragment;
import com.torbetra.app.ui.main.rank.FixedSpeedScroller;
import com.torbetra.app.ui.main.rank.RankingNewAppFragment;
import com.torbetra.app.ui.main.rank.RankingNewFragment;
import com.torbetra.app.ui.main.rank.RankingPopularAppFragment;
import com.torbetra.app.ui.main.rank.RankingPopularFragment;
import com.torbetra.app.ui.main.rank.RankingRisingAppFragment;
import com.torbetra.app.ui.main.rank.RankingRisingFragment;
import com.torbetra.app.ui.main.rank.RankingTopAppFragment;
import com.torbetra.app.ui.main.rank.RankingTopFragment;
import com.torbetra.app.view.MainTopSearchView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class NewRankingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Header row holding both labels; initView grows its top padding by the status bar height.
     */
    private LinearLayout rankTab;
    private SlidingTabLayout myTabLayout;
    private TextView rankGame;
    private TextView rankApp;

    @Override
    public String getFragmentTag() {
        return "NewRankingFragment";
    }

    private ViewPager viewPager;
    /**
     * Holds all eight pages, game and app alike, in pager order; scroll indexes it with the
     * pager's current item, so it must stay in step with the adapter.
     */
    private List<BaseFragment> gameFragmentList;
    private FragmentViewPagerAdapter pagerAdapter;
    private String[] channelNameStrs;
    private ImageView widgetDownloadIcon;
    private ImageView widgetScan;
    private ImageView searchView;
    private RelativeLayout searchLayout;
    private MainTopSearchView mainTopSearchView;

    private int currentFragmentIndex = -1;

    // Replaces the ViewPager's internal scroller via reflection to change the page scroll speed
    private void setViewPagerScrollSpeed() {
        try {
            // The scroller is found by its private field name at runtime; when the lookup or
            // assignment fails the exception is caught and the pager keeps its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext());
            field.set(viewPager, scroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {

        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_new_rank_activity;
    }

    /**
     * 0 means the game half is selected and 1 the app half. Starting at 0 matches the pager
     * opening on page 0, so the first selectType(0, ...) changes no text size and both labels keep
     * their layout sizes until the app half is first chosen.
     */
    int type = 0;

    /**
     * This only acts when the selection changes, so repeated calls from paging within one half are
     * no-ops. appDimen sizes the app label and gameDimen the game label, so the selected side gets the
     * big size.
     */
    public void selectType(int index, int appDimen, int gameDimen) {
        if (type != index) {
            type = index;
            rankApp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(appDimen));
            rankGame.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(gameDimen));
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rankTab = (LinearLayout) findViewById(R.id.tutu_rank_tab);
        rankGame = (TextView) findViewById(R.id.tutu_rank_game);
        rankApp = (TextView) findViewById(R.id.tutu_rank_soft);
        rankApp.setText(getResources().getString(R.string.tutu_forum_plate_soft));
        rankGame.setText(getResources().getString(R.string.tutu_forum_plate_game));
        rankGame.setOnClickListener(this);
        rankApp.setOnClickListener(this);
        // Adds the status bar height to the existing top padding so the labels sit below the
        // status bar.
        rankTab.setPadding(rankTab.getPaddingLeft(),
                rankTab.getPaddingTop() + ActivityUtils.getStatusBarHeight(requireContext()),
                rankTab.getPaddingRight(), rankTab.getPaddingBottom());
        // A clickable view consumes touches, so taps on the gaps between the labels do not fall
        // through to views underneath.
        rankTab.setClickable(true);
        myTabLayout = (SlidingTabLayout) findViewById(R.id.tutu_ranking_tab);
        viewPager = (ViewPager) findViewById(R.id.tutu_home_pager_viewpager);
        // 重，必须加上，防止子页面被吞
        viewPager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Built on the child fragment manager, so the ranking pages are owned by this fragment.
        pagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), viewPager);
        viewPager.setAdapter(pagerAdapter);
        gameFragmentList = new ArrayList<>();
        // This order fixes the page indexes used everywhere else: 0 to 3 are the game lists and 4
        // to 7 the app lists, matching the analytics switch, the split at 4 in onPageSelected and
        // the jump targets in onClick.
        gameFragmentList.add(RankingTopFragment.newInstance());//游戏总排行
        gameFragmentList.add(RankingNewFragment.newInstance());
        gameFragmentList.add(RankingPopularFragment.newInstance());
        gameFragmentList.add(RankingRisingFragment.newInstance());
        gameFragmentList.add(RankingTopAppFragment.newInstance());
        gameFragmentList.add(RankingNewAppFragment.newInstance());
        gameFragmentList.add(RankingPopularAppFragment.newInstance());
        gameFragmentList.add(RankingRisingAppFragment.newInstance());
        setViewPagerChannelPagerData(gameFragmentList, 0);
        // These widgets live in the host activity's layout, so they are looked up through
        // getActivity(); setActivityMode relies on these lookups having found them.
        widgetDownloadIcon = getActivity().findViewById(R.id.tutu_main_widget_download_icon);
        widgetScan = getActivity().findViewById(R.id.tutu_main_widget_scan_ic);
        searchView = getActivity().findViewById(R.id.tutu_main_widget_search_ic);
        searchLayout = getActivity().findViewById(R.id.main_search_layout);
        mainTopSearchView = getActivity().findViewById(R.id.main_search_edit_anim);
        // The listener is added after setViewPagerChannelPagerData has already selected page 0, so
        // the opening page logs no event.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(getContext(), "TutuApp_Android_Rank_GameDownload");
                        break;
                    case 1:
                        MobclickAgent.onEvent(getContext(), "TutuApp_Android_Rank_GameNew");
                        break;
                    case 2:
                        MobclickAgent.onEvent(getContext(), "TutuApp_Android_Rank_GameHot");
                        break;
                    case 3:
                        MobclickAgent.onEvent(getContext(), "TutuApp_Android_Rank_GamePopular");
                        break;
                    case 4:
                        MobclickAgent.onEvent(getContext(), "TutuApp_Android_Rank_AppDownload");
                        break;
                    case 5:
                        MobclickAgent.onEvent(getContext(), "TutuApp_Android_Rank_AppNew");
                        break;
                    case 6:
                        MobclickAgent.onEvent(getContext(), "TutuApp_Android_Rank_AppHot");
                        break;
                    case 7:
                        MobclickAgent.onEvent(getContext(), "TutuApp_Android_Rank_AppPopular");
                        break;
                    default:
                        break;
                }
                // Example: selecting page 5 gives selectType(1, big, small), enlarging the app
                // label; moving on to page 6 repeats the call with type already 1, so nothing
                // changes.
                if (position < 4) {
                    selectType(0, R.dimen.tutu_rank_select_small, R.dimen.tutu_rank_select_big);
                } else {
                    selectType(1, R.dimen.tutu_rank_select_big, R.dimen.tutu_rank_select_small);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tutu_rank_soft:
                selectType(1, R.dimen.tutu_rank_select_big, R.dimen.tutu_rank_select_small);
                MobclickAgent.onEvent(getContext(), "TutuApp_Android_Rank_App");
                // Jumps without animation to the first app page. The resulting onPageSelected also
                // calls selectType, but type is already 1, so nothing changes twice.
                viewPager.setCurrentItem(4, false);
                break;
            case R.id.tutu_rank_game:
                selectType(0, R.dimen.tutu_rank_select_small, R.dimen.tutu_rank_select_big);
                MobclickAgent.onEvent(getContext(), "TutuApp_Android_Rank_Game");
                // Clicking Game while page 2 is shown logs the Game event, then the jump to page 0
                // fires onPageSelected and logs the page-0 event too; when page 0 is already shown
                // the pager reports no new selection, so only the Game event is logged.
                viewPager.setCurrentItem(0, false);
                break;
            default:
                break;
        }
    }

    /**
     * Forwards to the page now shown; the cast relies on the entry at the current index being a
     * BaseRankingFragment.
     */
    public void scroll() {
        ((BaseRankingFragment) gameFragmentList.get(viewPager.getCurrentItem())).scroll();
    }

    /**
     * Mode 0 switches the toolbar icons to their white variants with a dark search background and
     * white search text; any other value restores the default icons, the lighter background and
     * the default search color. Needs initView to have run, since these widget fields are set
     * there.
     */
    public void setActivityMode(int mode) {
        if (mode == 0) {
            widgetScan.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_saoyisao_white));
            widgetDownloadIcon.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_download_white));
            searchView.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_search_white));
            searchLayout.setBackground(getResources().getDrawable(R.drawable.tutu_search_background_dark));
            mainTopSearchView.setTextColor(getResources().getColor(R.color.white));
        } else {
            widgetScan.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_saoyisao));
            widgetDownloadIcon.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_download));
            searchView.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_search));
            searchLayout.setBackground(getResources().getDrawable(R.drawable.tutu_search_background));
            mainTopSearchView.setTextColor(getResources().getColor(R.color.search_default));
        }
    }

    /**
     * Uses the animated setCurrentItem, and a change of page goes through onPageSelected, so the
     * event is logged and the labels resized as if the user had swiped.
     */
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    /**
     * Tab titles come from a string array resource and are paired with fragments by position, so
     * the array must follow the same order as the list. The adapter is filled before the tab strip
     * is bound and notified afterwards; currentIndex only picks the tab, while the pager itself is
     * always reset to page 0.
     */
    protected void setViewPagerChannelPagerData(List<BaseFragment> list, int currentIndex) {
        pagerAdapter.addFragmentList(list);
        myTabLayout.setViewPager(viewPager, getResources().getStringArray(R.array.tutu_new_ranking_channel), currentIndex);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);
    }

}
