/*
 * Renders one ranking grid cell: an app's icon, name and type, plus a download button or round
 * progress bar whose state follows the install status from ApkStatusChecker and the task held by
 * DownloadManager. The view is inflated from XML, and onFinishInflate looks up its children. bind
 * then stores the ApkInfoBean and model, wires one DownloadClickListener to both the button and
 * the progress bar, and refreshes the controls. updateButtonState can be called again later with a
 * package name: only a cell whose package matches recomputes its controls, or every cell when the
 * name is empty.
 */
package com.seldato.tutu.fragment.ranking.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.seldato.android.util.StringUtils;
import com.seldato.droid.tutu.R;
import com.seldato.tutu.transform.BlurTransformation;
import com.seldato.tutu.market.download.DownloadClickListener;
import com.seldato.tutu.market.download.DownloadManager;
import com.seldato.tutu.market.download.DownloadTask;
import com.seldato.tutu.model.ApkInfoBean;
import com.seldato.tutu.model.ApkStatusChecker;
import com.seldato.tutu.widget.view.RoundProgressBar;
import com.seldato.tutumarket.NetworkUtils;

public class RankingGridChildView extends LinearLayout {

	private ImageView iconView;
	private TextView titleView;
	private TextView typeView;
	private ApkInfoBean apkInfo;
	private OnItemClickListener clickListener;
	private ApkStatusChecker model;
	private RoundProgressBar progressBar;
	private Button downloadButton;
	private TextView infoText;
	private DownloadClickListener clickHandler;

	/**
	 * Debounces item clicks. dispatchClick forwards to onItemClicked only when more than 2000 ms
	 * have passed since the last forwarded click, so a second tap 1500 ms after the first is
	 * dropped. The timestamp lives in the listener instance, so cells given the same instance
	 * share one debounce window.
	 */
	public static abstract class OnItemClickListener {

		private static final int DEBOUNCE_INTERVAL = 2 * 1000;

		private long lastClickTime = 0L;

		public void dispatchClick(ApkInfoBean info) {
			long curTime = System.currentTimeMillis();
			if (curTime - lastClickTime > DEBOUNCE_INTERVAL) {
				lastClickTime = curTime;
				onItemClicked(info);
			}
		}

		public abstract void onItemClicked(ApkInfoBean info);
	}

	/**
	 * With a null parent, the layout root gets no LayoutParams from its XML layout_ attributes;
	 * the parent supplies defaults when the view is added. The cast holds only if the layout's
	 * root element is this class.
	 */
	public static RankingGridChildView inflate(LayoutInflater inflater) {
		return (RankingGridChildView) inflater.inflate(R.layout.tutu_ranking_grid_item_layout, null);
	}

	public RankingGridChildView(Context context) {
		super(context, null);
	}

	public RankingGridChildView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public RankingGridChildView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSquareChildViewClickListener(OnItemClickListener listener) {
		clickListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Child views exist only once inflation has finished, so the lookups happen here. bind and
		// updateButtonState dereference these fields, so the view has to be created through
		// inflation.
		findViews();
	}

