/*
 * Shows the comment list for one app with a write-comment form above it, and sends new ratings and
 * comments through WriteCommentsPresenter. Launchers pass the app id, version, score and people
 * count as required extras, plus an optional image URL for a blurred background. initViews checks
 * the extras, wires the list, the form header and pull-to-refresh, then asks the presenter for a
 * first, refreshing load. The presenter answers through the CommentView callbacks, which fill the
 * adapter, track paging and open or close the loading dialog. A successful submit posts a
 * CommentSubmitEvent and reloads the list with refresh set.
 */
package com.seldato.tutumarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.seldato.android.activity.base.BaseActivity;
import com.seldato.android.util.StringUtils;
import com.seldato.android.util.ToastUtils;
import com.seldato.droid.tutu.R;
import com.seldato.tutu.comment.list.CommentAdapter;
import com.seldato.tutu.comment.list.CommentBean;
import com.seldato.tutu.comment.list.CommentSubmitEvent;
import com.seldato.tutu.list.widget.view.BlurDrawable;
import com.seldato.tutu.list.widget.view.WriteCommentsView;
import com.seldato.tutu.list.widget.view.WriteCommentsView.WriteCommentsListener;
import com.seldato.tutu.widget.pullview.DispatchPrtFrameLayout;
import com.seldato.tutu.widget.view.LoadingDialog;
import com.seldato.tutu.widget.view.PullUpListView;
import com.seldato.tutu.widget.view.PullUpListView.OnLoadListener;
import com.seldato.tutumarket.presenter.WriteCommentsPresenter;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppWriteCommentsActivity extends BaseActivity implements OnClickListener, WriteCommentsListener,
		OnLoadListener, CommentView, PtrHandler {

	public static final String EXTRA_COMMENT_APP_ID = "extra_comment_app_id";
	public static final String EXTRA_COMMENT_APP_VERSION = "extra_comment_app_version";
	public static final String EXTRA_COMMENT_APP_SCORE = "extra_comment_app_score";
	public static final String EXTRA_COMMENT_PEOPLE_NUMBER = "extra_comment_people_number";
	public static final String EXTRA_COMMENT_BLUR_IMG = "extra_comment_blur_img";

	private DispatchPrtFrameLayout ptrFrameLayout;
	private PullUpListView listView;
	private WriteCommentsView commentsView;
	private CommentAdapter adapter;
	private LoadingDialog loadingDialog;
	private WriteCommentsPresenter presenter;
	private String appId;
	private String appVersion;
	private String appScore;
	private String peopleNumber;
	private String blurImg;
	private Button submitButton;
	private ImageView blurBackground;
	private BlurDrawable blurDrawable;
	private LinearLayout rootLayout;
	/**
	 * screenWidth and screenHeight are used only to size the background image that Picasso loads.
	 */
	private int screenWidth;
	private int screenHeight;

	@Override
	public int getLayoutId() {
		return R.layout.app_all_comment_layout;
	}

	/**
	 * Measures the display, then creates the presenter with this activity as its view, and the
	 * loading dialog. initViews calls presenter.loadComments, so it depends on this method having
	 * run first.
	 */
	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// 获取屏幕宽高
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		screenHeight = metric.heightPixels; // 屏幕高度（像素）

		presenter = new WriteCommentsPresenter(this);
		loadingDialog = new LoadingDialog(this);
	}

	@Override
	public void initViews() {
		// All four required extras must be non-empty. Otherwise a toast is shown and the activity
		// finishes before any view is looked up. The blur image URL is optional and is checked
		// further down.
		if (getIntent() == null || StringUtils.isEmpty(getIntent().getStringExtra(EXTRA_COMMENT_APP_ID))
				|| StringUtils.isEmpty(getIntent().getStringExtra(EXTRA_COMMENT_APP_VERSION))
				|| StringUtils.isEmpty(getIntent().getStringExtra(EXTRA_COMMENT_APP_SCORE))
				|| StringUtils.isEmpty(getIntent().getStringExtra(EXTRA_COMMENT_PEOPLE_NUMBER))) {
			ToastUtils.getInstance().show(getApplicationContext(), R.string.get_comment_appinfo_error);
			finish();
			return;
		}
		
		rootLayout = (LinearLayout) findViewById(R.id.write_comments_root_layout);
		blurBackground = (ImageView) findViewById(R.id.app_write_comments_blur_background);
		ptrFrameLayout = (DispatchPrtFrameLayout)this.findViewById(R.id.store_house_ptr_frame);
		ptrFrameLayout.setPtrHandler(this);
		ptrFrameLayout.b(true);
		ptrFrameLayout.d();
		
		findViewById(R.id.app_comment_finish).setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.app_write_comments_submit);
		submitButton.setOnClickListener(this);
		
		appId = getIntent().getStringExtra(EXTRA_COMMENT_APP_ID);
		blurImg = getIntent().getStringExtra(EXTRA_COMMENT_BLUR_IMG);
		appVersion = getIntent().getStringExtra(EXTRA_COMMENT_APP_VERSION);
		appScore = getIntent().getStringExtra(EXTRA_COMMENT_APP_SCORE);
		peopleNumber = getIntent().getStringExtra(EXTRA_COMMENT_PEOPLE_NUMBER);
		adapter = new CommentAdapter(getBaseContext(), R.layout.app_comment_item);
		listView = (PullUpListView) this.findViewById(R.id.app_all_comments_listview);
		listView.setOnLoadListener(this);
		listView.setAdapter(adapter);
		adapter.attachTo(listView);
		commentsView = WriteCommentsView.create(getLayoutInflater(), this);
		// The form is added as a list header, so it scrolls together with the comments.
		listView.addHeaderView(commentsView);
		presenter.loadComments(appId, true);
		// Submit starts disabled. onCommentStateChanged enables it once the form reports that it
		// can be sent.
		setSubmitEnabled(false);

		blurDrawable = new BlurDrawable(blurBackground);
		blurDrawable.setBlurRadius(14);
		blurDrawable.setOverlayColor(0x99000000);
		rootLayout.setBackground(blurDrawable);
		// Without an image URL the blur drawable is still set as the background, but nothing is
		// loaded into blurBackground.
		if (!StringUtils.isEmpty(blurImg)) {
			// The image is decoded at screen size and kept out of Picasso's memory cache. On
			// success the drawable built over blurBackground is invalidated so it redraws after
			// the image arrives.
			Picasso.with(getApplicationContext()).load(blurImg).placeholder(R.drawable.details_default_bg).resize(screenWidth, screenHeight)
					.memoryPolicy(MemoryPolicy.NO_CACHE).into(blurBackground, new Callback() {
						@Override
						public void onSuccess() {
							blurDrawable.invalidateSelf();
						}

						@Override
						public void onError() {
						}
					});
		}
	}

	/**
	 * Changes clickability, background and text colour together. The null check covers a call made
	 * after initViews returned early without assigning the button.
	 */
	void setSubmitEnabled(boolean enabled) {
		if (submitButton != null) {
			submitButton.setClickable(enabled);
			submitButton.setBackgroundResource(enabled ? R.drawable.game_item_btn_selector
					: R.drawable.game_item_unclick_background);
			submitButton.setTextColor(getResources().getColor(
					enabled ? R.color.download_btn_text_selector : R.color.download_btn_unclick_color));
		}
	}

	/**
	 * Builds an intent with every extra that initViews reads and starts it as a new task, sliding
	 * in from the bottom. The first four values must be non-empty or the screen closes at once.
	 */
	public static void start(Activity activity, String appId, String appVersion, String appScore,
			String peopleNumber, String blurImg) {
		Intent intent = new Intent(activity, AppWriteCommentsActivity.class);
		intent.putExtra(EXTRA_COMMENT_APP_ID, appId);
		intent.putExtra(EXTRA_COMMENT_APP_VERSION, appVersion);
		intent.putExtra(EXTRA_COMMENT_APP_SCORE, appScore);
		intent.putExtra(EXTRA_COMMENT_PEOPLE_NUMBER, peopleNumber);
		intent.putExtra(EXTRA_COMMENT_BLUR_IMG, blurImg);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_bottom);
	}

	/**
	 * Pairs with start by leaving through the top animations.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.in_from_top, R.anim.out_from_top);
		System.gc();
	}

	@Override
	public void onCommentsLoaded(boolean refresh, int countTotal, List<CommentBean> comments, String appId, String count) {
		// A refresh empties the adapter first, so the new page replaces the old list instead of
		// being appended to it.
		if (refresh) {
			adapter.clear();
			adapter.notifyDataSetChanged();
			ptrFrameLayout.d();
		}
		// A null page adds nothing, but the paging state and the empty view below are still
		// updated.
		if (comments != null) {
			adapter.addComments(comments);
			adapter.notifyDataSetChanged();
		}

		// After every page the list is set to state 1, and it moves to state 3 once the adapter
		// holds at least countTotal items. For example, countTotal 25 with 25 loaded gives state
		// 3. countTotal 0 with nothing loaded also gives state 3 and shows the no-comment view.
		listView.setLoadState(1);
		if (countTotal <= adapter.getCount()) {
			listView.setLoadState(3);
		}
		commentsView.setNoCommentVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onError(String errorMsg) {
		ToastUtils.getInstance().show(getBaseContext(), errorMsg);
		loadingDialog.dismiss();
		ptrFrameLayout.d();
	}

	/**
	 * Sets the dialog's progress and shows it. onHideProgress and onError both dismiss it.
	 */
	@Override
	public void onProgress(int progress) {
		loadingDialog.setProgress(progress);
		loadingDialog.show();
	}

	@Override
	public void onHideProgress() {
		loadingDialog.dismiss();
	}

	/**
	 * Triggered by the pull-up list. Unlike the other loads, it does not ask for a refresh.
	 */
	@Override
	public void onLoad(PullUpListView listView) {
		presenter.loadMoreComments(appId);
	}

	/**
	 * Submits with the score handed over by the form, formatted by String.valueOf, so 4.5f is sent
	 * as "4.5".
	 */
	@Override
	public void onScoreAndComment(float score, String comment) {
		presenter.submitComment(this, appId, appVersion, String.valueOf(score), comment);
	}

	/**
	 * Posts the app id on EventBus so subscribers can react to the new comment, clears the form,
	 * then reloads with refresh set.
	 */
	@Override
	public void onSubmitSuccess() {
		ToastUtils.getInstance().show(getApplicationContext(), R.string.submit_comment_success);// 发表评论成功
		EventBus.getDefault().post(new CommentSubmitEvent(appId));
		commentsView.reset();
		presenter.loadComments(appId, true);
	}

	/**
	 * Submitting without a session shows a login prompt and opens the account screen.
	 */
	@Override
	public void onNotLoggedIn() {
		ToastUtils.getInstance().show(getApplicationContext(), R.string.please_login);
		TutuUserAccoutActivity.launch(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.app_comment_finish) {// 返回
			finish();
		} else if (v.getId() == R.id.app_write_comments_submit) {// 发送
			presenter.submitComment(this, appId, appVersion, String.valueOf(commentsView.getScore()),
					commentsView.getComment());
		}
	}

	@Override
	public void onCommentStateChanged(boolean canSubmit) {
		setSubmitEnabled(canSubmit);
	}

	/**
	 * Uses the pull-to-refresh library's default test of whether the content can be pulled down.
	 */
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// Passes true, like the initial load and the reload after a submit.
		presenter.loadComments(appId, true);
	}
}
