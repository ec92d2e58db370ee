/*
 * Lists videos in a pull-to-refresh list, plays them inline and handles likes, full-screen, and
 * app-detail taps. SearchResultPresenter loads pages for the "video_list" key and hands them back
 * through bindData. VideoLikePresenter sends likes, and like results come back through
 * bindLikeViewResult or an EventBus event. The flags needShowNetworkDialog and mNeedRestart are
 * shared by the click, network, dialog and lifecycle callbacks to decide when to ask before
 * playing off wifi and when to resume playback. EventBus registration in initConfigure is paired
 * with unregistration in onDestroy.
 */
package com.torbetra.market.activity;

import app.event.bus.bean.NetworkChangeEvent;

import android.os.Bundle;
import android.view.View;

import com.welvelor.android.util.NetworkUtils;
import com.welvelor.android.util.StringUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.welvelor.recylerview.adapter.wrapper.HeaderAndFooterWrapper;
import com.seldato.droid.tutu.R;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.common.bean.video.VideoBean;
import com.torbetra.app.common.bean.video.VideoHelper;
import com.torbetra.app.common.bean.video.VideoLikeBean;
import com.torbetra.app.presenter.SearchResultPresenter;
import com.torbetra.app.presenter.VideoLikePresenter;
import com.torbetra.app.view2.VideoLikeView2;
import com.torbetra.app.ui.adapter.main.MainListAdapter;
import com.torbetra.app.ui.adapter.main.VideoListAdapter;
import com.torbetra.app.ui.dialog.VideoNetworkDialog;
import com.torbetra.app.ui.widget.view.WelvelorLoadMoreWrapper;
import com.torbetra.app.uibean.FragmentListNetBean;
import com.torbetra.app.view.video.VideoLikeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the dialog listener, so cancelPlay and startPlayAnyway receive the user's choice from
 * the network dialog that dialogFactory shows.
 */
@SuppressWarnings("unchecked")
public class TutuDiscoveryListActivity extends TutuHomeBaseListActivity implements MultiItemTypeAdapter.OnItemViewClickListener, VideoLikeView2, VideoNetworkDialog.VideoNetworkDialogListener{

    private SearchResultPresenter videoListPresenter;

    private VideoLikePresenter likeVideoPresenter;

    /**
     * True when onPause paused a playing video, so that onResume restarts it; it is cleared after
     * that restart.
     */
    private boolean mNeedRestart;

    /**
     * 标志是否弹出等待wifi dialog
     */
    private boolean needShowNetworkDialog = true;



    /**
     * 点赞
     */
    @Override
    public void bindLikeViewResult(VideoLikeBean likeBean) {
        // Scans every adapter item and updates each VideoHelper with the same video id, so
        // duplicate entries stay in step. It changes only the beans, and callers refresh the views
        // themselves.
        for (int i = 0; i < recyclerViewAdapter.getItemCount(); i ++){
            if (recyclerViewAdapter.getAdapterList().get(i) instanceof VideoHelper) {
                VideoBean videoBean = (VideoHelper) recyclerViewAdapter.getAdapterList().get(i);
                if (StringUtils.isEqual(videoBean.getVideoId(), likeBean.getVideoId())) {
                    videoBean.setGoodFlag(likeBean.getLikeFlag());
                    videoBean.setGoodCount(likeBean.getLikeCount());
                }
            }
        }
    }

    /**
     * 点赞失败
     */
    @Override
    public void showLikeVideoError(String msg) {

    }



    @Override
    public void cancelPlay() {
        // Stops the current video and re-arms the prompt, so the next play tap off wifi asks
        // again.
        if (recyclerViewAdapter != null) {
            ((VideoListAdapter) recyclerViewAdapter).stopCurVideoView();
        }
        needShowNetworkDialog = true;
    }

