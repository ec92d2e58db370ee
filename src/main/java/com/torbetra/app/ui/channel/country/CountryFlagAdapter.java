/*
 * Binds CountryFlagBean rows: the name, the area code prefixed with "+", and the position as text.
 * The flag image starts as a default icon and is replaced from the bean's URL once TokenChecker
 * reports ready. A row click passes the bean to the base adapter's item-button listener, with an
 * empty string as the first argument.
 */
package com.torbetra.app.ui.channel.country;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.adapter.common.CommonAdapter;
import com.welvelor.android.adapter.common.CommonViewHolder;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.CountryFlagBean;
import com.torbetra.app.core.TokenChecker;

public class CountryFlagAdapter extends CommonAdapter<CountryFlagBean> {

    public CountryFlagAdapter(Context context, int layoutRid) {
        super(context, layoutRid);
    }

    @Override
    public void initHolder(CommonViewHolder holder) {

    }

    @Override
    public void bindData(CommonViewHolder holder, final CountryFlagBean item, int pos) {
        ((TextView) holder.getView(R.id.tutu_country_name)).setText(item.getCountryName());
        ((TextView) holder.getView(R.id.tutu_country_area_code)).setText("+" + item.getAreaCode());
        ((TextView) holder.getView(R.id.tutu_country_position)).setText("" + item.getPosition());
        final ImageView photo = (ImageView) holder.getView(R.id.tutu_country_national_flag);
        // Setting the default first means an empty URL, or a load still pending, shows the
        // placeholder rather than a previous row's image.
        photo.setImageResource(R.drawable.tutu_country_national_flag_default_icon);
        // The bean tagged on the image marks which row the view shows now. If the view is rebound
        // to another bean before onReady runs, the check there finds a different tag and skips the
        // load.
        photo.setTag(R.id.tutu_country_national_flag, item);
        if (!StringUtils.isEmpty(item.getNationalFlag())) {
            // The URL load waits for the token refresh; an empty flag URL skips both the refresh
            // and the load.
            TokenChecker.refreshToken(holder.getItemView().getContext(), new TokenChecker.TokenCallback() {
                @Override
                public void onReady() {
                    // Compares by identity, so only the exact bean bound last may load into this
                    // view.
                    if (photo.getTag(R.id.tutu_country_national_flag) != item) {
                        return;
                    }
                    ImageLoader.getInstance().loadUrlWithPlaceholder(
                            photo,
                            item.getNationalFlag(),
                            R.drawable.tutu_country_national_flag_default_icon
                    );
                }
            });
        }
        // Each bind sets a new listener that captures this row's bean, replacing the one from the
        // previous bind.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemButtonClickListener<CountryFlagBean> iItemButtonClick = getOnItemButtonClickListener();
                if (iItemButtonClick != null) {
                    iItemButtonClick.onItemButtonClick("", item);
                }
            }
        });
    }

}
