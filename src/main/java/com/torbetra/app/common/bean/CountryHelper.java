/*
 * Shows a CountryFlagBean as a list row with a letter header, the country name and a flag. The
 * header is visible only when position equals firstSection, so both values must be set on every
 * item for the grouping to appear.
 */
package com.torbetra.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.core.TokenChecker;

/**
 * @define : 用于国家区号的Bean
 */
public class CountryHelper extends CountryFlagBean implements ListItem {

    public CountryHelper() {
    }

    @Override
    public void onBind(ViewHolder holder) {
        // countryNum must be non-null and non-empty, or substring throws. The header shows the
        // upper-cased first letter, for example "germany" gives "G", and any non-letter start such
        // as "1abc" gives "#".
        String section = this.getCountryNum().substring(0, 1).toUpperCase();
        if (section.matches("[A-Z]")) {
            holder.setText(R.id.tutu_country_item_letters, section.toUpperCase());
        } else {
            holder.setText(R.id.tutu_country_item_letters, "#");
        }
        // The click view carries this object as its tag, so the registered click handler can read
        // the chosen country.
        holder.getView(R.id.tutu_country_item_click_view).setTag(this);
        holder.setViewClick(R.id.tutu_country_item_click_view);
        holder.setVisible(R.id.tutu_country_item_letters, this.getPosition() == this.getFirstSection());
        holder.setText(R.id.tutu_country_item_name, this.getCountryName());
        if (!StringUtils.isEmpty(this.getNationalFlag())) {
            ImageView imageView = holder.getView(R.id.tutu_country_item_flag);
            TokenChecker.refreshToken(holder.mContext, () -> {
                ImageLoader.getInstance().loadUrlWithPlaceholder(imageView, this.getNationalFlag(), R.drawable.tutu_country_default_flag_ic);
            });
        } else {
            // Without a flag URL, the default flag is set directly, so a reused row does not keep
            // an earlier country's flag.
            ImageView imageView = holder.getView(R.id.tutu_country_item_flag);
            imageView.setImageResource(R.drawable.tutu_country_default_flag_ic);
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_country_item_layout;
    }
}
