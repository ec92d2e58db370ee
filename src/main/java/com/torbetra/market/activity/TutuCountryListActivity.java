/*
 * Lets the user pick a country from a list loaded by MobileAreaCodePresenter and returns it as an
 * activity result. initView builds the base views, then starts the domestic area-code load;
 * presenter callbacks switch the loading state and bind the sorted list, which countryHelperList
 * keeps as the source for search filtering. Touching a letter on the side bar scrolls to the first
 * row whose country number starts with it. Typing in the search field replaces the adapter data
 * with a filtered, re-sorted subset. Tapping an item's click view returns its CountryHelper under
 * "country" with RESULT_OK.
 */
package com.torbetra.market.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.account.UserAccountBundle;
import com.torbetra.app.common.bean.CountryFlagBean;
import com.torbetra.app.common.bean.CountryHelper;
import com.torbetra.app.core.CountryFlagComparator;
import com.torbetra.app.presenter.MobileAreaCodePresenter;
import com.torbetra.app.view2.MobileAreaCodeView;
import com.torbetra.app.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TutuCountryListActivity extends TutuBaseListActivity
        implements View.OnClickListener, MobileAreaCodeView, MultiItemTypeAdapter.OnItemViewClickListener {
    private EditText searchInput;
    private SideBar sideBar;
    private TextView sideBarHintView;
    private LinearLayoutManager linearLayoutManager;
    private MobileAreaCodePresenter mobileAreaCodePresenter;
    private List<CountryFlagBean> countryHelperList;

    /**
     * Started for a result with request code 0x49, so the fragment's onActivityResult receives the
     * chosen "country" extra.
     */
    public static void StartTutuCountryListActivity(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), TutuCountryListActivity.class);
        fragment.startActivityForResult(intent, 0x49);
        fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the reverse slide of the animation used at launch.
        this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_country_list_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Must run first: the base creates recyclerViewAdapter and mLoadMoreWrapper and calls
        // setRecyclerViewLayoutManager, which fills linearLayoutManager used below.
        super.initView(savedInstanceState);
        mobileAreaCodePresenter = new MobileAreaCodePresenter(this);
        findViewById(R.id.tutu_select_country_widget_back).setOnClickListener(this);
        searchInput = findViewById(R.id.tutu_select_country_search_input);
        sideBar = findViewById(R.id.tutu_select_country_side_bar);
        sideBarHintView = findViewById(R.id.tutu_select_country_side_bar_hint);
        sideBarHintView.setVisibility(View.GONE);
        sideBar.setTextView(sideBarHintView);
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        // Content shows at once; the presenter's progress callback switches to loading if the
        // request is slow.
        setLoadingStatus(2);
        mobileAreaCodePresenter.loadDomesticAreaCodes();
        recyclerViewAdapter.setOnItemViewClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = getPositionForSection(s.charAt(0));
                // -1 means no row starts with the touched letter, so the list stays where it is.
                if (position != -1) {
                    linearLayoutManager.scrollToPositionWithOffset(position, 0);
                }

            }
        });
        searchChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter from this view after the screen is destroyed.
        mobileAreaCodePresenter.detachView();
    }

    public void setRecyclerViewLayoutManager() {
        // Kept in a field so the side bar and the search filter can scroll it directly.
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Always false, so the pull gesture never starts a refresh on this screen.
        return false;
    }

    @SuppressLint("DefaultLocale")
    public int getPositionForSection(int section) {
        for (int i = 0; i < recyclerViewAdapter.getAdapterList().size(); i++) {
            CountryHelper countryHelper = (CountryHelper) recyclerViewAdapter.getAdapterList().get(i);
            String firstLetter = countryHelper.getCountryNum().substring(0, 1).toUpperCase();
            char firstChar = firstLetter.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void showMobileAreaCodeProgress() {
        setLoadingStatus(0);
        // The side bar stays hidden until data arrives, since its letters cannot be mapped to rows
        // before then.
        sideBar.setVisibility(View.GONE);
    }

    @Override
    public void hideMobileAreaCodeProgress() {
        setLoadingStatus(2);
    }

    @Override
    public void bindMobileAreaCode(UserAccountBundle accountBundle) {
        sideBar.setVisibility(View.VISIBLE);
        countryHelperList = accountBundle.countryFlags;
        // countryHelperList and accountBundle.countryFlags are the same list reference, so this
        // sort orders both.
        Collections.sort(countryHelperList, new CountryFlagComparator());
        recyclerViewAdapter.setAdapterData(accountBundle.countryFlags);
        for (int i = 0; i < accountBundle.countryFlags.size(); i++) {
            // Positions and first sections are computed after setAdapterData because
            // getPositionForSection scans the adapter list.
            accountBundle.countryFlags.get(i).setPosition(i);
            accountBundle.countryFlags.get(i).setFirstSection(getPositionForSection(accountBundle.countryFlags.get(i).getSection()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tutu_select_country_widget_back: {
                finish();
            }
            break;
        }

    }

    @Override
    public void onItemViewClick(View view) {
        switch (view.getId()) {
            case R.id.tutu_country_item_click_view: {
                // Each item's click view carries its CountryHelper as the tag.
                CountryHelper countryHelper = (CountryHelper) view.getTag();
                Intent intent = new Intent();
                intent.putExtra("country", countryHelper);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            break;
        }

    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
    }

    private void searchChanged() {
        // Only onTextChanged is used, so filtering reruns on every keystroke.
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterData(s.toString());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void filterData(String filterStr) {
        // Typing before any data is bound does nothing.
        if (countryHelperList == null) {
            return;
        }
        List<CountryFlagBean> filterDateList = new ArrayList<>();

        if (StringUtils.isEmpty(filterStr)) {
            // An empty query reuses the full list itself, so the sort below runs on the master
            // list.
            filterDateList = countryHelperList;
        } else {
            filterDateList.clear();
            for (CountryFlagBean item : countryHelperList) {
                String name = item.getCountryName();
                // Matches if the name contains the query (case-sensitive) or the lowercased
                // country number starts with the query or with its lowercase form; e.g. query "A"
                // matches number "ab".
                if (name.indexOf(filterStr.toString()) != -1 || name.startsWith(filterStr.toString())
                        || item.getCountryNum().toLowerCase().startsWith(filterStr.toString())
                        || item.getCountryNum().toLowerCase().startsWith(filterStr.toString().toLowerCase())) {
                    filterDateList.add(item);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, new CountryFlagComparator());
        recyclerViewAdapter.setAdapterData(filterDateList);
        // The outermost wrapper is notified, then the view scrolls to the top so results start at
        // their first row.
        mLoadMoreWrapper.notifyDataSetChanged();
        linearLayoutManager.scrollToPosition(0);
    }

    @Override
    public void getAreaCodeFailed(String msg) {
        // A failed load shows the message and keeps the side bar hidden.
        ToastUtil.getInstance().showToast(getContext(), msg);
        sideBar.setVisibility(View.GONE);
    }
}
