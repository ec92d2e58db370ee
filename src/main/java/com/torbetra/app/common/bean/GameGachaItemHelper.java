/*
 * A game card item: it parses the parent's app fields plus a favorite flag and screenshot URLs.
 * onBind shows the name, score, formatted file size, first tag and description. The screenshots go
 * into a rounded Banner, each loaded with Glide. Tapping the card opens the detail screen for this
 * bean.
 */
package com.torbetra.app.common.bean;

import android.view.View;

import com.welvelor.android.util.StringUtils;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.bumptech.glide.Glide;
import com.seldato.droid.tutu.R;
import com.torbetra.app.TutuApplication;
import com.torbetra.market.activity.TutuAppDetailActivity;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameGachaItemHelper extends ListAppBean implements ListItem {
    private String isFavorite;
    /**
     * Starts empty, and formatJson only appends to it, so parsing twice into one instance keeps
     * the earlier URLs as well.
     */
    private List<String> screenShots = new ArrayList<>();

    public GameGachaItemHelper() {
    }

    /**
     * Parses at construction, so the object is filled as soon as it exists.
     */
    public GameGachaItemHelper(JSONObject json) {
        formatJson(json);
    }

    public static GameGachaItemHelper FormatJson(JSONObject json) {
        GameGachaItemHelper mApp = new GameGachaItemHelper();
        mApp.formatJson(json);
        return mApp;
    }

    private void addScreenShot(String url) {
        this.screenShots.add(url);
    }

    /**
     * super.formatJson runs first; only with a non-null json are the favorite flag and screenshots
     * read. A missing or empty "screenshots" array adds nothing.
     */
    @Override
    public void formatJson(JSONObject json) {
        super.formatJson(json);
        if (json != null) {
            setIsFavorite(json.optString("is_favorite"));
            JSONArray jsonArray = json.optJSONArray("screenshots");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    addScreenShot(jsonArray.optString(i));
                }
            }
        }
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_item_game_gacha;
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setTag(this);
        holder.setText(R.id.tutu_game_gacha_card_title, getAppName());
        holder.setText(R.id.tutu_game_gacha_card_score, getScore());
        // The raw file size is turned into display text by StringUtils.formatFileSize.
        holder.setText(R.id.tutu_game_gacha_card_size, StringUtils.formatFileSize(getFileSize()));
        // The first tag is shown as a hashtag, for example "RPG" becomes "#RPG"; with no tags the
        // category is empty.
        holder.setText(R.id.tutu_game_gacha_card_category, getAppTags().isEmpty() ? "" : "#" + getAppTags().get(0));
        holder.setText(R.id.tutu_game_gacha_card_desc, getDesc());
        Banner banner = holder.getView(R.id.tutu_game_gacha_card_image);
        // A new adapter over the screenshot list is set on every bind; the callback's holder
        // parameter is the Banner's image holder, not the row holder.
        banner.setAdapter(new BannerImageAdapter<String>(screenShots) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                Glide.with(holder.itemView)
                        .load(data)
                        .into(holder.imageView);
            }
        });
        banner.setIndicator(new RectangleIndicator(TutuApplication.getInstance().getContext()));
        // The 24dp corner radius is converted to pixels for the current screen density.
        banner.setBannerRound(UIUtil.dip2px(TutuApplication.getInstance().getContext(), 24.0));
        holder.setOnClickListener(R.id.tutu_game_gacha_card_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen is started only when the holder has a context.
                if (holder.mContext != null) {
                    TutuAppDetailActivity.startAppDetailActivity(holder.mContext, GameGachaItemHelper.this);
                }
            }
        });
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }
}