    @Override
    public void startPlayAnyway() {
        // Remembers the consent, so later play taps start at once until a cancel or a network
        // change resets it.
        needShowNetworkDialog = false;
        if (recyclerViewAdapter != null) {
            ((VideoListAdapter) recyclerViewAdapter).restartCurVideoView();
        }
    }




    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void initAdapter() {
        // The adapter is wrapped twice, first for headers and footers and then for load more. Only
        // the outermost wrapper is set on the list, so refreshes go through mLoadMoreWrapper.
        recyclerViewAdapter = new VideoListAdapter(getContext());
        recyclerViewAdapter.setOnItemClickListener(this);
        recyclerViewAdapter.setOnItemViewClickListener(this);
        carouseAdAdapterWrapper = new HeaderAndFooterWrapper(recyclerViewAdapter);
        mLoadMoreWrapper = new WelvelorLoadMoreWrapper(carouseAdAdapterWrapper);
        mLoadMoreWrapper.setLoadMoreView(R.layout.tutu_pull_load_more_layout);
        recyclerView.setAdapter(mLoadMoreWrapper);
        ptrClassicFrameLayout.setPtrHandler(this);
        ptrClassicFrameLayout.setPullRefreshEnable(true);
        // The frame's own load-more stays off; paging comes from the wrapper's
        // onLoadMoreRequested, whose status starts empty until bindData sets it.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        mLoadMoreWrapper.setOnLoadMoreListener(this);
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
    }

