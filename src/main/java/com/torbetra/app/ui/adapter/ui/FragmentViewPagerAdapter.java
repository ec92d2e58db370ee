/*
 * Feeds a ViewPager with pages taken from a list of BaseFragments, and also listens to that
 * pager's page changes. Each fragment is added to the FragmentManager without a container, and its
 * root view is then attached to the pager by hand, so the pager's items are the fragment views
 * themselves. On each selection it pauses and hides the page it last recorded, then resumes and
 * shows the new one. Scroll and selection events then go on to an optional extra listener. Both
 * constructors bind the adapter and the listener to the pager, so the pager reads this list from
 * then on.
 */
package com.torbetra.app.ui.adapter.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welvelor.android.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 描述:利用ViewPager+FragmentManager的一个自定义的PagerAdapter,实现滑动
 */
public class FragmentViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Backs getCount and every position lookup. The three-argument constructor replaces it with
     * the caller's own list object, so later changes the caller makes to that list reach the
     * pager.
     */
    protected List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    /**
     * Index of the page last passed to onPageSelected.
     */
    private int currentPageIndex = 0; //当前页码

    public FragmentViewPagerAdapter(FragmentManager fm, ViewPager vp) {
        this.fragmentManager = fm;
        this.viewPager = vp;
        // The adapter binds itself, so callers do not call setAdapter. setOnPageChangeListener
        // replaces any single listener already set on the pager.
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    public FragmentViewPagerAdapter(FragmentManager fm, ViewPager vp, List<BaseFragment> fragments) {
        this.fragments = fragments;
        this.fragmentManager = fm;
        this.viewPager = vp;
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    /**
     * Default bodies are empty, so a subclass overrides only the events it needs; the adapter
     * forwards the pager's three events to it.
     */
    static class OnExtraPageChangeListener {

        public void onExtraPageSelected(int position) {

        }

        public void onExtraPageScrolled(int position, float positionOffset,
                                    int positionOffsetPixels) {

        }

        public void onExtraPageScrollStateChanged(int state) {

        }

    }


    /**
     * The null check covers a null list given to the second constructor. Nothing is notified here,
     * so a pager already on screen shows the new page only after a later notifyDataSetChanged.
     */
    public void addFragment(BaseFragment fragment) {
        if(fragments == null) {
            fragments = new ArrayList<BaseFragment>();
        }
        fragments.add(fragment);
    }

    public void addFragmentList(List<BaseFragment> fragmentList) {
        fragments.clear();
        fragments.addAll(fragmentList);
        notifyDataSetChanged();
    }

    /**
     * Only the views leave the pager and the list is emptied; no transaction runs, so the
     * fragments stay added to the FragmentManager.
     */
    public void destroy() {
        for (BaseFragment fragment : fragments) {
            viewPager.removeView(fragment.getView());
        }
        fragments.clear();
    }

    /**
     * The object is the fragment view returned by instantiateItem. Only that view is detached; the
     * fragment keeps it, so instantiateItem can attach it again later.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * POSITION_NONE makes the pager drop and rebuild every item on notifyDataSetChanged, which
     * lets addFragmentList swap the whole list.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * @return 当前页码
     */
    public int getCurrentPageIndex() {
        return this.currentPageIndex;
    }

    /**
     * 得到指定位置的 Fragment
     * @param position 元素下标
     */
    public BaseFragment getFragment(int position) {
        return fragments.get(position);
    }

    private OnExtraPageChangeListener onExtraPageChangeListener;

    public void setOnExtraPageChangeListener(
            OnExtraPageChangeListener onExtraPageChangeListener) {
        this.onExtraPageChangeListener = onExtraPageChangeListener;
    }

    public OnExtraPageChangeListener getOnExtraPageChangeListener() {
        return onExtraPageChangeListener;
    }

    /**
     * The fragment is tagged with its simple class name, so two instances of one class share a
     * tag. executePendingTransactions runs the add at once, so the fragment's view can be read
     * right below.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) { // 如果fragment还没有被add
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(fragment, fragment.getClass().getSimpleName()); // add这个fragment,不指定容器
            // 并把fragment提交给管理器
            ft.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions(); // 将fragment和管理器的事务执行
        }

        // A view that already has a parent is skipped, because addView throws
        // IllegalStateException for a child that already has a parent.
        if (fragment.getView().getParent() == null) { // 如果fragment的view还没有被container管理
            container.addView(fragment.getView());
        }
        // 返回一个和fragment管理了的view
        return fragment.getView();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches only the exact fragment root view that instantiateItem returned.
        return view == object;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onExtraPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onExtraPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * The size check skips the old page when the list has shrunk below the recorded index, for
     * example index 3 after a reset to two pages. Moving from page 0 to page 2 calls onPause on 0
     * and onResume on 2, then records 2.
     */
    @Override
    public void onPageSelected(int position) {
        //--------------------------------------------------------------------------------------------
        // 手动setUserVisibleHint
        // 切换之前先调用上一页的 onPause()
        //--------------------------------------------------------------------------------------------
        if (this.currentPageIndex < this.fragments.size()) {
            this.fragments.get(this.currentPageIndex).onPause();
            // currentPageIndex starts at 0, so the first selection pauses page 0.
            this.fragments.get(this.currentPageIndex).setUserVisibleHint(false);
        }
        //--------------------------------------------------------------------------------------------
        // 调用新选中页的 onResume()
        //--------------------------------------------------------------------------------------------
        if(this.fragments.get(position).isAdded()) {
            // The hint is set before onResume, so the fragment already counts as visible while
            // onResume runs.
            this.fragments.get(position).setUserVisibleHint(true);
            this.fragments.get(position).onResume();
        }
        //--------------------------------------------------------------------------------------------
        // 更新当前页码
        //--------------------------------------------------------------------------------------------
        this.currentPageIndex = position;

        // The index is updated first, so getCurrentPageIndex returns the new position inside this
        // callback.
        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onExtraPageSelected(position);
        }
    }
}
