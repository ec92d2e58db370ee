/*
 * List row for one past version of an app. It adds a release date, read from "create_date", to the
 * fields parsed by ListAppBean. onBind fills the name, formatted size, "V"-prefixed version and
 * date, then prepares the download button and the icon.
 */
package com.torbetra.app.common.bean;

import android.app.Activity;
import android.widget.ImageView;

import com.welvelor.android.common.AppConstants;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.app.view.downloadview.DownloadButton;

import org.json.JSONObject;

public class AppHistoryVersionHelper extends ListAppBean {
    private String releaseDate;

    public AppHistoryVersionHelper(Activity activity) {
        super(activity);
    }

    public void formatJson(JSONObject jsonObject) {
        super.formatJson(jsonObject);
        setReleaseDate(jsonObject.optString("create_date"));
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_app_history_version_list_item_name, getAppName());
        holder.setText(R.id.tutu_app_history_version_list_item_size, StringUtils.formatFileSize(getFileSize()));
        // A version name of "2.1" is shown as "V2.1".
        holder.setText(R.id.tutu_app_history_version_list_item_version, "V" + getVersionName());
        holder.setText(R.id.tutu_app_history_version_list_item_release_date, getReleaseDate());

        DownloadButton downVBtn = holder.getView(R.id.tutu_app_history_version_list_item_get);
        // Rows are recycled, so the button gets this row's activity and bean as its tag and is
        // then reset before it is shown.
        downVBtn.setActivity(activity);
        downVBtn.setTag(this);
        downVBtn.reset();
        ImageView mIcon = holder.getView(R.id.tutu_app_history_version_list_item_icon);
        // The icon loads only when AppConstants.shouldLoadImage allows it for this context and an
        // icon URL is present. The load runs as the callback of TokenChecker.refreshToken.
        if (AppConstants.shouldLoadImage(holder.getConvertView().getContext()) && !StringUtils.isEmpty(getIconCover())) {
            int roundRadius = holder.getConvertView().getContext().getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
            TokenChecker.refreshToken(holder.mContext, (() -> ImageLoader.getInstance().loadUrlWithRadiusAndSize(mIcon, roundRadius, getIconCover(), R.mipmap.list_default_icon)));
        } else {
            // Setting the default icon here also replaces any image left in a recycled view.
            mIcon.setImageResource(R.mipmap.list_default_icon);
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_app_history_version_item_layout;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }
}
