/*
 * Describes one hot forum app (id, name, post count, icon URL and score) and binds it as a row
 * tile showing the name, the post count and a rounded icon. Values come from a JSON object through
 * formatJson, and the item can be passed between screens as a Parcelable. The order in which the
 * five strings are written and read must match.
 */
package com.torbetra.app.common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.core.TokenChecker;

import org.json.JSONObject;

/*
 * 热门论坛子项
 */
public class HotAppForumItemHelper implements ListItem, Parcelable {
    private String appId;
    private String appName;
    private String threads;
    private String appIcon;
    private String appScore;

    /**
     * Missing keys give empty strings, except score, which defaults to "0". The post count is read
     * from postCount into threads.
     */
    public void formatJson(JSONObject jsonObject) {
        setAppIcon(jsonObject.optString("appIcon"));
        setAppName(jsonObject.optString("appName"));
        setAppId(jsonObject.optString("appId"));
        setThreads(jsonObject.optString("postCount"));
        setAppScore(jsonObject.optString("score", "0"));
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppScore() {
        return appScore;
    }

    public String getThreads() {
        return threads;
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_forum_hot_app_item_name, getAppName());
        holder.setText(R.id.tutu_forum_hot_app_item_threads_size, getThreads());

        // With no icon URL, no load is started and the default icon is shown.
        ImageView imageView = holder.getView(R.id.tutu_forum_hot_app_item_icon);
        String icon = getAppIcon();
        // The URL is stored on the view before the token refresh, and the callback loads only if
        // the tag still matches. A recycled view that was rebound to another item in the meantime
        // keeps its newer icon.
        imageView.setTag(R.id.tutu_forum_hot_app_item_icon, icon);
        if (!StringUtils.isEmpty(icon)) {
            int radius = (int) holder.getConvertView().getResources().getDimension(R.dimen.tutu_forum_hot_app_icon_radius);
            TokenChecker.refreshToken(holder.mContext, () -> {
                if (icon.equals(imageView.getTag(R.id.tutu_forum_hot_app_item_icon))) {
                    ImageLoader.getInstance().loadUrlWithRadiusAndSize(imageView, radius, icon, R.mipmap.list_default_icon);
                }
            });
        } else {
            imageView.setImageResource(R.mipmap.list_default_icon);
        }
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppScore(String appScore) {
        this.appScore = appScore;
    }

    public void setThreads(String threads) {
        this.threads = threads;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_forum_hot_app_item_layout;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes appId, appName, threads, appIcon and appScore in that order. The Parcel constructor
     * reads them back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appId);
        dest.writeString(this.appName);
        dest.writeString(this.threads);
        dest.writeString(this.appIcon);
        dest.writeString(this.appScore);
    }

    public HotAppForumItemHelper() {
    }

    /**
     * The field order here must stay in step with writeToParcel, since Parcel strings are read by
     * position.
     */
    protected HotAppForumItemHelper(Parcel in) {
        this.appId = in.readString();
        this.appName = in.readString();
        this.threads = in.readString();
        this.appIcon = in.readString();
        this.appScore = in.readString();
    }

    /**
     * Required by Parcelable to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<HotAppForumItemHelper> CREATOR = new Creator<HotAppForumItemHelper>() {
        @Override
        public HotAppForumItemHelper createFromParcel(Parcel source) {
            return new HotAppForumItemHelper(source);
        }

        @Override
        public HotAppForumItemHelper[] newArray(int size) {
            return new HotAppForumItemHelper[size];
        }
    };
}