    @Override
    public void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        videoListPresenter = new SearchResultPresenter(this, this);
        likeVideoPresenter = new VideoLikePresenter(this);
        // The first load uses mode 0, refresh uses 1 and load more uses 2, all with the same
        // "video_list" key.
        videoListPresenter.search(0, "video_list");
        setTitle(getResources().getString(R.string.video));
    }

    @Override
    public void onDestroy() {
        // Stops playback and releases both presenters before unregistering from EventBus.
        super.onDestroy();
        ((VideoListAdapter) recyclerViewAdapter).stopCurVideoView();
        videoListPresenter.release();
        likeVideoPresenter.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemViewClick(View itemView) {
        // The tag type depends on the tapped view: a ViewHolder for the play cover, a VideoHelper
        // for full screen, a VideoBean for like and a String for the app-info area. Taps with no
        // tag are ignored.
        Object o = itemView.getTag();
        if (o!= null){
            // Any current video is stopped and the tapped holder becomes current before deciding
            // whether to ask about the network.
            if (itemView.getId() == R.id.cover_stop_play){  // 播放按钮
                ((VideoListAdapter)recyclerViewAdapter).stopCurVideoView();
                ((VideoListAdapter)recyclerViewAdapter).setCurrentViewHolder((ViewHolder) o);
                if (needShowNetworkDialog) {        // 首次或者非wifi切成wifi状态显示， wifi切成非wifi状态点击继续显示
                    if (!NetworkUtils.isWifi(getContext())) {
                        dialogFactory.showVideoNetworkDialog(this);
                    }else {
                        ((VideoListAdapter)recyclerViewAdapter).startCurVideoView();
                    }
                }else {                             // 非wifi状态已经点击继续播放
                    ((VideoListAdapter)recyclerViewAdapter).startCurVideoView();
                }
            }else if (itemView.getId() == R.id.tutu_media_controller_full_screen) {   // 全屏播放
                ((VideoListAdapter)recyclerViewAdapter).stopCurVideoView();
                // The current duration is stored on the bean that is then passed to
                // TutuVideoActivity.
                long playDuration = ((VideoListAdapter)recyclerViewAdapter).getCurrentVideoDuration();
                ((VideoHelper) o).setCurrentDuration(playDuration);
                TutuVideoActivity.startTutuVideoListActivity(this, (VideoHelper)o);
            }else if (itemView.getId() == R.id.tutu_media_controller_like_view) {      // 点赞
                if (AccountManager.getInstance().isLogin()) {
                    final VideoBean videoBean = (VideoBean)o;
                    likeVideoPresenter.like(videoBean.getVideoId());
                    // This is an optimistic toggle: a flag of 1 becomes 0 and the count drops by
                    // one, and otherwise the flag becomes 1 and the count rises by one. For
                    // example, flag 1 with count 0 gives 0 - 1 = -1, which is clamped to 0. The
                    // view is updated without waiting for the request's result.
                    int likeFlag = videoBean.getGoodFlag() == 1 ? 0 : 1;
                    VideoLikeBean likeBean = new VideoLikeBean();
                    likeBean.setVideoId(videoBean.getVideoId());
                    int goodCount = videoBean.getGoodCount() + (likeFlag != 0 ? 1 : -1);
                    likeBean.setLikeCount(Math.max(0, goodCount));
                    likeBean.setLikeFlag(likeFlag);
                    bindLikeViewResult(likeBean);
                    videoBean.setGoodCount(likeBean.getLikeCount());
                    videoBean.setGoodFlag(likeFlag);
                    ((VideoLikeView) itemView).updateState(likeFlag != 0, true);
                    ((VideoLikeView) itemView).setLikeCount(String.valueOf(videoBean.getGoodCount()));
                } else {
                    // When not logged in, the user screen opens instead of a like.
                    TutuUserActivity.startUserActivity(this);
                }
            }else if (itemView.getId() == R.id.tutu_app_find_item_app_info) {
                TutuAppDetailActivity.startAppDetailActivity(this, (String)o);
            }
        }
    }

    @Subscribe
    public void onLikeVideoChangeEvent(VideoLikeBean videoLikeBean){
        bindLikeViewResult(videoLikeBean);
        // Notifies the outer wrapper because bindLikeViewResult only changes the beans.
        mLoadMoreWrapper.notifyDataSetChanged();
    }


    @Override
    public void onLoadMoreRequested() {
        videoListPresenter.search(2, "video_list");
    }

    @Subscribe
    public void onNetWorkChangeEvent(NetworkChangeEvent event){
        // Any network change re-arms the prompt. Only a switch away from wifi while a video plays
        // pauses it and asks at once.
        needShowNetworkDialog = true;
        if (!event.isWifi()) {
            if (recyclerViewAdapter != null && ((VideoListAdapter) recyclerViewAdapter).isCurVideoPlaying()) {
                ((VideoListAdapter)recyclerViewAdapter).pauseCurVideoView();
                dialogFactory.showVideoNetworkDialog(this);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (recyclerViewAdapter!=null){
            // The assignment records whether a video was playing: a playing video is paused for a
            // later restart, and anything else is stopped.
            if (mNeedRestart = ((VideoListAdapter) recyclerViewAdapter).isCurVideoPlaying()) {
                ((VideoListAdapter) recyclerViewAdapter).pauseCurVideoView();
            }else {
                ((VideoListAdapter) recyclerViewAdapter).stopCurVideoView();
            }
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        videoListPresenter.search(1, "video_list");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recyclerViewAdapter != null && mNeedRestart) {
            ((VideoListAdapter) recyclerViewAdapter).restartCurVideoView();
            // Sets the flag from true to false, so a later resume without a new pause does not
            // restart again.
            mNeedRestart = !mNeedRestart;
        }
    }

    @Override
    public void onRetry(Object obj) {
        super.onRetry(obj);
        // A retry repeats the first load with mode 0.
        videoListPresenter.search(0, "video_list");
    }

    @Override
    public void bindData(FragmentListNetBean mListNetBean) {
        // Page 1 ends the refresh indicator. Arriving while items exist it is a refresh, so the
        // old items are dropped.
        if (mListNetBean.currentPage == 1){
            ptrClassicFrameLayout.refreshComplete();
        }
        if (recyclerViewAdapter.getItemCount() > 0 && mListNetBean.currentPage == 1){
            recyclerViewAdapter.removeAllData();
        }
        if (mListNetBean.appBeanList.size() > 0) {
            recyclerViewAdapter.addAdapterData(mListNetBean.appBeanList);
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // A page of fewer than 30 items marks the end. For example, 12 items sets the status to
        // empty, while 30 leaves it normal so another page can be requested.
        if (mListNetBean.appBeanList.size()< 30) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }






}
