/*
 * Base screen for one forum plate: subclasses supply the header icon, titles, plate key and plate
 * code, and this class builds the shared list page around them. initView sets up the post button,
 * title and header, then asks ForumListPresenter2 for the plate's posts with mode 0;
 * pull-to-refresh asks with mode 1, load-more with mode 2 and retry again with mode 0, all keyed
 * by getPlateCode. The presenter reports back through the ForumListView callbacks, chiefly
 * bindForumList, which fills the list and the header's hot list, and it is detached in onDestroy.
 */
package com.torbetra.app.ui.main.forum;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvelor.android.util.StringUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.melnykov.fab.FloatingActionButton;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.common.bean.ForumListTitleHelper;
import com.torbetra.app.presenter.ForumListPresenter2;
import com.torbetra.app.view2.ForumListView;
import com.torbetra.app.ui.main.BaseListFragment;
import com.torbetra.app.ui.widget.view.ForumPlateHeaderView;
import com.torbetra.app.uibean.ForumListNetResult;
import com.torbetra.market.activity.TutuForumPostActivity;
import com.torbetra.market.activity.TutuUserActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseForumPlateFragment extends BaseListFragment implements View.OnClickListener, ForumListView {

    /**
     * onClick compares getPlateKey with these keys to pick the post type: game gives 0, app 1,
     * problem 2.
     */
    public static final String PLATE_TYPE_GAME = "plate_game";
    public static final String PLATE_TYPE_APP = "plate_app";
    public static final String PLATE_TYPE_PROBLEM = "plate_problem";
    private FloatingActionButton postActionButton;
    private TextView titleView;
    private ForumPlateHeaderView plateHeaderView;

    private ForumListPresenter2 forumListPresenter;

    public abstract int getPlateHeaderIconResId();

    public abstract int getHeaderTitleResId();

    public abstract int getTitleResId();

    public abstract String getPlateKey();

    public abstract String getPlateCode();

    @Override
    public int getLayoutID() {
        return R.layout.tutu_forum_base_plate_layout;
    }

    /**
     * Uses carouseAdAdapterWrapper inherited from BaseListFragment, and is only called from
     * initView after super.initView has returned.
     */
    void addPlateHeader() {
        plateHeaderView = ForumPlateHeaderView.create(getActivity());
        plateHeaderView.setHeaderStyle(getHeaderTitleResId(), getPlateHeaderIconResId());
        carouseAdAdapterWrapper.addHeaderView(plateHeaderView);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        postActionButton = (FloatingActionButton) findViewById(R.id.tutu_forum_plate_post_ic);
        postActionButton.setOnClickListener(this);
        // Tied to the list so the button can react to its scrolling.
        postActionButton.attachToRecyclerView(recyclerView);
        titleView = (TextView) findViewById(R.id.tutu_forum_base_plate_widget_title);
        findViewById(R.id.tutu_forum_base_plate_widget_back).setOnClickListener(this);
        titleView.setText(getTitleResId());
        addPlateHeader();
        // Load-more starts disabled so no mode-2 request fires before the first page arrives;
        // bindForumList re-enables it.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();

        forumListPresenter = new ForumListPresenter2(this);
        forumListPresenter.loadForumModule(0, getPlateCode(), null);

    }

    /**
     * The null check lets subclasses call this before initView has created the button; such an
     * early call has no effect.
     */
    protected void setPostActionVisible(boolean visible) {
        if (postActionButton != null)
            postActionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        forumListPresenter.loadForumModule(1, getPlateCode(), null);
    }

    @Override
    public void onLoadMoreRequested() {
        forumListPresenter.loadForumModule(2, getPlateCode(), null);
    }

    @Override
    public void bindForumList(ForumListNetResult data) {
        // A page-1 result while rows are already shown is a refresh: the pull indicator is stopped
        // and the old rows cleared before the new ones go in. On the very first load the list is
        // empty, so this block is skipped.
        if (recyclerViewAdapter.getItemCount() > 0 && data.getCurrentForumListPage() == 1) {
            ptrClassicFrameLayout.refreshComplete();
            recyclerViewAdapter.removeAllData();
        }

        // Counted before the section title row is inserted, so the title never counts toward the
        // page-size check below.
        int postCount = data.getForumPostListHelpers().size();
        if (data.getCurrentForumListPage() == 1) {
            ForumListTitleHelper helper = new ForumListTitleHelper();
            helper.setTitleResId(R.string.new_post);
            data.addForumPostHelpers(0, helper);
        }

        // An empty hot list leaves the header's previous hot list in place.
        if (data.getForumHotStickHelpers().size() > 0) {
            plateHeaderView.setHotStickList(data.getForumHotStickHelpers());
        }

        if (data.getForumPostListHelpers().size() > 0) {
            recyclerViewAdapter.addAdapterData(data.getForumPostListHelpers());
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // A page shorter than 30 posts is taken as the last one: 30 posts on page 1 become 31 rows
        // and load-more stays on, while 12 posts become 13 rows and load-more is marked empty.
        if (postCount < 30) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    public void getForumListError(String msg) {
        showLoadListError(msg);
    }

    @Override
    public void showGetForumListProgress() {
        showProgress();
    }

    @Override
    public void hideGetForumListProgress() {
        hideProgress();
    }

    @Override
    public void onRetry(Object params) {
        super.onRetry(params);
        forumListPresenter.loadForumModule(0, getPlateCode(), null);
    }

    @Override
    public void onClick(View clickView) {
        if (clickView.getId() == R.id.tutu_forum_base_plate_widget_back) {
            getActivity().onBackPressed();
        } else if (clickView.getId() == R.id.tutu_forum_plate_post_ic) {
            // Stays -1 when the plate key matches none of the three constants, and is passed on as
            // such.
            int type = -1;
            if (StringUtils.isEqual(PLATE_TYPE_GAME, getPlateKey())) {
                type = 0;
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_27");
            } else if (StringUtils.isEqual(PLATE_TYPE_APP, getPlateKey())) {
                type = 1;
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_28");
            } else if (StringUtils.isEqual(PLATE_TYPE_PROBLEM, getPlateKey())) {
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_29");
                type = 2;
            }
            // Only logged-in users reach the post screen; others are sent to the user screen, and
            // the analytics event above is logged either way.
            if (AccountManager.getInstance().isLogin()) {
                TutuForumPostActivity.StartTutuForumPostActivity(getActivity(), type);
            } else {
                TutuUserActivity.startUserActivity(getActivity());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        forumListPresenter.detachView();
    }
}
