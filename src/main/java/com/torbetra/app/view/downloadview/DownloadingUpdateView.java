/*
 * Renders one row of the app-update list for the ListUpdateHelper held as the view's tag,
 * including the new-feature tips shown when the helper is expanded. While attached to a window it
 * follows DownloadTag events on the default EventBus. setTag fills the name, tips, action button
 * and icon, then replays the stored DownloadInfo through onDownloadEvent. Each event is checked
 * for a DownloadInfo record and filtered to this row's download, then mapped to the progress row
 * or to a message, with setErrorMsg deciding which is visible. Unlike the history row, a model
 * status of 1 puts the size into the status line, and status 6 restores the progress row.
 */
package com.torbetra.app.view.downloadview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelor.android.common.AppConstants;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.ActivityUtil;
import com.welvelor.android.util.NetworkUtils;
import com.welvelor.android.util.StringUtils;
import com.seldato.droid.tutu.R;
import com.torbetra.app.TutuApplication;
import com.torbetra.app.common.bean.ListUpdateHelper;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.market.download.DownloadFacade;
import com.torbetra.market.download.DownloadInfo;
import com.torbetra.market.download.DownloadTag;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadingUpdateView extends LinearLayout {


    private TextView nameText;
    private TextView speedText;
    private TextView finishSizeText;
    private TextView sizeText;
    private ImageView iconView;
    private TextView errorText;

    /**
     * Progress row; shown by setErrorMsg only when no message is given, by status 6, and hidden by
     * the completion and unzip branches.
     */
    private LinearLayout layoutContainer;
    private ImageView extraIcon;
    private TextView percentageText;
    /**
     * New-feature text for the update, visible only when the helper is expanded.
     */
    private TextView tipsText;

    private TextView statusText;
    private DownloadUpdateButton actionButton;

    public DownloadingUpdateView(Context context) {
        this(context, null);
    }

    public DownloadingUpdateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadingUpdateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs from onFinishInflate; every other method uses these fields, so tags and events must
     * come after inflation.
     */
    private void bindViews() {
        nameText = findViewById(R.id.tutu_manager_update_item_name);
        iconView = findViewById(R.id.tutu_manager_update_item_icon);
        speedText = findViewById(R.id.tutu_manager_update_item_speed);
        finishSizeText = findViewById(R.id.tutu_manager_update_item_finish_size);
        sizeText = findViewById(R.id.tutu_manager_update_download_item_size);
        errorText = findViewById(R.id.tutu_manager_update_item_error);
        actionButton = findViewById(R.id.tutu_manager_update_item_button);
        statusText = findViewById(R.id.tutu_download_finish_item_status);
        layoutContainer = findViewById(R.id.tutu_manager_update_item_layout);
        percentageText = findViewById(R.id.tutu_manager_update_item_percentage);
        tipsText = findViewById(R.id.tutu_manager_update_item_tips);
    }


    /**
     * A non-empty message shows errorText and hides the progress row; null or empty does the
     * reverse and keeps the old text. statusText is hidden either way.
     */
    private void setErrorMsg(String msg) {
        statusText.setVisibility(GONE);
        errorText.setVisibility(StringUtils.isEmpty(msg) ? GONE : VISIBLE);
        layoutContainer.setVisibility(StringUtils.isEmpty(msg) ? VISIBLE : GONE);
        if (!StringUtils.isEmpty(msg)) {
            errorText.setText(msg);
        }
    }

    /**
     * Delivered on the main thread, and also called directly from setTag to show the stored state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadTag value) {
        Object tag = getTag();
        if (tag == null || !(tag instanceof ListUpdateHelper)) {
            return;
        }

        ListUpdateHelper update = (ListUpdateHelper) tag;
        // Unlike the history row, a missing record is handled before the key filters, so any event
        // shows the expected file size while no download exists.
        DownloadInfo info = DownloadFacade.getInstance().findByUrl(update.getGetUrl());

        if (info == null) {
            setErrorMsg(StringUtils.formatFileSize(update.getFileSize()));
            return;
        }

        // Ignore events that belong to another download
        if (!StringUtils.isEqual(update.getGetUrl(), (String) value.getKey())
                && !info.getDownloadUrl().isEmpty()) {
            return;
        }

        // With an empty download URL, only an event keyed by the record's app id, ignoring case,
        // is applied.
        if (!(StringUtils.equalsIgnoreCase(info.getAppId(), (String) value.getKey()))
                && info.getDownloadUrl().isEmpty()) {
            return;
        }

        if (DownloadFacade.getInstance().isCompletedByUrl(info.getDownloadUrl())) {
            statusText.setVisibility(VISIBLE);
        } else {
            statusText.setVisibility(GONE);
        }

        // Progress 300 of length 1200 gives 30000 / 1200 = 25, shown as "25%"; with length 0 the
        // percentage is not updated.
        finishSizeText.setText(StringUtils.formatSize(info.getProgress()));
        sizeText.setText(StringUtils.formatSize(info.getFileLength()));
        if (info.getFileLength() != 0)
            percentageText.setText(info.getProgress() * 100L / info.getFileLength() + "%");

        // Each event first resets errorText to the default color; any model status other than 1
        // switches both texts to the main color.
        int status = TutuApplication.getInstance().getTutuModel().getAppStatus(info.getPackageName(), info.getOfficialSign(), info.getAppSign(), info.getVersionCode());
        errorText.setTextColor(getResources().getColor(R.color.tutu_navigator_default_color));
        // A model status of 1 writes the formatted size into the status line and skips the event
        // status entirely.
        if (status == 1) {
            statusText.setText(StringUtils.formatFileSize(info.getSize()));
            statusText.setTextColor(getResources().getColor(R.color.tutu_navigator_default_color));
        } else {
            statusText.setTextColor(getResources().getColor(R.color.tutu_app_main_color));
            errorText.setTextColor(getResources().getColor(R.color.tutu_app_main_color));
            if (NetworkUtils.isWifiConnected(getContext()) || !DownloadFacade.getInstance().isWaitingUrl(info.getDownloadUrl())) {
                // Status 6 shows the progress row and hides both text lines.
                if (value.getStatus() == 6) {
                    layoutContainer.setVisibility(VISIBLE);
                    statusText.setVisibility(GONE);
                    errorText.setVisibility(GONE);
                } else if (value.getStatus() == 2 || value.getStatus() == 3) {
                    setErrorMsg(getResources().getString(R.string.download_button_error_loading));
                } else if (value.getStatus() == 4) {
                    setErrorMsg(null);
                    speedText.setText(StringUtils.formatSize(info.getSpeed()) + "/s ");
                } else if (value.getStatus() == 1) {
                    setErrorMsg(getResources().getString(R.string.download_button_waiting));
                } else if (value.getStatus() == 7) {
                    setErrorMsg(getResources().getString(R.string.download_button_error));
                } else if (value.getStatus() == 10) {
                    setErrorMsg(getResources().getString(R.string.download_button_error_no_network));
                } else if (value.getStatus() == 11) {
                    setErrorMsg(getResources().getString(R.string.download_button_error_space_full));
                } else if (value.getStatus() == 5) {
                    layoutContainer.setVisibility(GONE);
                    errorText.setVisibility(GONE);
                    if (StringUtils.equalsIgnoreCase(value.getInfo().getFileType(), "apk")) {
                        statusText.setText(R.string.download_completed);
                    } else {
                        statusText.setText(R.string.download_finish_error_wait_unzip);
                    }
                } else if (value.getStatus() == 15 || value.getStatus() == 14 || value.getStatus() == 13) {
                    layoutContainer.setVisibility(GONE);
                    statusText.setText(R.string.unziping);
                } else if (value.getStatus() == 16) {
                    layoutContainer.setVisibility(GONE);
                    statusText.setText(R.string.unzip_failed_exception);
                } else if (value.getStatus() == 17) {
                    layoutContainer.setVisibility(GONE);
                    statusText.setText(R.string.unzip_success_install);
                }
            } else {
                // Used when not on Wi-Fi and the download is waiting. No connection is checked
                // first; then a stored "download_using_data" value of 1 shows waiting; otherwise
                // status 10 shows no network and any other status asks to wait for Wi-Fi.
                if (!NetworkUtils.isNetworkConnected(getContext())) {
                    setErrorMsg(getResources().getString(R.string.download_button_error_no_network));
                } else if (SystemShared.getValue(getContext(), "download_using_data", 0) == 1) {
                    setErrorMsg(getResources().getString(R.string.download_button_waiting));
                } else {
                    if (value.getStatus() == 10) {
                        setErrorMsg(getResources().getString(R.string.download_button_error_no_network));
                    } else {
                        setErrorMsg(getResources().getString(R.string.download_button_error_wait_wifi));
                    }
                }
            }
        }
    }

    /**
     * Events reach only attached rows; the unregister in onDetachedFromWindow balances this call.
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
        bindViews();
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        if (tag == null || !(tag instanceof ListUpdateHelper)) {
            return;
        }


        ListUpdateHelper appUpdate = (ListUpdateHelper) tag;
        nameText.setText(appUpdate.getAppName());
        tipsText.setText(appUpdate.getNewFeature());
        // Tips follow the helper's expanded flag each time the tag is set.
        tipsText.setVisibility(appUpdate.isExpand() ? VISIBLE : GONE);

        // The button receives the helper and the current activity before refreshState computes its
        // state.
        actionButton.setTag(appUpdate);
        actionButton.setActivity(ActivityUtil.getCurrentActivity());
        actionButton.refreshState();

        // The replay key is the app id for a record without a download URL, otherwise its download
        // URL, which matches the filters in onDownloadEvent.
        DownloadInfo info = DownloadFacade.getInstance().findByUrl(appUpdate.getGetUrl());
        if (info != null) {
            if (info.getDownloadUrl().isEmpty()) {
                onDownloadEvent(new DownloadTag(info.getStatus(), info.getAppId(), info));
            } else {
                onDownloadEvent(new DownloadTag(info.getStatus(), info.getDownloadUrl(), info));
            }
        } else {
            // No record: the expected size from the helper becomes the message, and with a
            // non-empty size the progress row is hidden.
            setErrorMsg(StringUtils.formatFileSize(appUpdate.getFileSize()));
        }

        // A cover is fetched only when present and image loading is allowed, through a
        // TokenChecker.refreshToken callback at the round icon size; otherwise the default icon
        // replaces any earlier image.
        if (!StringUtils.isEmpty(appUpdate.getIconCover()) && AppConstants.shouldLoadImage(getContext())) {
            final int size = getContext().getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
            TokenChecker.refreshToken(getContext(),
                    () -> ImageLoader.getInstance().loadUrlWithRadiusAndSize(iconView, size, appUpdate.getIconCover(), R.mipmap.list_default_icon));
        } else {
            iconView.setImageResource(R.mipmap.list_default_icon);
        }
    }

}
