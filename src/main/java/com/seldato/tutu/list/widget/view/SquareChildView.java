/*
 * Shows one app entry in a square grid cell, binding an ApkInfoBean to an icon, a title and a
 * download button. create inflates the layout and stores the status checker, and onFinishInflate
 * then looks up the child views, so setChild and updateDownloadState work only on an instance
 * built from that layout. setChild links the button and the round progress bar to one shared
 * DownloadClickListener and sends taps on the whole cell through a ThrottledClickListener.
 * updateDownloadState later turns the checker's install status and the DownloadManager task state
 * into a button label or a progress ring.
 */
package com.seldato.tutu.list.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.seldato.android.util.StringUtils;
import com.seldato.droid.tutu.R;
import com.seldato.tutu.transform.BlurTransformation;
import com.seldato.tutu.market.download.DownloadClickListener;
import com.seldato.tutu.market.download.DownloadManager;
import com.seldato.tutu.market.download.DownloadTask;
import com.seldato.tutu.model.ApkInfoBean;
import com.seldato.tutu.model.ApkStatusChecker;
import com.seldato.tutu.widget.view.RoundProgressBar;
import com.seldato.tutumarket.NetworkUtils;

public class SquareChildView extends LinearLayout {
    /**
     * Drops repeated taps: handleClick passes a tap to onThrottledClick only when more than 2000
     * ms have passed since the last tap it passed on. Since lastClickTime starts at 0, the first
     * tap goes through. After a tap passes at time t, a tap at t+1500 is dropped and does not move
     * the timer, so a tap at t+2001 goes through.
     */
    public static abstract class ThrottledClickListener {
        //最小点击间隔
        private static final int MIN_CLICK_INTERVAL = 2000;
        private long lastClickTime = 0;

        public void handleClick(ApkInfoBean info) {
            long currentTime = System.currentTimeMillis();

            if (currentTime - lastClickTime > MIN_CLICK_INTERVAL) {
                lastClickTime = currentTime;
                onThrottledClick(info);
            }
        }

        public abstract void onThrottledClick(ApkInfoBean info);
    }

    public SquareChildView(Context context) {
        super(context, null);
    }

    /**
     * Inflates the item layout with no parent, so the caller must add the view to a container, and
     * the layout root must be a SquareChildView or the cast fails. The checker has to be stored
     * here because setChild and updateDownloadState both read it.
     */
    public static SquareChildView create(ApkStatusChecker checker,LayoutInflater inflater){
        SquareChildView v = (SquareChildView)inflater.inflate(R.layout.find_square_item_layout, null);
        v.setStatusChecker(checker);
        return v;
    }

    private ApkStatusChecker statusChecker;
    private ApkInfoBean apkInfo;

    private ThrottledClickListener clickListener;
    
    public void setOnSquareChildViewClickListener(ThrottledClickListener l){
        clickListener=l;
    }

    public SquareChildView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public SquareChildView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The child lookups need the inflated children to exist, so they run here and not in a
        // constructor.
        bindViews();

    }

    private View downloadLayout;
    private ImageView iconView;
    private TextView titleView;
    private Button downloadButton;
    private RoundProgressBar progressBar;

    private DownloadClickListener downloadClickListener;

    private void setStatusChecker(ApkStatusChecker checker) {
        this.statusChecker = checker;
    }
    
    /**
     * 绑定数据
     */
    public void setChild(ApkInfoBean info){
        this.apkInfo = info;

        titleView.setText(apkInfo.getAppName());

        // A new listener is built on each bind, so a reused cell acts on the app it now shows. The
        // button and the progress ring share it, so a tap on either one has the same effect.
        downloadClickListener = new DownloadClickListener(getContext(), statusChecker,
                this.apkInfo);
        downloadButton.setOnClickListener(downloadClickListener);
        progressBar.setOnClickListener(downloadClickListener);

        // With no network the placeholder is set directly and no Picasso load starts.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            // The resize target is the intrinsic size of the drawable the icon view holds right
            // now, so the view must already have a drawable, either from the layout or from an
            // earlier bind.
            Picasso.with(getContext())
                    .load(info.getIconUrl())
                    .placeholder(R.drawable.list_default_icon)
                    .transform(new BlurTransformation(30, 0))
                    .resize(iconView.getDrawable().getIntrinsicWidth(), iconView.getDrawable()
                            .getIntrinsicHeight())
                    .into(iconView);
        } else {
            iconView.setImageResource(R.drawable.list_default_icon);
        }
        
        // The listener field is read at tap time, so a throttled listener set after binding still
        // takes effect.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    clickListener.handleClick(apkInfo);
                }
            }
        });

    }

    /**
     * 设置是否显示下载按钮
     */
    public void setVisibleDownload(boolean visible) {
        downloadLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     *更新下载状态
     */
    public void updateDownloadState(String appid) {
        // Returns early when nothing is bound, or when appid is non-empty and differs from this
        // item's download URL. A null or empty appid therefore refreshes every cell that receives
        // the call.
        if (apkInfo == null
                || (!StringUtils.isEmpty(appid) && !apkInfo.getDownloadUrl()
                .equals(appid))) {
            return;
        }

        // The default look is the button shown and the ring hidden; only the in-progress branch
        // swaps them.
        downloadButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        int apkStatus = statusChecker.checkStatus(apkInfo.getPackageName(),
                apkInfo.getVersionCode());
        // Checker status 1 is tested before any download task is looked up, so it overrides every
        // task state.
        if (apkStatus == 1) {
            downloadButton.setText(R.string.open_install);
            return;
        } else {
            DownloadTask downTask = DownloadManager.getTask(apkInfo
                    .getDownloadUrl());
            // With no task, checker status 2 selects the update label and any other status falls
            // back to the download label.
            if (downTask == null) {
                if (apkStatus == 2) {
                    downloadButton.setText(R.string.download_status_wait_update);
                    return;
                }
                downloadButton.setText(R.string.download_status_download);
                return;
            }
            // The waiting-for-Wi-Fi check runs before the task status switch, so it overrides that
            // status.
            if (DownloadManager.isWaitingWifi(apkInfo.getDownloadUrl())) {
                downloadButton.setText(R.string.download_status_wait_wifi);
                return;
            }
            switch (downTask.getStatus()) {
                case 1:
                    downloadButton.setText(R.string.download_status_wait);
                    return;
                case 4:
                    // Example: 512000 of 2048000 bytes gives 0.25 * 100 = 25. The float cast stops
                    // integer division from truncating to 0. A total of 0 gives NaN or infinity,
                    // which the int cast turns into 0 or Integer.MAX_VALUE.
                    int progress = (int) ((downTask.getDownloadedBytes()
                            / (float) downTask.getTotalBytes()) * 100);
                    progressBar.setProgress(progress);
                    downloadButton.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    return;
                case 5:
                    downloadButton.setText(R.string.install);
                    return;
                case 6:
                    downloadButton.setText(R.string.download_status_download);
                    return;
                case 7:
                    downloadButton.setText(R.string.retry);
                    return;
                // Any other status code keeps the visible button and whatever text it had before.
                default:
                    return;
            }
        }
    }

    /**
     * Each ID must exist in the inflated layout, and the casts fix the widget type expected for
     * each view.
     */
    private void bindViews() {
        downloadLayout = findViewById(R.id.item_info_btn_download_layout);
        iconView = (ImageView) findViewById(R.id.find_square_item_icon);
        titleView = (TextView) findViewById(R.id.find_square_item_title);
        downloadButton = (Button) findViewById(R.id.item_info_btn_download);
        progressBar = (RoundProgressBar) findViewById(R.id.item_info_download_progress);

    }
}
