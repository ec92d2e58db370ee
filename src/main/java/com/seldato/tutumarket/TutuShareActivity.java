/*
 * Share picker screen: six share-target labels and the root content view all use this activity as
 * their click listener. A tap on a target posts a ShareEvent on the default EventBus that carries
 * the target's label string, then closes the screen. A tap on the content area closes it without
 * posting anything. The choice reaches other code only through that bus event, because no activity
 * result is set here.
 */
package com.seldato.tutumarket;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.seldato.android.activity.base.BaseFragmentActivity;
import com.seldato.android.util.StringUtils;
import com.seldato.droid.tutu.R;
import com.seldato.tutu.model.ShareEvent;

import org.greenrobot.eventbus.EventBus;

public class TutuShareActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView [] shareItems;

    @Override
    protected int getLayoutId() {
        return R.layout.tutu_share_item_layout;
    }

    @Override
    protected void initViews() {
        // Array order only matters for attaching listeners; onClick tells targets apart by their
        // text, not by position.
        shareItems = new TextView[]{
            (TextView)findViewById(R.id.umeng_share_qq_ic),
            (TextView)findViewById(R.id.umeng_share_wechat_ic),
            (TextView)findViewById(R.id.umeng_share_wxcircle_ic),
            (TextView)findViewById(R.id.umeng_share_twitter_ic),
            (TextView)findViewById(R.id.umeng_share_email_ic),
            (TextView)findViewById(R.id.umeng_share_sms_ic)
        };

        for (int i=0; i < shareItems.length;i++){
            shareItems[i].setOnClickListener(this);
        }

        // Clicking the root content area around the items dismisses the screen.
        findViewById(android.R.id.content).setOnClickListener(this);
    }

    public final static void start(Activity activity) {
        Intent intent = new Intent(activity,TutuShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent,3321);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == android.R.id.content){
            finish();
        }else if(v instanceof TextView){
            if(StringUtils.isEquals(((TextView) v).getText().toString(),getString(R.string.share_qq))){
                EventBus.getDefault().post(new ShareEvent(getString(R.string.share_qq)));
                finish();
            }else if(StringUtils.isEquals(((TextView) v).getText().toString(),getString(R.string.share_wechat))){
                EventBus.getDefault().post(new ShareEvent(getString(R.string.share_wechat)));
                finish();
            }else if(StringUtils.isEquals(((TextView) v).getText().toString(),getString(R.string.share_wxcircle))){
                EventBus.getDefault().post(new ShareEvent(getString(R.string.share_wxcircle)));
                finish();
            }else if(StringUtils.isEquals(((TextView) v).getText().toString(),getString(R.string.share_twitter))){
                EventBus.getDefault().post(new ShareEvent(getString(R.string.share_twitter)));
                finish();
            }else if(StringUtils.isEquals(((TextView) v).getText().toString(),getString(R.string.share_email))){
                EventBus.getDefault().post(new ShareEvent(getString(R.string.share_email)));
                finish();
            }else if(StringUtils.isEquals(((TextView) v).getText().toString(),getString(R.string.share_sms))){
                EventBus.getDefault().post(new ShareEvent(getString(R.string.share_sms)));
                finish();
            }
        }
    }
}
