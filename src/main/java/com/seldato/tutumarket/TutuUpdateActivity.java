/*
 * Displays a self-update's version, file size and HTML-formatted feature notes from a
 * TutuUpdateBean passed as a parcelable extra, and opens UpdateDialog when the user taps update
 * now. Of the two start() overloads, the Context one adds FLAG_ACTIVITY_NEW_TASK, which Android
 * requires when an activity is started from a non-activity context. The Activity one plays a
 * slide-in animation instead.
 */
package com.seldato.tutumarket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.seldato.android.activity.base.BaseActivity;
import com.seldato.android.util.ToastHelper;
import com.seldato.droid.tutu.R;
import com.seldato.tutu.market.dialog.UpdateDialog;
import com.seldato.tutumarket.service.TutuUpdateBean;

public class TutuUpdateActivity extends BaseActivity implements View.OnClickListener {
	private final static String EXTRA_UPDATE_INFO = "tutu_update_info";

	private TextView versionView;
	private TextView sizeView;
	private TextView contentView;
	private TutuUpdateBean updateBean;

	@Override
	public int getLayoutResId() {
		return R.layout.tutu_update_layout;
	}

	@Override
	public void initView() {
		findViewById(R.id.list_titlestyle_back).setOnClickListener(this);
		((TextView)findViewById(R.id.list_titlestyle_name)).setText(getString(R.string.update));
		findViewById(R.id.update_now).setOnClickListener(this);

		versionView = (TextView)findViewById(R.id.update_version);
		sizeView = (TextView)findViewById(R.id.update_size);
		contentView = (TextView)findViewById(R.id.update_content);

		updateBean = (TutuUpdateBean)getIntent().getParcelableExtra(EXTRA_UPDATE_INFO);

		// Without a bean only a toast is shown, and the text views keep their layout defaults.
		if(updateBean == null){
			ToastHelper.getInstance().showText(getBaseContext(),"Update error");
		}else{
			versionView.setText(updateBean.version);
			sizeView.setText(updateBean.fileSize);
			// newFunction is parsed as HTML, so tags in the server text render as formatting.
			contentView.setText(Html.fromHtml(updateBean.newFunction));
		}
	}

	public static void start(Context context , TutuUpdateBean updateBean){
		Intent intent = new Intent(context,TutuUpdateActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_UPDATE_INFO,updateBean);
		context.startActivity(intent);
	}

	public static void start(Activity activity,TutuUpdateBean updateBean){
		Intent intent = new Intent(activity,TutuUpdateActivity.class);
		intent.putExtra(EXTRA_UPDATE_INFO,updateBean);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		// Back opens MainActivity through startWithManagerPage before finishing, rather than only
		// closing this screen.
		if(v.getId() == R.id.list_titlestyle_back){
			MainActivity.startWithManagerPage(getApplicationContext(),false,1);
			finish();
		}else if(v.getId() == R.id.update_now){
			UpdateDialog.create(this,updateBean).show();
		}
	}
}
