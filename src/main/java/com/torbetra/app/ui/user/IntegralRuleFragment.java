/*
 * Shows a fixed layout whose only wired control is the back button, and passes a tap on it to the
 * host activity.
 */
package com.torbetra.app.ui.user;

import android.os.Bundle;
import android.view.View;

import com.seldato.droid.tutu.R;
import com.torbetra.app.ui.basic.AbsUserFragment;

/**
 * The rules of the points shown on My points: how points are earned.
 */
public class IntegralRuleFragment extends AbsUserFragment implements View.OnClickListener {

    @Override
    public int getLayoutID() {
        return R.layout.tutu_integral_rule_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.tutu_integral_rule_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_integral_rule_back) {
            // Going through the activity's onBackPressed leaves the screen the same way the system
            // back key does, so no separate close path is needed.
            getTutuBasicActivity().onBackPressed();
        }
    }
}
