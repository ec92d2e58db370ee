/*
 * Plays a vertical, full-screen list of videos, one per page, starting from a video passed in the
 * launch Intent and then adding pages returned by the search presenter. Each time scrolling
 * settles, the last fully visible item becomes the current one, and it either starts playing or a
 * mobile-data dialog is shown. When the user is near the end of the list, the next page is
 * requested, with isLoadMore and hasMore controlling when that can happen. needShowNetworkDialog
 * is reset by network-change events and set by the dialog callbacks, and likes are applied locally
 * before being sent to the server and broadcast over EventBus. An accelerometer listener, active
 * only between onResume and onPause, turns device tilt into an orientation code for the adapter.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.event.bus.bean.NetworkChangeEvent;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.common.bean.video.VideoLikeBean;
import com.torbetra.app.common.bean.video.VideoBean;
import com.torbetra.app.common.bean.video.VideoHelper;
import com.torbetra.app.forum.ForumHomeData;
import com.torbetra.app.presenter.AppSearchPresenter;
import com.torbetra.app.presenter.VideoLikePresenter;
import com.torbetra.app.presenter.view.ListLoadView;
import com.torbetra.app.view2.VideoLikeView2;
import com.torbetra.app.ui.adapter.main.FullVideoListAdapter;
import com.torbetra.app.ui.dialog.AppDialogManager;
import com.torbetra.app.ui.dialog.VideoNetworkDialog;
import com.torbetra.app.view.video.VideoLikeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TutuVideoActivity extends BaseActivity implements View.OnClickListener, MultiItemTypeAdapter.OnItemViewClickListener, ListLoadView, VideoLikeView2, VideoNetworkDialog.VideoNetworkDialogListener {

    /**
     * Indices into SensorEvent.values for the accelerometer's x, y and z axes.
     */
    private static final int _DATA_X = 0;
    private static final int _DATA_Y = 1;
    private static final int _DATA_Z = 2;
    /**
     * Minimum gap in milliseconds between sensor events that are actually handled.
     */
    private static final long SENSOR_CALLBACK_TIME = 2000L;
    private static final String EXTRA_VIDEO_INFO = "extra_video";

    /**
     * Starting at 0 lets the first sensor event pass the throttle, because the wall-clock time is
     * far above 2000.
     */
    private long sensorLastCallbackTime = 0;
    /**
     * Starting at -1 means the first settled position (0 or more) always counts as a change.
     */
    private int mCurrentPosition = -1;
    /**
     * True while a list request is in flight, and cleared by bindData or showLoadListError, so
     * overlapping idle events send no duplicate requests.
     */
    private boolean isLoadMore = false;
    private boolean hasMore = true;
    /**
     * While true, starting playback off Wi-Fi shows a confirmation dialog instead of playing.
     */
    private boolean needShowNetworkDialog = true;


    protected RecyclerView recyclerView;
    protected FullVideoListAdapter videoListAdapter;
    private String startGetVideoId;
    private VideoHelper videoHelper;
    private AppSearchPresenter videoListPresenter;
    private VideoLikePresenter likeVideoPresenter;
    private AppDialogManager dialogFactory;
    private SensorManager sensorManager;


    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // With the PagerSnapHelper attached, the idle state means a page has snapped into
            // place.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                startCurVideoView();
            }
        }
    };

    /**
     * Leaves videoHelper null when the extra is missing, which initView checks. Seeding the
     * adapter with this one item shows the opened video before any network result arrives.
     */
    private void getPlayVideoInfo() {
        videoHelper = getIntent().getParcelableExtra(EXTRA_VIDEO_INFO);
        if (videoHelper == null) {
            return;
        }
        videoHelper.setFullVideo(true);
        startGetVideoId = videoHelper.getVideoId();
        List<VideoHelper> videoHelpers = new ArrayList<>();
        videoHelpers.add(videoHelper);
        videoListAdapter.setAdapterData(videoHelpers);
        // The delay gives the layout pass time to bind the first item, so that findViewWithTag in
        // startCurVideoView can find it.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                startCurVideoView();
            }
        }, 500l);
    }

    private void startCurVideoView() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findLastCompletelyVisibleItemPosition();
        // The position is -1 when no item is fully visible. Skipping an unchanged position keeps
        // repeated idle events from restarting the same video.
        if (position >= 0 && mCurrentPosition != position) {
            videoListAdapter.stopCurVideoView();
            mCurrentPosition = position;
            // This relies on the adapter tagging each item view with its adapter position.
            View vv = recyclerView.findViewWithTag(position);
            if (vv != null) {
                ViewHolder holder = (ViewHolder) recyclerView.getChildViewHolder(vv);
                videoListAdapter.setCurrentViewHolder(holder);
                if (needShowNetworkDialog && !AppUtils.isWifiConnected(getApplicationContext())) {
                    dialogFactory.showVideoNetworkDialog(this);
                } else {
                    videoListAdapter.startCurVideoView();
                }
            }
        }
        // Prefetches once the settled page is within the last three items. For example, with 20
        // items, position 17 or later triggers a request. With 1 item and position -1, -1 >= -2 is
        // true, so the inner range check is what stops the request.
        if (position >= videoListAdapter.getItemCount() - 3) {
            if (!isLoadMore && hasMore) {
                if (position >= 0 && position < videoListAdapter.getItemCount()) {
                    // The cursor is the id of the item at the settled position, which is not
                    // necessarily the last item in the list.
                    String maxId = ((VideoHelper) videoListAdapter.getAdapterList().get(position)).getVideoId();
                    isLoadMore = true;
                    videoListPresenter.searchWithKeyword(2, maxId, "screen");
                }
            }
        }
    }


    @Override
    public int getLayoutID() {
        return R.layout.tutu_video_play_list_layout;
    }

    @Override
    public Context getContext() {
        return getBaseContext();
    }

    /**
     * Sends the video as a Parcelable extra, which getPlayVideoInfo reads back under the same key.
     */
    public static void startTutuVideoListActivity(Activity mContext, VideoHelper mVideo) {
        Intent videoListIntent = new Intent(mContext, TutuVideoActivity.class);
        videoListIntent.putExtra(EXTRA_VIDEO_INFO, mVideo);
        mContext.startActivity(videoListIntent);
        mContext.overridePendingTransition(R.anim.scale_in, 0);
    }

    @Override
    public void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Registered here and unregistered in onDestroy, so network events only reach a live
        // activity.
        EventBus.getDefault().register(this);
        dialogFactory = new AppDialogManager(getSupportFragmentManager());
        // Keeps the screen on during playback and hides the status bar for full-screen video.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        findViewById(R.id.tutu_video_list_widget_back).setOnClickListener(this);
        recyclerView = findViewById(R.id.tutu_video_list);
        recyclerView.addOnScrollListener(mOnScrollListener);
        LinearLayoutManager manager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);

        // Snaps scrolling so that exactly one item fills the screen at rest.
        PagerSnapHelper helper = new PagerSnapHelper();
        helper.attachToRecyclerView(recyclerView);

        videoListAdapter = new FullVideoListAdapter(getBaseContext());
        videoListAdapter.setOnItemViewClickListener(this);
        recyclerView.setAdapter(videoListAdapter);

        // This must run after the adapter is created, because it writes the first item into it.
        getPlayVideoInfo();

        // Without a video the activity finishes before the presenters exist, which is why
        // onDestroy null-checks them.
        if (videoHelper == null) {
            ToastUtil.getInstance().showToast(getBaseContext(), com.welvelor.android.R.string.app_error);
            finish();
            return;
        }
        likeVideoPresenter = new VideoLikePresenter(this);
        videoListPresenter = new AppSearchPresenter(this, this);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Set before the first load because the seeded item at position 0 with an item count of 1
        // satisfies 0 >= -2. Without this flag, the delayed startCurVideoView would fire a second
        // request.
        isLoadMore = true;
        videoListPresenter.searchWithKeyword(0, startGetVideoId, "screen");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tutu_video_list_widget_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void finish() {
        // Applying the exit animation here covers every way the activity closes, including the
        // back button.
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (videoListPresenter != null) {
            videoListPresenter.release();
        }
        if (likeVideoPresenter != null) {
            likeVideoPresenter.release();
        }
        videoListAdapter.stopCurVideoView();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    /**
     * Any network change re-arms the dialog. Only a video that is actually playing on a non-Wi-Fi
     * connection is paused and asked about.
     */
    @Subscribe
    public void onNetWorkChangeEvent(NetworkChangeEvent changeEvent) {
        needShowNetworkDialog = true;
        if (!changeEvent.isWifi()) {
            if (videoListAdapter != null) {
                if (videoListAdapter.isCurVideoPlaying()) {
                    videoListAdapter.pauseCurVideoView();
                    dialogFactory.showVideoNetworkDialog(this);
                }
            }
        }
    }

    @Override
    public void showError(String errorMessage) {
        ToastUtil.getInstance().showToast(getBaseContext(), errorMessage);
    }

    @Override
    public void bindData(ForumHomeData homeData) {
        // Appends the new page. A page of 20 or more items means more may exist. For example, 12
        // items sets hasMore to false, and no further page is requested.
        if (homeData.newPosts.size() > 0) {
            videoListAdapter.addAdapterData(homeData.newPosts);
            videoListAdapter.notifyDataSetChanged();
        }
        hasMore = homeData.newPosts.size() >= 20;
        isLoadMore = false;
    }

    @Override
    public void showLoadListError(String errorMessage) {
        ToastUtil.getInstance().showToast(getApplicationContext(), errorMessage);
        // Clearing the flag lets the next idle scroll retry the request.
        isLoadMore = false;
    }

    @Override
    public void onItemViewClick(View view) {
        // The tag's type depends on the clicked view: a ViewHolder for the play cover, a VideoBean
        // for the like button, and a String app id for the app info row.
        Object item = view.getTag();
        if (item != null) {
            if (view.getId() == R.id.cover_stop_play) {
                videoListAdapter.setCurrentViewHolder((ViewHolder) item);
                if (needShowNetworkDialog && !AppUtils.isWifiConnected(getApplicationContext())) {
                    dialogFactory.showVideoNetworkDialog(this);
                } else {
                    videoListAdapter.startCurVideoView();
                }
            } else if (view.getId() == R.id.tutu_media_controller_like_view) {
                if (AccountManager.getInstance().hasSelectedAccount()) {
                    VideoBean videoBean = (VideoBean) item;
                    likeVideoPresenter.like(videoBean.getVideoId());
                    // The like is toggled locally without waiting for the server, where a good
                    // flag of 1 means liked. For example, a liked video with 5 likes becomes
                    // unliked with 4. An unlike at 0 is clamped to 0.
                    boolean willLike = videoBean.getGoodFlag() != 1;
                    VideoLikeBean result = new VideoLikeBean();
                    result.setVideoId(videoBean.getVideoId());
                    int likeCount = videoBean.getGoodCount();
                    result.setLikeCount(Math.max(0, likeCount + (willLike ? 1 : -1)));
                    result.setLikeFlag(willLike ? 1 : 0);
                    // Updates every adapter entry with the same id, then the clicked bean itself,
                    // and the event lets other subscribers sync their copies.
                    bindLikeViewResult(result);
                    videoBean.setGoodCount(result.getLikeCount());
                    videoBean.setGoodFlag(result.getLikeFlag());
                    VideoLikeView videoLikeView = (VideoLikeView) view;
                    videoLikeView.updateState(willLike, true);
                    videoLikeView.setLikeCount(String.valueOf(videoBean.getGoodCount()));
                    EventBus.getDefault().post(result);
                } else {
                    // Users who are not signed in are sent to the user screen instead of liking.
                    TutuUserActivity.startUserActivity(TutuVideoActivity.this);
                }
            } else if (view.getId() == R.id.tutu_video_list_item_app_info_layout) {
                String app_id = (String) item;
                if (!StringUtils.isEmpty(app_id)) {
                    TutuAppDetailActivity.startAppDetailActivity(this, app_id);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The sensor is only listened to while the activity is in the foreground, and it is
        // registered again in onResume.
        sensorManager.unregisterListener(listener);
        videoListAdapter.pauseCurVideoView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        if (videoListAdapter != null) {
            videoListAdapter.restartCurVideo();
        }
    }

    @Override
    public void showLikeVideoError(String errorMessage) {

    }

    @Override
    public void bindLikeViewResult(VideoLikeBean xzButton) {
        // This is a linear scan, and every entry whose id matches is updated, not just the first.
        for (int i = 0; i < videoListAdapter.getItemCount(); i++) {
            if (videoListAdapter.getAdapterList().get(i) instanceof VideoHelper) {
                VideoHelper fullVideo = (VideoHelper) videoListAdapter.getAdapterList().get(i);
                if (StringUtils.isEquals(fullVideo.getVideoId(), xzButton.getVideoId())) {
                    fullVideo.setGoodFlag(xzButton.getLikeFlag());
                    fullVideo.setGoodCount(xzButton.getLikeCount());
                }
            }
        }
    }

    @Override
    public void cancelPlay() {
        if (videoListAdapter != null) {
            videoListAdapter.stopCurVideoView();
        }
        needShowNetworkDialog = true;
    }

    @Override
    public void startPlayAnyway() {
        // Suppresses the dialog until the next network change or cancel.
        needShowNetworkDialog = false;
        if (videoListAdapter != null) {
            videoListAdapter.restartCurVideo();
        }
    }

    private SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Events can arrive before the adapter exists, and they are ignored until it does.
            if (videoListAdapter == null) {
                return;
            }
            long time = System.currentTimeMillis();
            // Events within 2000 ms of the last handled one are dropped, so the orientation is
            // updated at most every two seconds.
            if (time - sensorLastCallbackTime <= SENSOR_CALLBACK_TIME) {
                return;
            }
            sensorLastCallbackTime = time;
            int orientation = -1;

            float[] values = event.values;
            float x = -values[_DATA_X];
            float y = -values[_DATA_Y];
            float z = -values[_DATA_Z];
            // Squared length of the gravity component in the screen plane.
            float magnitude = x * x + y * y;
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29577957855f;
                // Converts to degrees. Held upright, values[1] is about 9.8 and values[0] about 0,
                // so y is -9.8, atan2(9.8, 0) gives 90, and orientation is 0. With values[0] about
                // 9.8, x is -9.8, the angle is 180, and the orientation -90 normalizes to 270.
                float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
            // Upright and upside-down both map to -1, 90 maps to 1 and 270 maps to 2. The exact
            // boundaries 45, 135, 225 and 315, as well as 0 and the untrusted -1, match no branch
            // and leave the adapter's orientation unchanged.
            if (orientation > 45 && orientation < 135) {
                videoListAdapter.setVideoOrientation(1);
            } else if (orientation > 135 && orientation < 225) {
                videoListAdapter.setVideoOrientation(-1);
            } else if (orientation > 225 && orientation < 315) {
                videoListAdapter.setVideoOrientation(2);
            } else if ((orientation > 315 && orientation < 360)
                    || (orientation > 0 && orientation < 45)) {
                videoListAdapter.setVideoOrientation(-1);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
}
