/*
 * Fills the inherited list adapter with thirty-two newly created ActivityInfoHelper rows once the
 * view has been set up, and reports a fixed string as its fragment tag.
 */
package com.torbetra.app.ui.main.home;

import android.os.Bundle;

import com.welvelor.recylerview.adapter.ListItem;
import com.torbetra.app.common.bean.ActivityInfoHelper;
import com.torbetra.app.ui.main.BaseListFragment;

import java.util.ArrayList;
import java.util.List;

public class ActivityListFragment extends BaseListFragment {

    public ActivityListFragment() {
    }

    /**
     * Returns a new fragment with no arguments bundle, so nothing beyond what initView builds
     * configures it.
     */
    public static ActivityListFragment newInstance() {
        ActivityListFragment fragment = new ActivityListFragment();
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // recyclerViewAdapter is not declared in this class, so the list is handed over only after
        // the base class's initView has run.
        super.initView(savedInstanceState);
        recyclerViewAdapter.setAdapterData(initDatas());
    }

    /**
     * Static, so it needs no fragment instance. Each call builds a new list holding 32 separate
     * ActivityInfoHelper objects made with the no-argument constructor. Nothing about the rows
     * depends on input.
     */
    public static List<ListItem> initDatas() {
        List<ListItem> dataSource = new ArrayList<ListItem>();
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        dataSource.add(new ActivityInfoHelper());
        return dataSource;
    }

    @Override
    public String getFragmentTag() {
        // The same constant is returned for every instance.
        return "ActivityListFragment";
    }
}
