/*
 * A rating summary: five star-level bars, each with a percentage label, plus the average shown as
 * both text and a rating bar. onFinishInflate binds all the child views, and setScoreDetail then
 * fills them from one ScoreTableBean.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.ScoreTableBean;

public class AppScoreDetailView extends LinearLayout {

	private ProgressBar                oneStarBar;
	private ProgressBar                twoStarBar;
	private ProgressBar                threeStarBar;
	private ProgressBar                fourStarBar;
	private ProgressBar                fiveStarBar;
	private TextView                   oneStarText;
	private TextView                   twoStarText;
	private TextView                   threeStarText;
	private TextView                   fourStarText;
	private TextView                   fiveStarText;
	private RatingBar                  ratingBar;
	private TextView averageView;

	public AppScoreDetailView(Context context) {
		this(context, null);
	}

	public AppScoreDetailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AppScoreDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void bindViews() {
		oneStarBar = findViewById(R.id.tutu_app_info_score_star_progressbar_1);
		twoStarBar = findViewById(R.id.tutu_app_info_score_star_progressbar_2);
		threeStarBar = findViewById(R.id.tutu_app_info_score_star_progressbar_3);
		fourStarBar = findViewById(R.id.tutu_app_info_score_star_progressbar_4);
		fiveStarBar = findViewById(R.id.tutu_app_info_score_star_progressbar_5);

		oneStarText = findViewById(R.id.tutu_app_info_score_star_p_1);
		twoStarText = findViewById(R.id.tutu_app_info_score_star_p_2);
		threeStarText = findViewById(R.id.tutu_app_info_score_star_p_3);
		fourStarText = findViewById(R.id.tutu_app_info_score_star_p_4);
		fiveStarText = findViewById(R.id.tutu_app_info_score_star_p_5);

		ratingBar = findViewById(R.id.tutu_app_info_score_detail_ratingBar);
		averageView = findViewById(R.id.tutu_app_info_score_detail_view);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		bindViews();
	}

	public void setScoreDetail(ScoreTableBean bean) {

		// Each star share is treated as a fraction, scaled by 100 and truncated, not rounded; for
		// example, 0.456 becomes progress 45.
		oneStarBar.setProgress((int) (bean.getOneStar() * 100.0));
		twoStarBar.setProgress((int) (bean.getTwoStar() * 100.0));
		threeStarBar.setProgress((int) (bean.getThreeStar() * 100.0));
		fourStarBar.setProgress((int) (bean.getFourStar() * 100.0));
		fiveStarBar.setProgress((int) (bean.getFiveStar() * 100.0));

		// The labels repeat the same truncated value, so 0.456 shows as "45%", and the shares
		// shown need not add up to 100.
		oneStarText.setText(((int) (bean.getOneStar() * 100.0)) + "%");
		twoStarText.setText(((int) (bean.getTwoStar() * 100.0)) + "%");
		threeStarText.setText(((int) (bean.getThreeStar() * 100.0)) + "%");
		fourStarText.setText(((int) (bean.getFourStar() * 100.0)) + "%");
		fiveStarText.setText(((int) (bean.getFiveStar() * 100.0)) + "%");

		averageView.setText(String.valueOf(bean.getAverage()));
		// The same average feeds both the text and the stars, so the two always agree.
		ratingBar.setRating(bean.getAverage());
	}
}
