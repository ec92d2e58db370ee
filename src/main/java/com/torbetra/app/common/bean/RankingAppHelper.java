/*
 * Renders a ListAppBean as one ranking row with name, first tag, score, size, download count, rank
 * number, download button and rounded icon. formatJson(JSONObject,int) stores the rank as text,
 * and onBind parses it back to choose the rank's text size. The icon is fetched only after
 * TokenChecker calls back.
 */
package com.torbetra.app.common.bean;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.common.AppConstants;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.TutuApplication;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.app.view.downloadview.DownloadButton;

import org.json.JSONObject;

public class RankingAppHelper extends ListAppBean {
    private String rankingPosition;
    
    public RankingAppHelper(Activity activity) {
        super(activity);
    }

    /**
     * position is stored as the visible position text. onBind parses it back with Integer.parseInt, so it
     * must stay a plain decimal integer.
     */
    public void formatJson(JSONObject jsonObject,int position){
        formatJson(jsonObject);
        setRankingPosition(String.valueOf(position));
    }
    
    public String getRankingPosition() {
        return rankingPosition;
    }
    
    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_ranking_list_item_name, getAppName());
        // Only the first tag is shown. An empty tag list gives an empty description instead of an
        // index error.
        holder.setText(R.id.tutu_ranking_list_item_desc, getAppTags().isEmpty() ? "" : getAppTags().get(0));
        holder.setText(R.id.tutu_ranking_list_item_star, getScore());
        holder.setText(R.id.tutu_ranking_list_item_size, StringUtils.formatFileSize(getFileSize()));
        TextView textView=holder.getView(R.id.tutu_ranking_list_item_star);
        TextView sizeText=holder.getView(R.id.tutu_ranking_list_item_size);

        holder.setText(R.id.tutu_ranking_list_item_get_count,getDownloadCount());
        TextView positionView=holder.getView(R.id.tutu_ranking_list_item_position);
        // Both faces are read from the application's assets each time a row is bound. The rank
        // uses the condensed bold face, and the score and size use the medium face.
        Typeface din=Typeface.createFromAsset(TutuApplication.getInstance().getContext().getAssets(), "fonts/DIN-Medium.otf");
        Typeface typeface=Typeface.createFromAsset(TutuApplication.getInstance().getContext().getAssets(), "fonts/DINCond-Bold.otf");
        positionView.setTypeface(typeface);
        textView.setTypeface(din);
        sizeText.setTypeface(din);
        positionView.setText(getRankingPosition());
        // Keep the layout's own text size on the view so a recycled row can go back to it.
        if (positionView.getTag(R.id.tutu_ranking_list_item_position)==null) {
            positionView.setTag(R.id.tutu_ranking_list_item_position, positionView.getTextSize());
        }
        // Ranks of three digits or more are narrowed. For example, 99 keeps scale 1 and the stored
        // size, while 100 gets scale 0.7 and size 30, which setTextSize(float) reads as scaled
        // pixels. A non-numeric rank string throws NumberFormatException here.
        if (Integer.parseInt(getRankingPosition())>=100) {
            positionView.setScaleX(0.7f);
            positionView.setTextSize(30);
        }else {
            positionView.setScaleX(1f);
            // The tag was stored from getTextSize, which is in pixels, so it is restored with
            // COMPLEX_UNIT_PX. The block above always sets the tag, so the cast never sees null.
            positionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) positionView.getTag(R.id.tutu_ranking_list_item_position));
        }

        // The button gets the activity and this bean as its tag before reset is called, so a
        // recycled button is tied to the bean of the row it now shows.
        DownloadButton downloadButton = holder.getView(R.id.tutu_ranking_list_item_get);
        downloadButton.setActivity(activity);
        downloadButton.setTag(this);
        downloadButton.reset();
        //图标显示
        final ImageView iconImage=holder.getView(R.id.tutu_app_list_item_icon);
        // isBlank is used here, so a cover URL made only of spaces also falls back to the default
        // icon.
        if (!StringUtils.isBlank(getIconCover()) && AppConstants.shouldLoadImage(holder.getConvertView().getContext())) { //加载
            final int roundSize=holder.getConvertView().getContext().getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
            TokenChecker.refreshToken(holder.mContext, new TokenChecker.TokenCallback() {
                @Override
                public void onReady() {
                    ImageLoader.getInstance().loadUrlWithRadiusAndSize(iconImage,roundSize,getIconCover(),R.mipmap.list_default_icon);
                }
            });

        }else {
            iconImage.setImageResource(R.mipmap.list_default_icon);
        }
    }

    public void setRankingPosition(String rankingPosition) {
        this.rankingPosition = rankingPosition;
    }
    
    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_ranking_app_list_layout;
    }
}
