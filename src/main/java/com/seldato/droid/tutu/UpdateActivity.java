/*
 * Shows a pending app update passed in as the Parcelable "update" extra, with new version, size,
 * release notes and the installed version. Confirming returns RESULT_OK to the caller; back and
 * cancel just close the screen.
 */
package com.seldato.droid.tutu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.weiphone.droid.explorer.req.objs.Update;
import com.android.weiphone.droid.util.AppInfoLoader;
import com.umeng.analytics.MobclickAgent;

public class UpdateActivity extends Activity{
	private RelativeLayout backLayout;
	private TextView versionText;
	private TextView sizeText;
	private TextView currentVersionText;
	private TextView contentText;
	private Button okButton;
	private Button cancelButton;
	
	Update update;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_layout);
		update = (Update)getIntent().getParcelableExtra("update");
		// Without the extra the screen closes right after a toast, before any view is looked up.
		if(update == null){
			Toast.makeText(this, "获取更新信息失败!", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		backLayout = findViewById(R.id.widget_update_back);
		backLayout.setOnClickListener(new OnClickListener(){
			public void onClick(View view){
				finish();
			}
		});
		cancelButton = findViewById(R.id.update_cancel);
		cancelButton.setOnClickListener(new OnClickListener(){
			public void onClick(View view){
				finish();
			}
		});
		okButton = findViewById(R.id.update_ok);
		okButton.setOnClickListener(new OnClickListener(){
			public void onClick(View view){
				//更新
				setResult(RESULT_OK);
				finish();
			}
		});
		currentVersionText = findViewById(R.id.current_version);
		versionText = findViewById(R.id.update_version);
		sizeText = findViewById(R.id.update_size);
		contentText = findViewById(R.id.update_content);
		versionText.setText("V" + update.getVersion());
		// The regex matches a literal backslash followed by n, so escaped "\n" sequences in the
		// notes become real line breaks.
		contentText.setText(update.getNewFunction().replaceAll("\\\\n", "\n"));
		sizeText.setText(update.getFileSize());
		currentVersionText.setText("已安装版本：" + "V" + AppInfoLoader.getInstance().getVersionName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
