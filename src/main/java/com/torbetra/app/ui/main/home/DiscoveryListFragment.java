/*
 * Shows a paged, pull-to-refresh list of videos that play inline, where a tap can play a row, open
 * it full screen, like it or open a linked app's detail page. SearchResultPresenter delivers pages
 * to bindData, and VideoLikePresenter sends likes while the list updates its own like state at
 * once. VideoListAdapter holds the one current row, and onPause and onResume suspend and restore
 * it through mNeedRestart. Off Wi-Fi, playback first asks through VideoNetworkDialog, which
 * answers in startPlayAnyway or cancelPlay. EventBus network and like events also feed back into
 * the list.
 */
package com.torbetra.app.ui.main.home;

import app.event.bus.bean.NetworkChangeEvent;

import android.os.Bundle;
import android.view.View;

import com.welvelor.android.util.NetworkUtils;
import com.welvelor.android.util.StringUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.common.bean.video.VideoBean;
import com.torbetra.app.common.bean.video.VideoHelper;
import com.torbetra.app.common.bean.video.VideoLikeBean;
import com.torbetra.app.presenter.SearchResultPresenter;
import com.torbetra.app.presenter.VideoLikePresenter;
import com.torbetra.app.view2.VideoLikeView2;
import com.torbetra.app.ui.adapter.main.VideoListAdapter;
import com.torbetra.app.ui.dialog.VideoNetworkDialog;
import com.torbetra.app.ui.dialog.AppDialogManager;
import com.torbetra.app.ui.main.BaseListFragment;
import com.torbetra.app.ui.widget.view.WelvelorLoadMoreWrapper;
import com.torbetra.app.uibean.FragmentListNetBean;
import com.torbetra.app.view.video.VideoLikeView;
import com.torbetra.market.activity.TutuAppDetailActivity;
import com.torbetra.market.activity.TutuUserActivity;
import com.torbetra.market.activity.TutuVideoActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DiscoveryListFragment extends BaseListFragment
        implements MultiItemTypeAdapter.OnItemViewClickListener, VideoLikeView2, VideoNetworkDialog.VideoNetworkDialogListener {
    private AppDialogManager dialogFactory;
    /**
     * Whether a play tap off Wi-Fi must ask first; startPlayAnyway clears it, and cancelPlay and
     * every network change event set it back to true.
     */
    private boolean needShowNetworkDialog = true;
    /**
     * Set in onPause to whether a video was playing, so onResume restarts a video only in that
     * case.
     */
    private boolean mNeedRestart;
    private SearchResultPresenter videoListPresenter;
    private VideoLikePresenter likeVideoPresenter;

    public static DiscoveryListFragment newInstance() {
        return new DiscoveryListFragment();
    }

    /**
     * Copies flag and count from videoLikeBean onto every loaded video with a matching id, so
     * duplicate rows stay in step. Only the data changes, so callers must redraw, as
     * onLikeVideoChangeEvent does.
     */
    @Override
    public void bindLikeViewResult(VideoLikeBean videoLikeBean) {
        for (int index = 0; index < recyclerViewAdapter.getItemCount(); index++) {
            Object item = recyclerViewAdapter.getAdapterList().get(index);
            if (item instanceof VideoHelper) {
                VideoBean displayHelper = (VideoHelper) item;
                if (StringUtils.isEquals(displayHelper.getVideoId(), videoLikeBean.getVideoId())) {
                    displayHelper.setGoodFlag(videoLikeBean.getLikeFlag());
                    displayHelper.setGoodCount(videoLikeBean.getLikeCount());
                }
            }
        }
    }

    @Override
    public void cancelPlay() {
        if (recyclerViewAdapter != null) {
            ((VideoListAdapter) recyclerViewAdapter).stopCurVideoView();
        }
        needShowNetworkDialog = true;
    }

    /**
     * The RecyclerView gets the load-more wrapper, not the bare adapter, so data refreshes must go
     * through mLoadMoreWrapper.
     */
    @Override
    protected void initAdapter() {
        recyclerViewAdapter = new VideoListAdapter(getContext());

        recyclerViewAdapter.setOnItemClickListener(this);
        recyclerViewAdapter.setOnItemViewClickListener(this);
        mLoadMoreWrapper = new WelvelorLoadMoreWrapper<>(recyclerViewAdapter);
        mLoadMoreWrapper.setLoadMoreView(R.layout.tutu_pull_load_more_layout);
        recyclerView.setAdapter(mLoadMoreWrapper);
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        mLoadMoreWrapper.setOnLoadMoreListener(this);
    }

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Paired with the unregister in onDestroy; without it neither @Subscribe method is called.
        EventBus.getDefault().register(this);
    }

    @Override
    public String getFragmentTag() {
        return "DiscoveryListFragment";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        dialogFactory = new AppDialogManager(getChildFragmentManager());
        // The footer starts in the empty state so load-more cannot fire before the first page
        // arrives; bindData switches it back.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        videoListPresenter = new SearchResultPresenter(this, getActivity());
        likeVideoPresenter = new VideoLikePresenter(this);
        // Mode 0 is the first load; onRetry also passes 0, pull-to-refresh passes 1 and load-more
        // passes 2.
        videoListPresenter.search(0, "video_list");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((VideoListAdapter) recyclerViewAdapter).stopCurVideoView();
        videoListPresenter.release();
        likeVideoPresenter.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void notifyDataAdapter() {
    }

    @Override
    public void onItemViewClick(View view) {
        // The tag's type depends on the clicked view: a ViewHolder for the cover, a VideoHelper
        // for full screen, a VideoBean for the like view and an app id String for the app info
        // view. Untagged views are ignored.
        Object tag = view.getTag();
        if (tag == null) {
            return;
        }
        if (view.getId() == R.id.cover_stop_play) {
            ((VideoListAdapter) recyclerViewAdapter).stopCurVideoView();
            ((VideoListAdapter) recyclerViewAdapter).setCurrentViewHolder((ViewHolder) tag);
            // The current row is set before the dialog is shown, so startPlayAnyway can restart
            // that same row if the user agrees.
            if (needShowNetworkDialog && !NetworkUtils.isWifiConnected(getContext())) {
                dialogFactory.showVideoNetworkDialog(this);
            } else {
                ((VideoListAdapter) recyclerViewAdapter).startCurVideoView();
            }
        } else if (view.getId() == R.id.tutu_media_controller_full_screen) {
            ((VideoListAdapter) recyclerViewAdapter).stopCurVideoView();
            //跳转到全屏播放界面
            VideoHelper videoDisplayHelper = (VideoHelper) tag;
            // Stores the value read from the adapter into the helper that the full-screen activity
            // receives.
            videoDisplayHelper.setCurrentDuration(((VideoListAdapter) recyclerViewAdapter).getCurrentVideoDuration());
            TutuVideoActivity.startTutuVideoListActivity(getActivity(), videoDisplayHelper);
        } else if (view.getId() == R.id.tutu_media_controller_like_view) {
            if (AccountManager.getInstance().isLogin()) {
                VideoBean videoHelper = (VideoBean) tag;
                likeVideoPresenter.like(videoHelper.getVideoId());
                // Toggles the like locally before the presenter replies. Flag 1 with count 5
                // becomes flag 0 with 4, and flag 0 with 0 becomes flag 1 with 1; Math.max keeps a
                // count of 0 from reaching -1.
                int likeFlag = (videoHelper.getGoodFlag() == 1) ? 0 : 1;
                VideoLikeBean videoLikeBean = new VideoLikeBean();
                videoLikeBean.setVideoId(videoHelper.getVideoId());
                videoLikeBean.setLikeCount(Math.max(0, videoHelper.getGoodCount() + (likeFlag == 1 ? 1 : -1)));
                videoLikeBean.setLikeFlag(likeFlag);
                // Updates the other rows showing this video; the tapped view is then redrawn
                // directly instead of through a data-set refresh.
                bindLikeViewResult(videoLikeBean);
                videoHelper.setGoodCount(videoLikeBean.getLikeCount());
                videoHelper.setGoodFlag(likeFlag);
                VideoLikeView likeView = (VideoLikeView) view;
                likeView.updateState(likeFlag != 0, true);
                likeView.setLikeCount(String.valueOf(videoHelper.getGoodCount()));
            } else {
                TutuUserActivity.startUserActivity(getActivity());
            }
        } else if (view.getId() == R.id.tutu_app_find_item_app_info) {
            String appId = (String) tag;
            TutuAppDetailActivity.startAppDetailActivity(getActivity(), appId);
        }
    }

    @Override
    public void showLikeVideoError(String error) {

    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        videoListPresenter.search(1, "video_list");
    }

    @Override
    public void onLoadMoreRequested() {
        videoListPresenter.search(2, "video_list");

    }

    @Override
    public void onRetry(Object tag) {
        super.onRetry(tag);
        videoListPresenter.search(0, "video_list");
    }

    @Override
    public void bindData(FragmentListNetBean fragmentListNetBean) {
        super.bindData(fragmentListNetBean);
        // A page-1 result ends the refresh spinner and replaces any shown items; other pages are
        // appended.
        if (fragmentListNetBean.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
        }
        if (recyclerViewAdapter.getItemCount() > 0
                && fragmentListNetBean.currentPage == 1) {
            recyclerViewAdapter.removeAllData();
        }
        if (fragmentListNetBean.appBeanList.size() > 0) {
            recyclerViewAdapter.addAdapterData(fragmentListNetBean.appBeanList);
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // A page shorter than 30 items is taken as the last one: 30 items keeps the footer active,
        // while 12 or 0 shows the end state.
        if (fragmentListNetBean.appBeanList.size() < 30) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recyclerViewAdapter != null) {
            // The assignment inside the condition records whether a video was playing. A playing
            // video is paused so onResume can restart it; otherwise the row is stopped.
            if (mNeedRestart = ((VideoListAdapter) recyclerViewAdapter).isCurVideoPlaying()) {
                ((VideoListAdapter) recyclerViewAdapter).pauseCurVideoView();
            } else {
                ((VideoListAdapter) recyclerViewAdapter).stopCurVideoView();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mNeedRestart is cleared after use so a later resume without a pause in between does not
        // restart again.
        if (recyclerViewAdapter != null && mNeedRestart) {
            ((VideoListAdapter) recyclerViewAdapter).restartCurVideoView();
            mNeedRestart = false;
        }
    }

    @Override
    public void startPlayAnyway() {
        // Dialog callback for accepting mobile data; it turns the prompt off and restarts the row
        // chosen in onItemViewClick.
        needShowNetworkDialog = false;
        if (recyclerViewAdapter != null) {
            ((VideoListAdapter) recyclerViewAdapter).restartCurVideoView();
        }
    }

    @Subscribe
    public void onNetWorkChangeEvent(NetworkChangeEvent networkChangeEvent) {
        // Any network change re-arms the prompt; on loss of connection a playing video is paused
        // and the dialog is shown.
        needShowNetworkDialog = true;
        if (!networkChangeEvent.isConnected()) {
            if (recyclerViewAdapter != null && ((VideoListAdapter) recyclerViewAdapter).isCurVideoPlaying()) {
                ((VideoListAdapter) recyclerViewAdapter).pauseCurVideoView();
                dialogFactory.showVideoNetworkDialog(DiscoveryListFragment.this);
            }
        }
    }

    @Subscribe
    public void onLikeVideoChangeEvent(VideoLikeBean videoLikeBean) {
        bindLikeViewResult(videoLikeBean);
        mLoadMoreWrapper.notifyDataSetChanged();
    }
}
