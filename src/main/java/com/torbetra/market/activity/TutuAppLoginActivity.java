/*
 * Forwards straight to the main activity on creation, passing along the launching intent when
 * present, then closes itself.
 */
package com.torbetra.market.activity;

import android.content.Intent;
import android.os.Bundle;

import com.welvelor.android.activity.base.BaseActivity;
import com.seldato.droid.tutu.R;

public class TutuAppLoginActivity extends BaseActivity {
    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_login_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if(intent== null){
            TutuMainActivity.startMainActivity(this);
        }else {
            TutuMainActivity.startMainActivity(this, intent);
        }
        // Finishing removes this screen from the back stack, so Back won't return here.
        finish();
    }
}
