/*
 * Drives the home list: a header with an auto-playing banner and five shortcut buttons, a paged
 * list whose pages arrive through bindData, and extra rows spliced in at fixed adapter indexes.
 * initView builds the header, starts up to three list-ad loaders and fetches the special-topic ids
 * into specialChannelInfoHelperList. A page-1 bind resets the list, inserts the ads and starts
 * homeInsert, a chain of requests that each add a section row. Binds from page 2 on request ten
 * further special topics and place them every fourth row. Every request shares
 * compositeDisposable, which onDestroy clears, and the splicing only happens once the
 * special-topic ids have arrived.
 */
package com.torbetra.app.ui.main.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import io.reactivex.disposables.CompositeDisposable;

import com.welvelor.android.net.JsonCallback;
import com.welvelor.android.util.ActivityUtils;
import com.welvelor.android.util.JsonParser;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.ListItem;
import com.seldato.droid.tutu.R;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.ad.interactive.InteractiveAdManager;
import com.torbetra.app.common.bean.HomeInsert2Helper;
import com.torbetra.app.common.bean.HomeInsertHelper;
import com.torbetra.app.common.bean.InsertSpicelHelper;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.SpecialChannelHelper;
import com.torbetra.app.common.bean.SpecialInfoBean;
import com.torbetra.app.common.bean.SpecialInfoHelper;
import com.torbetra.app.common.bean.advert.ListAppAdHelper;
import com.torbetra.app.presenter.FragmentTypePresenter;
import com.torbetra.app.ui.adapter.advert.CarouseAdAdapter;
import com.torbetra.app.ui.main.BaseListFragment;
import com.torbetra.app.ui.widget.gridview.PopularItemView;
import com.torbetra.app.ui.widget.view.SquareGridView;
import com.torbetra.app.uibean.FragmentListNetBean;
import com.torbetra.banner.view.TutuBannerViewPager;
import com.torbetra.market.activity.TutuAppDetailActivity;
import com.torbetra.market.activity.TutuDiscoveryListActivity;
import com.torbetra.market.activity.TutuGameGachaActivity;
import com.torbetra.market.activity.TutuModListActivity;
import com.torbetra.market.activity.TutuSpecialListActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChosenListFragment extends BaseListFragment implements SquareGridView.OnGridChildClickListener, View.OnClickListener {

    /**
     * Passed to the presenter with a page code: 0 on retry, 1 on pull-to-refresh and 2 on
     * load-more.
     */
    private static final String LIST_TYPE = "home_list";
    private View gameDemo;
    private FragmentTypePresenter fragmentListPresenter;
    private ViewStub popularViewStub;
    /**
     * Special-topic rows added by bindData from page 2 on. Its size tells bindData whether the
     * current page's batch is already in, and it is emptied whenever page 1 replaces existing
     * rows.
     */
    private List<InsertSpicelHelper> specialChannelList = new ArrayList<>();
    /**
     * Created lazily in initView and passed to every request made here. clear() in onDestroy
     * disposes what it holds but leaves it reusable.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Stays null until the home special list response arrives. Entries 0 and 1 feed homeInsert,
     * and entries from index 2 onward are consumed ten per page by bindData.
     */
    private List<ListItem> specialChannelInfoHelperList;


    /**
     * Each helper is both an ad loader and a list row, since addAdvert inserts the helper itself
     * into the data list. All three stay null for VIP users.
     */
    private ListAppAdHelper firstAdHelper;
    private ListAppAdHelper tutuCarouselAdHelper;
    private ListAppAdHelper thirdAdHelper;

    /**
     * Does nothing when the stored isVip flag is true. Otherwise it creates each helper only on
     * first use and calls load() on all three every time, so a refresh reloads the same helpers
     * rather than making new ones.
     */
    private void initAdPosition() {
        //VIP
        if (SystemShared.getValue(getContext(), "isVip", false))
            return;

        if (firstAdHelper == null) {
            firstAdHelper = new ListAppAdHelper(getActivity(), "217644", "74173324");
        }
        firstAdHelper.load();

        if (tutuCarouselAdHelper == null) {
            tutuCarouselAdHelper = new ListAppAdHelper(getActivity(), "217645", "42344300");
        }
        tutuCarouselAdHelper.load();

        if (thirdAdHelper == null) {
            thirdAdHelper = new ListAppAdHelper(getActivity(), "217646", "72867746");
        }
        thirdAdHelper.load();

    }

    public ChosenListFragment() {
    }

    public static ChosenListFragment newInstance() {
        ChosenListFragment fragment = new ChosenListFragment();
        return fragment;
    }

    /**
     * Inserts the loaded ad items at fixed positions of the list.
     */
    void addAdvert(List<ListItem> dataSource) {
        // Each check uses the size after any earlier insert. For 20 rows, the first ad goes to
        // index 3 and the size becomes 21. Since 21 ≥ 16, the second ad goes to index 15 and the
        // size becomes 22. Since 22 < 24, no third ad is added. A missing helper is skipped, and
        // later checks then see the smaller size.
        if (dataSource.size() >= 4 && firstAdHelper != null) {
            dataSource.add(3, firstAdHelper);
        }
        if (dataSource.size() >= 16 && tutuCarouselAdHelper != null) {
            dataSource.add(15, tutuCarouselAdHelper);
        }
        if (dataSource.size() >= 24 && thirdAdHelper != null) {
            dataSource.add(23, thirdAdHelper);
        }
    }

    /**
     * Adds seven kinds of section rows, one request at a time. Each callback starts the next
     * request only after its own response had state 1 and a body, so one failed step drops every
     * later section. The target indexes are absolute positions in the adapter at the moment of
     * insertion, so each one already counts the rows added before it.
     */
    public void homeInsert() {
        TutuApiClient.getInstance().getMostPlayList(0, 4, compositeDisposable, new JsonCallback() {
            @Override
            public void onResponse(int state, JSONObject response, String msg) {
                if (state == 1 && response != null) {
                    HomeInsertHelper homeInsertHelper = JsonParser.fromJson(response.toString(), HomeInsertHelper.class);
                    homeInsertHelper.setActivity(getActivity());
                    homeInsertHelper.setType(R.string.hot_player);
                    // Goes in at index 0, ahead of everything already bound.
                    recyclerViewAdapter.addAdapterData(0, homeInsertHelper);

                    TutuApiClient.getInstance().getRecentUpdateList(0, 6, "game_list", compositeDisposable, new JsonCallback() {
                        @Override
                        public void onResponse(int state, JSONObject response, String msg) {
                            if (state == 1 && response != null) {
                                HomeInsert2Helper homeInsert2Helper = JsonParser.fromJson(response.toString(), HomeInsert2Helper.class);
                                homeInsert2Helper.setType(R.string.recet_update_game);
                                // Index 8 counts the row added at 0, so this row follows seven of
                                // the rows that were there before it.
                                recyclerViewAdapter.addAdapterData(8, homeInsert2Helper);

                                TutuApiClient.getInstance().getRecentUpdateList(0, 6, "app_list", compositeDisposable, new JsonCallback() {
                                    @Override
                                    public void onResponse(int state, JSONObject response, String msg) {
                                        if (state == 1 && response != null) {
                                            HomeInsert2Helper homeInsert2Helper = JsonParser.fromJson(response.toString(), HomeInsert2Helper.class);
                                            homeInsert2Helper.setType(R.string.recent_update_app);
                                            // This is the last step that runs without the
                                            // special-topic ids. If they have not arrived, or
                                            // fewer than two exist, the chain ends here.
                                            recyclerViewAdapter.addAdapterData(13, homeInsert2Helper);

                                            if (specialChannelInfoHelperList == null || specialChannelInfoHelperList.size() < 2)
                                                return;
                                            // Uses the first special topic id, which the guard
                                            // above ensures exists.
                                            TutuApiClient.getInstance().getSpecialShow(((SpecialInfoHelper) specialChannelInfoHelperList.get(0)).getSpacialId(), compositeDisposable, new JsonCallback() {
                                                @Override
                                                public void onResponse(int state, JSONObject response, String msg) {
                                                    if (state == 1 && response != null) {
                                                        JSONArray dataList = response.optJSONArray("dataList");
                                                        for (int i = 0; i < dataList.length(); i++) {
                                                            JSONObject jsonObject = dataList.optJSONObject(i);
                                                            if (jsonObject != null) {
                                                                InsertSpicelHelper spicelAppInfoHelper = JsonParser.fromJson(jsonObject.toString(), InsertSpicelHelper.class);
                                                                spicelAppInfoHelper.setActivity(getActivity());

                                                                // Every item goes in at the same index 22, and each
                                                                // insert pushes the earlier ones down. The last
                                                                // entry of dataList therefore ends up at 22, with
                                                                // the rest following in reverse order.
                                                                recyclerViewAdapter.addAdapterData(22, spicelAppInfoHelper);
                                                            }
                                                        }
                                                        TutuApiClient.getInstance().getNewGameAndAppList(0, 4, "game_list", compositeDisposable, new JsonCallback() {
                                                            @Override
                                                            public void onResponse(int state, JSONObject response, String msg) {
                                                                if (state == 1 && response != null) {
                                                                    HomeInsertHelper homeInsertHelper = JsonParser.fromJson(response.toString(), HomeInsertHelper.class);
                                                                    homeInsertHelper.setActivity(getActivity());
                                                                    homeInsertHelper.setType(R.string.new_game);

                                                                    // Index 31 counts the special-topic rows just added
                                                                    // at 22, so where this row lands relative to the
                                                                    // original list depends on how many were returned.
                                                                    recyclerViewAdapter.addAdapterData(31, homeInsertHelper);

                                                                    // Uses the second special topic id. Indexes from 2
                                                                    // on are left for the page-by-page batches in
                                                                    // bindData.
                                                                    TutuApiClient.getInstance().getSpecialShow(((SpecialInfoHelper) specialChannelInfoHelperList.get(1)).getSpacialId(), compositeDisposable, new JsonCallback() {

                                                                        @Override
                                                                        public void onResponse(int state, JSONObject response, String msg) {
                                                                            if (state == 1 && response != null) {
                                                                                JSONArray dataList = response.optJSONArray("dataList");
                                                                                for (int i = 0; i < dataList.length(); i++) {
                                                                                    JSONObject jsonObject = dataList.optJSONObject(i);
                                                                                    if (jsonObject != null) {
                                                                                        InsertSpicelHelper spicelAppInfoHelper = JsonParser.fromJson(jsonObject.toString(), InsertSpicelHelper.class);
                                                                                        spicelAppInfoHelper.setActivity(getActivity());
                                                                                        // The same repeated-index insert as at 22, so these
                                                                                        // items also end up in reverse order starting at 35.
                                                                                        recyclerViewAdapter.addAdapterData(35, spicelAppInfoHelper);
                                                                                    }
                                                                                }

                                                                                TutuApiClient.getInstance().getNewGameAndAppList(0, 4, "app_list", compositeDisposable, new JsonCallback() {
                                                                                    @Override
                                                                                    public void onResponse(int state, JSONObject response, String msg) {
                                                                                        if (state == 1 && response != null) {
                                                                                            HomeInsertHelper homeInsertHelper = JsonParser.fromJson(response.toString(), HomeInsertHelper.class);
                                                                                            homeInsertHelper.setActivity(getActivity());
                                                                                            homeInsertHelper.setType(R.string.new_app);

                                                                                            // Final step of the chain. Its index 39 is also the
                                                                                            // base that bindData offsets its page-2
                                                                                            // special-topic rows from.
                                                                                            recyclerViewAdapter.addAdapterData(39, homeInsertHelper);
                                                                                        }

                                                                                    }
                                                                                });

                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        });


                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    protected void initHeaderView() {
        // Builds the list header: the banner pager plus five shortcut labels. It assigns the
        // inherited bannerViewPager and carouseAdAdapter, which bindData later fills with carousel
        // ads.
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View headerView = layoutInflater.inflate(R.layout.tutu_viewpager_pager_header_layout, null);
        bannerViewPager = headerView.findViewById(R.id.tutu_main_home_ad_layout);
        // The banner waits 7000 ms between pages, and each page change animates for 1000 ms.
        bannerViewPager.setPlayDelay(7000);
        bannerViewPager.setAnimationDuration(1000);
        carouseAdAdapter = new CarouseAdAdapter<>(bannerViewPager);
        carouseAdAdapter.setOnLoopPagerItemClickListener(this);
        bannerViewPager.setAdapter(carouseAdAdapter);

        gameDemo = headerView.findViewById(R.id.tutu_demo_game_niudan);
        gameDemo.setVisibility(View.VISIBLE);

        TextView localJinganGuide = headerView.findViewById(R.id.tutu_jingang_collection);
        TextView localJinganGamegcha = headerView.findViewById(R.id.tutu_jingang_gamegacha);
        TextView localJinganMod = headerView.findViewById(R.id.tutu_jingang_mod);
        TextView localJinganVideo = headerView.findViewById(R.id.tutu_jingang_video);
        TextView localJinganGame = headerView.findViewById(R.id.tutu_jingang_game);
        // All five shortcuts share this fragment as their listener, and onClick tells them apart
        // by view id.
        localJinganGuide.setOnClickListener(this);
        localJinganGamegcha.setOnClickListener(this);
        localJinganGame.setOnClickListener(this);
        localJinganMod.setOnClickListener(this);
        localJinganVideo.setOnClickListener(this);

        localJinganGuide.setText(getResources().getString(R.string.collection));
        localJinganGamegcha.setText(getResources().getString(R.string.gacha));
        localJinganGame.setText(getResources().getString(R.string.mini_game));
        localJinganMod.setText(getResources().getString(R.string.mod));
        localJinganVideo.setText(getResources().getString(R.string.video));

        // The header is added through the wrapper adapter rather than recyclerViewAdapter, so
        // header rows do not take up indexes in the positions used by addAdvert and homeInsert.
        carouseAdAdapterWrapper.addHeaderView(headerView);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Base setup runs first, since the steps below use inherited views such as
        // ptrClassicFrameLayout.
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_6");
        // Adds the status bar height plus 55 dp, converted to pixels, to the existing top padding
        // so the list starts below whatever overlays the top of the screen. Calling this again
        // would add the offset a second time.
        ptrClassicFrameLayout.setPadding(ptrClassicFrameLayout.getPaddingLeft(), ptrClassicFrameLayout.getPaddingTop() + ActivityUtils.getStatusBarHeight(requireContext()) + net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(getContext(), 55), ptrClassicFrameLayout.getPaddingRight(), ptrClassicFrameLayout.getPaddingBottom());
        // Created before anything else here that could lead to a load, because the paging
        // callbacks below call loadFragmentByType on it without a null check.
        fragmentListPresenter = new FragmentTypePresenter(this, getActivity());
        initHeaderView();
        setVideoStatus();
        initAdPosition();
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        // The response replaces specialChannelInfoHelperList with a fresh list. Null entries are
        // skipped, and a missing dataList leaves the list empty rather than null. An empty list
        // stops homeInsert after its third step and never satisfies the paging condition in
        // bindData.
        TutuApiClient.getInstance().getHomeSpecialList(0, 100, compositeDisposable, new JsonCallback() {
            @Override
            public void onResponse(int state, JSONObject response, String msg) {
                if (state == 1 && response != null) {
                    JSONArray dataList = response.optJSONArray("dataList");
                    specialChannelInfoHelperList = new ArrayList<>();
                    if (dataList != null) {
                        for (int i = 0; i < dataList.length(); i++) {
                            JSONObject jsonObject = dataList.optJSONObject(i);
                            if (jsonObject != null) {
                                SpecialInfoHelper spicelAppInfoHelper = new SpecialInfoHelper();
                                spicelAppInfoHelper.formatJson(jsonObject);
                                specialChannelInfoHelperList.add(spicelAppInfoHelper);
                            }
                        }
                        Log.e("TAG", "onResponse: " + specialChannelInfoHelperList.size());
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Four shortcuts open a screen with the same slide-in transition. The game shortcut shows
        // the interactive ad instead. Each one also logs its own analytics event.
        switch (view.getId()) {
            case R.id.tutu_jingang_collection:
                getActivity().startActivity(new Intent(getContext(), TutuSpecialListActivity.class));
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                MobclickAgent.onEvent(getContext(), "TutuApp_Android_Home_KingKon1");
                break;
            case R.id.tutu_jingang_game:
                InteractiveAdManager.getInstance().show();
                MobclickAgent.onEvent(getContext(), "TutuApp_Android_Home_KingKon5");
                break;
            case R.id.tutu_jingang_gamegacha:
                getActivity().startActivity(new Intent(getContext(), TutuGameGachaActivity.class));
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                MobclickAgent.onEvent(getContext(), "TutuApp_Android_Home_KingKon2");
                break;
            case R.id.tutu_jingang_mod:
                getActivity().startActivity(new Intent(getContext(), TutuModListActivity.class));
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                MobclickAgent.onEvent(getContext(), "TutuApp_Android_Home_KingKon3");
                break;
            case R.id.tutu_jingang_video:
                getActivity().startActivity(new Intent(getContext(), TutuDiscoveryListActivity.class));
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                MobclickAgent.onEvent(getContext(), "TutuApp_Android_Home_KingKon4");
                break;
            default:
                break;
        }
    }

    void setVideoStatus() {
    }

    @Override
    public void onDestroy() {
        // After the base teardown, detaching the presenter and clearing the disposables stop
        // pending work from reaching this fragment. Each ad helper is then released, and any
        // helper that was never created is skipped.
        super.onDestroy();
        if (fragmentListPresenter != null)
            fragmentListPresenter.detach();
        if (compositeDisposable != null)
            compositeDisposable.clear();

        if (firstAdHelper != null) {
            firstAdHelper.onDestroy();
        }
        if (tutuCarouselAdHelper != null) {
            tutuCarouselAdHelper.onDestroy();
        }
        if (thirdAdHelper != null) {
            thirdAdHelper.onDestroy();
        }
    }

    @Override
    public void onResume() {
        // Forwards resume to whichever ad helpers exist. VIP users have none, so nothing is
        // forwarded for them.
        super.onResume();
        if (firstAdHelper != null) {
            firstAdHelper.onResume();
        }
        if (tutuCarouselAdHelper != null) {
            tutuCarouselAdHelper.onResume();
        }
        if (thirdAdHelper != null) {
            thirdAdHelper.onResume();
        }

    }


    @Override
    public void onPause() {
        // Mirrors onResume so that each ad helper sees pause and resume in matching pairs.
        super.onPause();
        if (firstAdHelper != null) {
            firstAdHelper.onPause();
        }
        if (tutuCarouselAdHelper != null) {
            tutuCarouselAdHelper.onPause();
        }
        if (thirdAdHelper != null) {
            thirdAdHelper.onPause();
        }
    }

    @Override
    public void onGridChildClick(View view, int position) {
        // The clicked child's tag must hold a ListAppBean, or the click is ignored.
        // PopularItemView clicks also pass the icon view to the detail screen, while all other
        // children pass only the app id.
        if (view != null) {
            ListAppBean appBean = (ListAppBean) view.getTag();
            if (appBean != null) {
                if (view instanceof PopularItemView) {
                    View iconView = view.findViewById(R.id.tutu_channel_item_icon);
                    TutuAppDetailActivity.startAppDetailActivity(getActivity(), iconView, appBean);
                } else {
                    TutuAppDetailActivity.startAppDetailActivity(getActivity(), appBean.getAppId());
                }
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        // Page code 2 asks the presenter for the next page, whose result comes back through
        // bindData.
        fragmentListPresenter.loadFragmentByType(LIST_TYPE, 2);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        //重新刷新广告
        fragmentListPresenter.loadFragmentByType(LIST_TYPE, 1);
        // Ads are reloaded alongside the page-1 list request, so the helpers addAdvert inserts
        // have been asked for fresh content.
        initAdPosition();
    }

    @Override
    public void scrollTop() {
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onRetry(Object object) {
        super.onRetry(object);
        // Page code 0 is the code used for a retry.
        fragmentListPresenter.loadFragmentByType(LIST_TYPE, 0);
    }

    @Override
    public void bindData(FragmentListNetBean fragmentListTypeObject) {
        super.bindData(fragmentListTypeObject);
        // A page-1 bind ends the pull indicator, and over existing rows it clears both the banner
        // and the list first. This makes refresh replace the data instead of appending.
        if (fragmentListTypeObject.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
        }
        // The check on the item count means the very first bind skips the reset, because there is
        // nothing to clear yet.
        if (recyclerViewAdapter.getItemCount() > 0 && fragmentListTypeObject.currentPage == 1) {
            carouseAdAdapter.removeAllData();
            recyclerViewAdapter.removeAllData();
            specialChannelList.clear();
        }
        // A page without carousel data leaves the current banner as it is.
        if (fragmentListTypeObject.carouselAdBeanList != null) {
            carouseAdAdapter.setAdList(fragmentListTypeObject.carouselAdBeanList);
        }

        if (fragmentListTypeObject.popularChannelList != null) {
            SpecialChannelHelper popularChannelHelper = new SpecialChannelHelper(getActivity());
            // The channel row is placed at index 0 of the incoming page before addAdvert runs, so
            // it counts toward the ad positions 3, 15 and 23.
            fragmentListTypeObject.appBeanList.add(0, popularChannelHelper);
            popularChannelHelper.setSpacialChannelList(fragmentListTypeObject.popularChannelList);
        }

        // Ads are only inserted into page 1. Later pages are appended unchanged, apart from the
        // special-topic rows added below.
        if (fragmentListTypeObject.appBeanList.size() > 0) {
            if (fragmentListTypeObject.currentPage == 1) {
                addAdvert(fragmentListTypeObject.appBeanList);
            }
            recyclerViewAdapter.addAdapterData(fragmentListTypeObject.appBeanList);
        }
        // Load-more is reset to normal and then marked empty once the adapter's row count reaches
        // dataCount. That count includes ad rows and inserted section rows.
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        if (recyclerViewAdapter.getAdapterList().size() >= fragmentListTypeObject.dataCount) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }

        // from page 2 on, load the next ten special topics and insert them into the list
        if (specialChannelInfoHelperList != null && specialChannelList.size() <= (fragmentListTypeObject.currentPage - 2) * 10 && fragmentListTypeObject.currentPage > 1
                && specialChannelInfoHelperList.size() >= 10 * (fragmentListTypeObject.currentPage - 1) + 2) {
            // The condition above needs page p > 1, at most (p-2)*10 topic rows already added, and
            // ids up to index 10(p-1)+1. For p = 2 that means no rows yet and at least 12 ids.
            String spacialIds = "";
            // Collects exactly ten ids, at indexes 10(p-2)+2 to 10(p-1)+1. For p = 2 these are ids
            // 2 to 11. Index 10(p-1)+1 is the last one, so it gets no trailing comma.
            for (int i = 10 * (fragmentListTypeObject.currentPage - 2) + 2; i < 10 * (fragmentListTypeObject.currentPage - 1) + 2; i++) {
                if (i != 10 * (fragmentListTypeObject.currentPage - 1) + 1) {
                    spacialIds = spacialIds + ((SpecialInfoHelper) specialChannelInfoHelperList.get(i)).getSpacialId() + ",";
                } else {
                    spacialIds = spacialIds + ((SpecialInfoHelper) specialChannelInfoHelperList.get(i)).getSpacialId();
                }
            }
            // The ids are joined with commas and sent as a single request, and the response may
            // hold fewer than ten entries.
            TutuApiClient.getInstance().getSpecialShow(spacialIds, compositeDisposable, new JsonCallback() {
                @Override
                public void onResponse(int state, JSONObject response, String msg) {
                    if (state == 1 && response != null) {
                        JSONArray dataList = response.optJSONArray("dataList");
                        for (int i = 0; i < dataList.length(); i++) {
                            JSONObject jsonObject = dataList.optJSONObject(i);
                            if (jsonObject != null) {
                                InsertSpicelHelper spicelAppInfoHelper = JsonParser.fromJson(jsonObject.toString(), InsertSpicelHelper.class);
                                spicelAppInfoHelper.setActivity(getActivity());
                                specialChannelList.add(spicelAppInfoHelper);
                                // The index is 39 + (p-2)*40 + (i+1)*4. For p = 2, item 0 goes to
                                // 43 and item 1 to 47. Each insert shifts later rows down by one,
                                // so consecutive topics end up three rows apart. The next page
                                // starts at 83.
                                if (spicelAppInfoHelper != null)
                                    recyclerViewAdapter.addAdapterData(39 + (fragmentListTypeObject.currentPage - 2) * 10 * 4 + (i + 1) * 4, spicelAppInfoHelper);
                            }
                        }
                    }
                }
            });
        }

        // The section rows from homeInsert are added only after page 1 has bound rows, so their
        // absolute indexes land among existing items.
        if (recyclerViewAdapter.getItemCount() > 0 && fragmentListTypeObject.currentPage == 1) {
            homeInsert();
        }

    }

    @Override
    public String getFragmentTag() {
        // The same constant is returned for every instance.
        return "ChosenListFragment";
    }


}
