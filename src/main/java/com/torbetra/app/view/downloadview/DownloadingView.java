/*
 * Shows one download row bound to a DownloadInfo through setTag, and keeps it current from
 * EventBus DownloadTag events while the view is attached to a window. setTag sets up the embedded
 * DownloadTaskButton and passes a DownloadTag built from the info's own status straight into
 * onDownloadEvent, so the row paints at once. It then loads the cover icon once TokenChecker
 * reports ready. onDownloadEvent picks out events for this row and fills in progress, sizes,
 * percentage and a status or error line. setShowSelectView switches a selection mode that hides
 * the action button and lets the select icon flip the info's deleteSelect flag.
 */
package com.torbetra.app.view.downloadview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvelor.android.common.AppConstants;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.NetworkUtils;
import com.welvelor.android.util.StringUtils;
import com.seldato.droid.tutu.R;
import com.torbetra.app.TutuApplication;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.market.download.DownloadFacade;
import com.torbetra.market.download.DownloadInfo;
import com.torbetra.market.download.DownloadTag;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadingView extends LinearLayout {

    private TextView nameText;
    private ImageView iconView;
    private TextView speedText;
    private ProgressBar progressBar;
    private TextView finishSizeText;
    private TextView sizeText;
    private TextView errorText;

    private DownloadTaskButton actionButton;
    private View progressLayout;
    private TextView statusText;
    private LinearLayout itemLayout;
    private TextView percentageText;
    private ImageView selectedIcon;

    public boolean isItemSelected() {
        return selected;
    }

    /**
     * Mirrored into the bound DownloadInfo's deleteSelect flag by setSelected, so the selection
     * travels with the data object.
     */
    private boolean selected;
    private boolean showSelectView;
    /**
     * Passed to the action button inside setTag, so setContext has to be called before setTag to
     * have any effect there.
     */
    private Activity activity;

    private List items = new ArrayList();




    public DownloadingView(Context context) {
        this(context, null);
    }

    public DownloadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.showSelectView = false;
    }

    /**
     * Runs from onFinishInflate, so every child lookup below needs this view to be inflated from a
     * layout that contains these ids. Until then, setTag and setShowSelectView would touch null
     * fields.
     */
    private void initViews() {
        nameText = findViewById(R.id.tutu_downloading_item_name);
        iconView = findViewById(R.id.tutu_downloading_item_icon);
        speedText = findViewById(R.id.tutu_downloading_item_speed);
        progressBar = findViewById(R.id.tutu_downloading_item_progressbar);
        finishSizeText = findViewById(R.id.tutu_downloading_item_finish_size);
        sizeText = findViewById(R.id.tutu_downloading_item_size);
        errorText = findViewById(R.id.tutu_downloading_item_error);
        actionButton = findViewById(R.id.tutu_download_item_button);

        selectedIcon = findViewById(R.id.tutu_downloading_item_selected_icon);
        progressLayout = findViewById(R.id.tutu_downloading_progress_layout);
        statusText = findViewById(R.id.tutu_download_finish_item_status);
        itemLayout = findViewById(R.id.tutu_downloading_item_layout);
        percentageText = findViewById(R.id.tutu_downloading_item_percentage);
        // If no DownloadInfo tag is set yet, this call only hides and disables the select icon and
        // then returns.
        setShowSelectView(false);
        selectedIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes render = true, so a user tap also posts a DownloadTaskHolder for the
                // bound info.
                setSelected(!selected, true);
            }
        });
    }

    /**
     * Null and "" both count as empty here. A non-empty message swaps the item layout for the
     * error text, and an empty one brings the item layout back. For example, event type 6 passes
     * "" and so shows the normal row.
     */
    private void setErrorMsg(String msg) {
        errorText.setVisibility(!StringUtils.isEmpty(msg) ? VISIBLE : GONE);
        itemLayout.setVisibility(!StringUtils.isEmpty(msg) ? GONE : VISIBLE);
        if (!StringUtils.isEmpty(msg)) {
            errorText.setText(msg);
        }
    }

    public void updateSelectIcon() {
        selectedIcon.setImageResource((this.selected) ? R.mipmap.manager_uninstall_selected : R.mipmap.manager_uninstall_unselected);
    }

    /**
     * Runs on the main thread for every DownloadTag posted while attached, and is also called
     * directly from setTag. Events for other rows are filtered out by the two checks below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadTag tag) {
        Object dataTag = getTag();
        if (dataTag == null || !(dataTag instanceof DownloadInfo)) {
            return;
        }

        DownloadInfo info = (DownloadInfo) dataTag;
        // A row with a download URL accepts only events whose data equals that URL. The next check
        // covers rows with an empty URL, which must match the app id instead. For example, a row
        // with an empty URL and app id "42" accepts only data "42".
        if (!StringUtils.isEquals(info.getDownloadUrl(), (String) tag.getData()) && !info.getDownloadUrl().isEmpty()) {
            return;
        }
        if (!StringUtils.isEquals(info.getAppId(), (String) tag.getData()) && info.getDownloadUrl().isEmpty()) {
            return;
        }
        // A completed download shows the status line in place of the progress block.
        if (DownloadFacade.getInstance().isCompletedByUrl(info.getDownloadUrl())) {
            progressLayout.setVisibility(GONE);
            statusText.setVisibility(VISIBLE);
        } else {
            progressLayout.setVisibility(VISIBLE);
            statusText.setVisibility(GONE);
        }

        progressBar.setProgress((int) ((float) info.getProgress() / (float) info.getFileLength() * 100));
        nameText.setText(info.getAppLabel());
        finishSizeText.setText(StringUtils.formatBytes(info.getProgress()));
        sizeText.setText(StringUtils.formatBytes(info.getFileLength()));
        if (info.getFileLength() != 0) {
            // Uses long arithmetic to avoid int overflow. For example, 512 bytes of 2048 gives
            // 51200 / 2048 = 25%. A zero length falls through to a fixed "0%".
            percentageText.setText(info.getProgress() * 100L / info.getFileLength() + "%");
        } else {
            percentageText.setText("0%");
        }
        // Status 1 shows the package size in the default color, clears any error and returns
        // early, so the event type is not looked at. Every other status switches the status text
        // to the main color.
        int status = TutuApplication.getInstance().getTutuModel().getAppStatus(info.getPackageName(), info.getOfficialSign(), info.getAppSign(), info.getVersionCode());
        if (status == 1) {
            statusText.setText(StringUtils.formatFileSize(info.getSize()));
            statusText.setTextColor(getResources().getColor(R.color.tutu_navigator_default_color));
            setErrorMsg(null);
            return;
        } else {
            statusText.setTextColor(getResources().getColor(R.color.tutu_app_main_color));
        }
        // On Wi-Fi, or when the URL is not in the waiting queue, the event type chooses the
        // message. Otherwise the else branch explains why the download is held. Types 5 and 13 to
        // 17 change only statusText and leave the error state as it was.
        if (NetworkUtils.isWifiConnected(getContext()) || !DownloadFacade.getInstance().isWaitingUrl(info.getDownloadUrl())) {
            if (tag.getType() == 6) {
                setErrorMsg("");
            } else if (tag.getType() == 2 || tag.getType() == 3) {
                setErrorMsg(getResources().getString(R.string.download_button_error_loading));
            } else if (tag.getType() == 4) {
                setErrorMsg(null);
                progressBar.setProgress((int) ((float) info.getProgress() / (float) info.getFileLength() * 100));
                // Speed is shown in bytes per second, formatted by StringUtils.formatBytes.
                speedText.setText(StringUtils.formatBytes(info.getSpeed()) + "/s ");
            } else if (tag.getType() == 1 || tag.getType() == 19) {
                setErrorMsg(getResources().getString(R.string.download_button_waiting));
            } else if (tag.getType() == 7) {
                setErrorMsg(getResources().getString(R.string.download_button_error));
            } else if (tag.getType() == 10) {
                setErrorMsg(getResources().getString(R.string.download_button_error_no_network));
            } else if (tag.getType() == 11) {
                setErrorMsg(getResources().getString(R.string.download_button_error_space_full));
            } else if (tag.getType() == 5) {//下载完成
                if (StringUtils.isEquals(tag.getInfo().getFileType(), "apk")) {
                    statusText.setText(R.string.download_completed);
                } else {
                    statusText.setText(R.string.download_finish_error_wait_unzip);
                }
            } else if (tag.getType() == 15
                    || tag.getType() == 14
                    || tag.getType() == 13) {
                statusText.setText(R.string.unziping);
            } else if (tag.getType() == 16) {
                statusText.setText(R.string.unzip_failed_exception);
            } else if (tag.getType() == 17) {
                statusText.setText(R.string.unzip_success_install);
            }
        } else {
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                setErrorMsg(getResources().getString(R.string.download_button_error_no_network));
            } else {
                // With a network but no Wi-Fi, a stored "download_using_data" value of 1 shows
                // waiting. Otherwise the row asks to wait for Wi-Fi, except for type 10, which
                // shows no network.
                if (SystemShared.getValue(getContext(), "download_using_data", 0) == 1) {
                    setErrorMsg(getResources().getString(R.string.download_button_waiting));
                } else {
                    if (tag.getType() == 10) {
                        setErrorMsg(getResources().getString(R.string.download_button_error_no_network));
                    } else {
                        setErrorMsg(getResources().getString(R.string.download_button_error_wait_wifi));
                    }
                }
            }
        }
    }

    /**
     * Writes the flag into the bound info when one is set. It posts a DownloadTaskHolder only when
     * render is true, and always refreshes the icon, even without a tag.
     */
    public void setSelected(boolean selected, boolean render) {
        this.selected = selected;
        Object tag = getTag();
        if (tag != null && tag instanceof DownloadInfo) {
            DownloadInfo info = (DownloadInfo) tag;
            info.setDeleteSelect(selected);
            if (render) {
                EventBus.getDefault().post(new DownloadTaskHolder(info));
            }
        }
        updateSelectIcon();
    }

    /**
     * Registration is paired with unregistration on detach, so only attached rows receive events.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setContext(Activity activity) {
        this.activity = activity;
    }

    /**
     * Icon visibility is set before the tag check, so it applies even to a row that has no
     * DownloadInfo yet.
     */
    public void setShowSelectView(boolean showSelectView) {
        this.showSelectView = showSelectView;
        selectedIcon.setVisibility(showSelectView ? VISIBLE : GONE);
        selectedIcon.setClickable(showSelectView);

        Object tag = getTag();
        DownloadInfo info = (DownloadInfo) tag;

        if (tag == null || !(tag instanceof DownloadInfo)) {
            return;
        }

        if (DownloadFacade.getInstance().isCompletedByUrl(info.getDownloadUrl())) {
            progressLayout.setVisibility(GONE);
            statusText.setVisibility(VISIBLE);
        } else {
            progressLayout.setVisibility(VISIBLE);
            statusText.setVisibility(GONE);
        }
        // INVISIBLE rather than GONE, so the button keeps its space and the row layout does not
        // shift.
        actionButton.setVisibility(showSelectView ? INVISIBLE : VISIBLE);
        actionButton.setClickable(!showSelectView);
        // Leaving selection mode clears the selection with render = false, so no
        // DownloadTaskHolder is posted.
        if (!showSelectView) {
            setSelected(false, false);

        }
    }

    /**
     * Binding a DownloadInfo resets the action button and repaints the row at once, instead of
     * waiting for the next event.
     */
    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        if (tag != null && tag instanceof DownloadInfo) {
            DownloadInfo info = (DownloadInfo) tag;
            Log.e("TAGxxx", "setTag: " +info.getDownloadUrl());
            actionButton.setActivity(activity);
            actionButton.setTag(info);
            actionButton.reset();
            if (StringUtils.isEquals(info.getDownloadUrl(), "http://files-45.mirror.example/apps/3/002/58/22/10/94d177e87499c93dd2bb04b87ba43d17.apk")) {
                Log.e("TAGxxx", "setTag: " + info.getDownloadUrl());
            }
            // The event data is the app id or the URL, chosen the same way as the filter in
            // onDownloadEvent, so this direct call always passes that filter.
            if (info.getDownloadUrl().isEmpty()) {
                onDownloadEvent(new DownloadTag(info.getStatus(), info.getAppId(), info));
            } else {
                onDownloadEvent(new DownloadTag(info.getStatus(), info.getDownloadUrl(), info));
            }

            // The cover loads only when it is non-empty and AppConstants.shouldLoadImage allows
            // it. Otherwise the default icon is shown.
            if (!StringUtils.isEmpty(info.getCover()) && AppConstants.shouldLoadImage(getContext())) {
                final int defaultRadius = getContext().getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
                // The image request waits until TokenChecker calls onReady, and the corner radius
                // is read beforehand so the callback can capture it.
                TokenChecker.refreshToken(getContext(), new TokenChecker.TokenCallback() {
                    @Override
                    public void onReady() {
                        ImageLoader.getInstance().loadUrlWithRadiusAndSize(iconView, defaultRadius, info.getCover(), R.mipmap.list_default_icon);
                    }
                });
            } else {
                iconView.setImageResource(R.mipmap.list_default_icon);
            }
        }
    }

}
