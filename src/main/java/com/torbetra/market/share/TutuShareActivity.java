/*
 * Popup-style activity that shows six share targets and reports which one was tapped. Callers
 * start it through StartShareActivity and read "EXTRA_PLATE" from the result, while EventBus
 * subscribers receive a ShareEvent with the same label. The target is identified by comparing the
 * tapped view's visible text with string resources, so the layout's labels must equal those
 * strings. Tapping the background closes the activity without setting a result.
 */
package com.torbetra.market.share;

import app.event.bus.bean.ShareEvent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseFragmentActivity;
import com.welvelor.android.util.StringUtils;
import com.seldato.droid.tutu.R;

import org.greenrobot.eventbus.EventBus;

public class TutuShareActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView[] shareItemView;


    public static void StartShareActivity(Activity cx) {
        Intent intent = new Intent(cx, TutuShareActivity.class);
        // Callers must check request code 3321 in onActivityResult to pick up the chosen platform.
        cx.startActivityForResult(intent,3321);
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation; it leaves with the out_from_top animation, and this applies to every
        // finish() call.
        overridePendingTransition(0, R.anim.out_from_top);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_share_item_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Listed in the same order as ShareHelper.getSharePlatforms; each view must exist in the
        // layout, or setOnClickListener below throws.
        shareItemView = new TextView[]{
                (TextView) findViewById(R.id.umeng_share_qq_ic),
                (TextView) findViewById(R.id.umeng_share_wechat_ic),
                (TextView) findViewById(R.id.umeng_share_wxcircle_ic),
                (TextView) findViewById(R.id.umeng_share_twitter_ic),
                (TextView) findViewById(R.id.umeng_share_email_ic),
                (TextView) findViewById(R.id.umeng_share_sms_ic)
        };

        for (int i = 0; i < shareItemView.length; i++) {
            TextView view = shareItemView[i];
            view.setOnClickListener(this);
        }
        // The content root closes the activity; taps on a share item are handled by that item's
        // own listener and do not reach the root.
        findViewById(android.R.id.content).setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {

        // Stays empty when the tapped text matches no label; the activity then returns RESULT_OK
        // with an empty extra and posts no event.
        String plate = "";

        if (v.getId() == android.R.id.content) {
            finish();
        } else if (v instanceof TextView){

            String msg = ((TextView) v).getText().toString();

            if (StringUtils.isEqual(msg, getString(R.string.share_qq))) {
                plate = getString(R.string.share_qq);
                EventBus.getDefault().post(new ShareEvent(plate));
            } else if (StringUtils.isEqual(msg, getString(R.string.share_wechat))) {
                plate = getString(R.string.share_wechat);
                EventBus.getDefault().post(new ShareEvent(plate));
            } else if (StringUtils.isEqual(msg, getString(R.string.share_wxcircle))) {
                plate = getString(R.string.share_wxcircle);
                EventBus.getDefault().post(new ShareEvent(plate));
            } else if (StringUtils.isEqual(msg, getString(R.string.share_twitter))) {
                plate = getString(R.string.share_twitter);
                EventBus.getDefault().post(new ShareEvent(plate));
            } else if (StringUtils.isEqual(msg, getString(R.string.share_email))) {
                plate = getString(R.string.share_email);
                EventBus.getDefault().post(new ShareEvent(plate));
            } else if (StringUtils.isEqual(msg, getString(R.string.share_sms))) {
                plate = getString(R.string.share_sms);
                EventBus.getDefault().post(new ShareEvent(plate));
            }
            // The result is set before finish() so the caller receives it.
            Intent intent = new Intent();
            intent.putExtra("EXTRA_PLATE", plate);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
