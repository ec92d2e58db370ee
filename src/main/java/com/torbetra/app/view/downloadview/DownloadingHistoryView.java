/*
 * Renders one row of the download history list for the DownloadHistoryHelper stored as the view's
 * tag, and keeps it current from DownloadTag events on the default EventBus. The view subscribes
 * while attached to a window and unsubscribes on detach. Inflation binds the child views; setTag
 * then fills the name, action button and icon, and replays the stored DownloadInfo through
 * onDownloadEvent so the row shows the current state at once. Each event is first filtered to this
 * row's download, then mapped either to the progress row (sizes, percentage, speed) or to a single
 * message or status text, with setErrorMsg choosing which of these is visible.
 */
package com.torbetra.app.view.downloadview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.common.AppConstants;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.ActivityUtil;
import com.welvelor.android.util.NetworkUtils;
import com.welvelor.android.util.StringUtils;
import com.seldato.droid.tutu.R;
import com.torbetra.app.TutuApplication;
import com.torbetra.app.common.bean.DownloadHistoryHelper;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.market.download.DownloadFacade;
import com.torbetra.market.download.DownloadInfo;
import com.torbetra.market.download.DownloadTag;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadingHistoryView extends RelativeLayout {

    private TextView nameText;
    private TextView speedText;
    private TextView finishSizeText;
    private TextView sizeText;
    private ImageView iconView;
    private TextView errorText;
    private TextView percentageText;
    /**
     * Progress row with speed, sizes and percentage; setErrorMsg shows it only when no message is
     * given, and several status branches hide it directly.
     */
    private LinearLayout layoutContainer;


    /**
     * Completion or unzip text; shown when DownloadFacade reports the URL completed, and hidden
     * again by every setErrorMsg call.
     */
    private TextView statusText;
    private DownloadUpdateButton actionButton;

    public DownloadingHistoryView(Context context) {
        this(context, null);
    }

    public DownloadingHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadingHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Runs from onFinishInflate, and every other method dereferences these fields, so setTag and
     * events must only arrive after inflation has finished.
     */
    private void bindViews() {
        nameText = findViewById(R.id.tutu_manager_history_item_name);
        iconView = findViewById(R.id.tutu_manager_history_item_icon);
        speedText = findViewById(R.id.tutu_manager_history_item_speed);
        finishSizeText = findViewById(R.id.tutu_manager_history_item_finish_size);
        sizeText = findViewById(R.id.tutu_manager_history_item_size);
        errorText = findViewById(R.id.tutu_manager_history_item_error);
        actionButton = findViewById(R.id.tutu_manager_history_item_button);
        statusText = findViewById(R.id.tutu_download_finish_item_status);
        layoutContainer = findViewById(R.id.tutu_manager_history_item_layout);
        percentageText = findViewById(R.id.tutu_manager_history_item_percentage);
    }


    /**
     * A non-empty message shows errorText with that text and hides the progress row; null or empty
     * hides errorText, shows the progress row and leaves the old error text in place. statusText
     * is hidden in both cases, so a caller that wants it visible has to set it afterwards.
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
     * Delivered on the main thread, so views can be changed directly; setTag also calls it
     * synchronously with a DownloadTag built from the stored DownloadInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadTag value) {

        // A row whose tag is not a DownloadHistoryHelper ignores every event.
        Object tag = getTag();
        if (tag == null || !(tag instanceof DownloadHistoryHelper)) {
            return;
        }

        DownloadHistoryHelper history = (DownloadHistoryHelper) tag;
        // Current record for this row; null means DownloadFacade has no download for the get URL,
        // which is handled after the key filters.
        DownloadInfo info = DownloadFacade.getInstance().findByUrl(history.getGetUrl());
        // Ignore events that belong to another download
        if (!StringUtils.isEqual(history.getGetUrl(), (String) value.getKey())
                && !history.getGetUrl().isEmpty()) {
            return;
        }

        // When the history's get URL is empty, an event is applied only when the key equals its
        // app id, ignoring case.
        if (!(StringUtils.equalsIgnoreCase(history.getAppId(), (String) value.getKey()))
                && history.getGetUrl().isEmpty()) {
            return;
        }


        // No record: show the history's expected file size in the default color, and hide the
        // progress row explicitly, since setErrorMsg leaves it visible when the formatted size is
        // empty.
        if (info == null) {
            setErrorMsg(StringUtils.formatFileSize(history.getFileSize()));
            errorText.setTextColor(getResources().getColor(R.color.tutu_navigator_default_color));
            layoutContainer.setVisibility(GONE);
            return;
        }

        // The status line stays visible only for a completed download; later branches change its
        // text but not this visibility.
        if (DownloadFacade.getInstance().isCompletedByUrl(info.getDownloadUrl())) {
            statusText.setVisibility(VISIBLE);
        } else {
            statusText.setVisibility(GONE);
        }

        // The percentage is integer division in long arithmetic: progress 512 of length 2048 gives
        // 51200 / 2048 = 25, shown as "25%". With length 0 the division is skipped and the
        // previous percentage stays.
        finishSizeText.setText(StringUtils.formatSize(info.getProgress()));
        sizeText.setText(StringUtils.formatSize(info.getFileLength()));
        if (info.getFileLength() != 0)
            percentageText.setText(info.getProgress() * 100L / info.getFileLength() + "%");

        // A model status of 1 replaces the progress display with the file size and stops, so the
        // event status below is not applied.
        int status = TutuApplication.getInstance().getTutuModel().getAppStatus(info.getPackageName(), info.getOfficialSign(), info.getAppSign(), info.getVersionCode());
        if (status == 1) {
            errorText.setTextColor(getResources().getColor(R.color.tutu_navigator_default_color));
            setErrorMsg(StringUtils.formatFileSize(info.getSize()));
            layoutContainer.setVisibility(GONE);
            return;
        }

        statusText.setTextColor(getResources().getColor(R.color.tutu_app_main_color));

        // Downloads held back while not on Wi-Fi show a network hint instead of their status
        if (NetworkUtils.isWifiConnected(getContext()) || !DownloadFacade.getInstance().isWaitingUrl(info.getDownloadUrl())) {
            // Status 6, and any status without a branch below, leaves the row unchanged.
            if (value.getStatus() != 6) {
                if (value.getStatus() == 2 || value.getStatus() == 3) {
                    errorText.setTextColor(getResources().getColor(R.color.tutu_app_main_color));
                    setErrorMsg(getResources().getString(R.string.download_button_error_loading));
                } else if (value.getStatus() == 4) {
                    setErrorMsg(null);
                    speedText.setText(StringUtils.formatSize(info.getSpeed()) + "/s ");
                } else if (value.getStatus() == 1) {
                    errorText.setTextColor(getResources().getColor(R.color.tutu_app_main_color));
                    setErrorMsg(getResources().getString(R.string.download_button_waiting));
                } else if (value.getStatus() == 7) {
                    errorText.setTextColor(getResources().getColor(R.color.tutu_app_main_color));
                    setErrorMsg(getResources().getString(R.string.download_button_error));
                } else if (value.getStatus() == 10) {
                    errorText.setTextColor(getResources().getColor(R.color.tutu_app_main_color));
                    setErrorMsg(getResources().getString(R.string.download_button_error_no_network));
                } else if (value.getStatus() == 11) {
                    errorText.setTextColor(getResources().getColor(R.color.tutu_app_main_color));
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
            }
        } else {
            // Hint order: no connection first; then a stored "download_using_data" value of 1
            // shows waiting; otherwise status 10 shows no network and any other status asks to
            // wait for Wi-Fi.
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

    /**
     * Only attached rows receive events, and each register here is paired with the unregister in
     * onDetachedFromWindow.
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
        if (tag == null || !(tag instanceof DownloadHistoryHelper)) {
            return;
        }

        DownloadHistoryHelper history = (DownloadHistoryHelper) tag;
        nameText.setText(history.getAppName());

        // The button gets the current activity and the same helper before refreshState, so its
        // state is computed for this row.
        actionButton.setActivity(ActivityUtil.getCurrentActivity());
        actionButton.setTag(history);
        actionButton.refreshState();

        // The replayed event's key is the app id when the record's download URL is empty,
        // otherwise the download URL, so that it can pass the key filters in onDownloadEvent.
        DownloadInfo info = DownloadFacade.getInstance().findByUrl(history.getGetUrl());
        if (info != null) {
            if (info.getDownloadUrl().isEmpty()) {
                onDownloadEvent(new DownloadTag(info.getStatus(), info.getAppId(), info));
            } else {
                onDownloadEvent(new DownloadTag(info.getStatus(), info.getDownloadUrl(), info));
            }
        } else {
            // Same display as the no-record path in onDownloadEvent, and it also hides the status
            // line.
            setErrorMsg(StringUtils.formatFileSize(history.getFileSize()));
            errorText.setTextColor(getResources().getColor(R.color.tutu_navigator_default_color));
            layoutContainer.setVisibility(GONE);
            statusText.setVisibility(GONE);
        }

        // The icon is loaded only when the helper has a cover URL and AppConstants allows image
        // loading. The load runs inside a TokenChecker.refreshToken callback, at the pixel size of
        // the round icon dimension. Otherwise the default icon is set, so an earlier image never
        // stays on the row.
        if (!StringUtils.isEmpty(history.getIconCover()) && AppConstants.shouldLoadImage(getContext())) {
            final int size = getContext().getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
            TokenChecker.refreshToken(getContext(), () -> ImageLoader.getInstance().loadUrlWithRadiusAndSize(iconView, size, history.getIconCover(), R.mipmap.list_default_icon));
        } else {
            iconView.setImageResource(R.mipmap.list_default_icon);
        }
    }

}