	public void bind(final ApkInfoBean info, ApkStatusChecker model) {
		apkInfo = info;
		this.model = model;
		titleView.setText(info.getName());
		typeView.setText(info.getTypeName());

		// A new handler is built on every bind, so clicks act on the current model and app. The
		// button and the progress bar share it, so tapping either does the same thing.
		clickHandler = new DownloadClickListener(getContext(), this.model, this.apkInfo);
		downloadButton.setOnClickListener(clickHandler);
		progressBar.setOnClickListener(clickHandler);

		if (NetworkUtils.isNetworkAvailable(getContext())) {
			// The resize target is the intrinsic size of the drawable iconView shows at this
			// moment, and the placeholder appears while the request runs. Offline, no request is
			// made and the default icon is set directly.
			Picasso.with(getContext()).load(info.getIconUrl()).placeholder(R.drawable.list_default_icon).transform(new BlurTransformation(30, 0)).resize(iconView.getDrawable().getIntrinsicWidth(), iconView.getDrawable().getIntrinsicHeight()).into(iconView);
		} else {
			iconView.setImageResource(R.drawable.list_default_icon);
		}

		// The handler reads apkInfo and clickListener when tapped, not when installed, so it uses
		// whatever was bound and registered last.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.dispatchClick(apkInfo);
				}
			}
		});

		// Null passes the empty-name check, so a freshly bound cell always recomputes its
		// controls.
		updateButtonState(null);
	}

	public void updateButtonState(String packageName) {
		// Does nothing before bind, or when a specific package name is given that differs from
		// this cell's app. The three visibility calls reset the cell to button-only, so each
		// branch below starts from the same layout.
		if (apkInfo != null && (StringUtils.isEmpty(packageName) || apkInfo.getPackageName().equals(packageName))) {
			downloadButton.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			infoText.setVisibility(View.INVISIBLE);

			// Installed status wins over any download task: the button gets the open_install label
			// and the task is never checked.
			int apkStatus = model.getInstallStatus(apkInfo.getPackageName(), apkInfo.getVersionCode());
			if (apkStatus == 1) {// 已安装
				downloadButton.setText(R.string.open_install);
				return;
			}

			// With no task for the package, the label depends only on install status: the update
			// label when the status is 2, the download label otherwise.
			DownloadTask mDownload = DownloadManager.getTask(apkInfo.getPackageName());
			if (mDownload == null) {
				if (apkStatus == 2) {// 已安装,但是有更新
					downloadButton.setText(R.string.download_status_wait_update);
				} else {
					downloadButton.setText(R.string.download_status_download);
				}

				return;
			}

			// Waiting for Wi-Fi takes precedence over the task's own status.
			if (DownloadManager.isWaitingForWifi(apkInfo.getPackageName())) {
				downloadButton.setText(R.string.download_status_wait_wifi);
			} else {
				// 根据下载任务状态显示按钮文字和进度
				switch (mDownload.getStatus()) {
				case 1:
					downloadButton.setText(R.string.download_status_wait);
					break;
				case 4:
					// Dividing as float keeps the fraction: 512 of 2048 downloaded gives 0.25,
					// times 100, truncated to 25.
					int rate = (int) (mDownload.getDownloadedSize() / (float) mDownload.getTotalSize() * 100);
					progressBar.setProgress(rate);
					downloadButton.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					break;
				case 11:
					progressBar.setVisibility(View.INVISIBLE);
					downloadButton.setVisibility(View.VISIBLE);
					downloadButton.setText(R.string.download_status_wait);

					infoText.setVisibility(View.VISIBLE);
					infoText.setText(R.string.unzip_status_wait);
					break;
				case 15:
					downloadButton.setText(R.string.install);
					break;
				case 14:
					progressBar.setVisibility(View.INVISIBLE);
					downloadButton.setVisibility(View.VISIBLE);
					downloadButton.setText(R.string.retry);

					infoText.setVisibility(View.VISIBLE);
					infoText.setText(R.string.unzip_failed_exception);
					break;
				case 12:
					// Progress is reset to 0 here, so the bar does not keep a value from an
					// earlier state.
					progressBar.setProgress(0);
					downloadButton.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.VISIBLE);

					infoText.setVisibility(View.VISIBLE);
					infoText.setText(R.string.unziping);
					break;
				case 13:
					int process = mDownload.getUnzipProgress();
					progressBar.setProgress(process);
					downloadButton.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.VISIBLE);

					infoText.setVisibility(View.VISIBLE);
					infoText.setText(R.string.unziping);
					break;
				case 5:
					// A file type of tpk gets the unzip label; any other type gets the install
					// label.
					if (StringUtils.equals(mDownload.getFileType(), "tpk")) {
						downloadButton.setText(R.string.unzip);
					} else {
						downloadButton.setText(R.string.install);
					}
					break;
				case 6:
					downloadButton.setText(R.string.download_status_download);
					break;
				case 7:
					downloadButton.setText(R.string.retry);
					break;
				// Unlisted statuses keep the reset layout, and the button keeps whatever text it
				// had before.
				default:
					break;
				}
			}
		}
	}

	private void findViews() {
		iconView = (ImageView) findViewById(R.id.popular_square_item_icon);
		titleView = (TextView) findViewById(R.id.popular_square_item_title);
		typeView = (TextView) findViewById(R.id.popular_square_item_type);
		downloadButton = (Button) findViewById(R.id.item_info_btn_download);
		progressBar = (RoundProgressBar) findViewById(R.id.item_info_download_progress);
		infoText = (TextView) findViewById(R.id.item_info_text);
	}
}
