/*
 * A rating summary panel that, on inflation, looks up five per-star progress bars with their
 * percentage labels, an average label and a rating bar. setScoreDetail then fills them from a
 * ScoreTableBean. Each star share is scaled by 100 and truncated, so a bar and its label show the
 * same whole number.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvelor.android.util.StringUtils;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.ScoreTableBean;

/**
 * Rating，软件详情 - 评分控件
 */

public class ScoreDetailView extends LinearLayout {

    public ScoreDetailView(Context context) {
        this(context, null);
    }

    public ScoreDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * There is one bar and one label per star count, paired by the digit in their view ids.
     */
    private ProgressBar oneStarBar;
    private ProgressBar twoStarBar;
    private ProgressBar threeStarBar;
    private ProgressBar fourStarBar;
    private ProgressBar fiveStarBar;

    private TextView oneStarText;
    private TextView twoStarText;
    private TextView threeStarText;
    private TextView fourStarText;
    private TextView fiveStarText;
    private TextView averageText;

    private RatingBar ratingBar;

    /**
     * This is public, but it also runs from onFinishInflate, so the views are found as soon as the
     * layout is inflated, which setScoreDetail relies on.
     */
    public void findViews() {
        oneStarBar = findViewById(R.id.tutu_app_info_score_star_progressbar_1);
        twoStarBar = findViewById(R.id.tutu_app_info_score_star_progressbar_2);
        threeStarBar = findViewById(R.id.tutu_app_info_score_star_progressbar_3);
        fourStarBar = findViewById(R.id.tutu_app_info_score_star_progressbar_4);
        fiveStarBar = findViewById(R.id.tutu_app_info_score_star_progressbar_5);

        oneStarText = findViewById(R.id.tutu_app_info_score_star_p_1);
        StringUtils.applyStyle(oneStarText);
        twoStarText = findViewById(R.id.tutu_app_info_score_star_p_2);
        StringUtils.applyStyle(twoStarText);
        threeStarText = findViewById(R.id.tutu_app_info_score_star_p_3);
        StringUtils.applyStyle(threeStarText);
        fourStarText = findViewById(R.id.tutu_app_info_score_star_p_4);
        StringUtils.applyStyle(fourStarText);
        fiveStarText = findViewById(R.id.tutu_app_info_score_star_p_5);
        StringUtils.applyStyle(fiveStarText);
        ratingBar = findViewById(R.id.tutu_app_info_score_detail_ratingBar);
        averageText = findViewById(R.id.tutu_app_info_score_detail_view);
        StringUtils.applyStyle(averageText);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    /**
     * Func：绑定数据
     */
    public void setScoreDetail(ScoreTableBean scoreTableBean) {
        // Shares are treated as fractions, so a getOneStar() of 0.456 becomes 45.6 and the int
        // cast truncates it to 45, on the ProgressBar's default 0–100 scale. The bean must not be
        // null.
        oneStarBar.setProgress((int) (scoreTableBean.getOneStar() * 100.0));
        twoStarBar.setProgress((int) (scoreTableBean.getTwoStar() * 100.0));
        threeStarBar.setProgress((int) (scoreTableBean.getThreeStar() * 100.0));
        fourStarBar.setProgress((int) (scoreTableBean.getFourStar() * 100.0));
        fiveStarBar.setProgress((int) (scoreTableBean.getFiveStar() * 100.0));
        // Each label repeats the same truncated product, so 0.456 reads "45%" next to a bar at 45.
        oneStarText.setText((int) (scoreTableBean.getOneStar() * 100.0) + "%");
        twoStarText.setText((int) (scoreTableBean.getTwoStar() * 100.0) + "%");
        threeStarText.setText((int) (scoreTableBean.getThreeStar() * 100.0) + "%");
        fourStarText.setText((int) (scoreTableBean.getFourStar() * 100.0) + "%");
        fiveStarText.setText((int) (scoreTableBean.getFiveStar() * 100.0) + "%");
        // The average is shown as text unchanged and also sets the filled stars of the rating bar.
        averageText.setText(String.valueOf(scoreTableBean.getAverage()));
        ratingBar.setRating(scoreTableBean.getAverage());
    }
}
