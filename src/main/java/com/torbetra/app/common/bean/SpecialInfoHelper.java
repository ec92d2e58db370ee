/*
 * Shows a SpecialInfoBean as a row in a RecyclerView list. FormatJson builds an instance and fills
 * it from JSON, getItemLayoutId names the row layout, and onBind copies the title, counts, savings
 * and image into that row.
 */
package com.torbetra.app.common.bean;

import android.os.Parcelable;
import android.widget.ImageView;

import com.welvelor.android.common.AppConstants;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.core.TokenChecker;

import org.json.JSONObject;

public class SpecialInfoHelper extends SpecialInfoBean implements ListItem, Parcelable {

    public SpecialInfoHelper() {
    }

    /**
     * Creates an instance and fills it through the inherited formatJson. For a null object, every
     * field stays null.
     */
    public static SpecialInfoHelper FormatJson(JSONObject json) {
        SpecialInfoHelper helper = new SpecialInfoHelper();
        helper.formatJson(json);
        return helper;
    }

    @Override public int getItemLayoutId() {
        return R.layout.tutu_special_item_layout;
    }

    @Override public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_special_title, getTitle());
        // The app count text is the raw count followed by a string resource suffix.
        holder.setText(R.id.tutu_special_app_count,
                getAppCount() + holder.getConvertView().getContext().getString(R.string.tutu_spacial_app_count));
        holder.setText(R.id.tutu_special_show_count, getViewCount());
        ImageView imageView = holder.getView(R.id.tutu_spacial_item_icon);
        // The savings block is shown only when the value is non-blank and not "0". Because
        // formatJson defaults a missing saveMoney to "0", a missing key hides the block.
        if (!StringUtils.isBlank(getSaveMoney()) && !StringUtils.isEqual(getSaveMoney(), "0")) {
            holder.setVisible(R.id.tutu_spacial_cost_root_layout, true);
            holder.setText(R.id.tutu_special_cost_money, getSaveMoney());
        } else {
            holder.setVisible(R.id.tutu_spacial_cost_root_layout, false);
        }
        // The image is requested only when shouldLoadImage allows it and a detail icon is present.
        // The load runs inside the callback passed to TokenChecker.refreshToken.
        if (AppConstants.shouldLoadImage(holder.getConvertView().getContext()) && !StringUtils.isEmpty(getDetailIcon())) {
            TokenChecker.refreshToken(holder.mContext, () -> {
                ImageLoader.getInstance().loadUrlWithHeaderAndSize(imageView, 20, 3,
                        getDetailIcon(), 0);
            });
        }
    }
}
