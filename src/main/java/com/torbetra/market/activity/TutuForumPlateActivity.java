/*
 * Reads a plate key from the launching intent and shows one fragment for the game, app or problem
 * plate inside the container given by getReplaceFragmentID. StartForumPlateActivity is the
 * launcher that puts that key into the intent.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvelor.android.util.StringUtils;
import com.seldato.droid.tutu.R;
import com.torbetra.app.ui.basic.TutuAbsFragmentActivity;
import com.torbetra.app.ui.main.forum.AppForumPlateFragment;
import com.torbetra.app.ui.main.forum.GameForumPlateFragment;
import com.torbetra.app.ui.main.forum.ProblemForumPlateFragment;

public class TutuForumPlateActivity extends TutuAbsFragmentActivity {

    private String currentPlate;
    private static final String EXTRA_PLATE_KEY = "extra_plate_key";


    /**
     * Stores plateName under EXTRA_PLATE_KEY, which getPlateKey reads back in initView, and plays
     * a slide-in-from-right transition.
     */
    public static void StartForumPlateActivity(Activity activity, String plateName) {
        Intent intent = new Intent(activity, TutuForumPlateActivity.class);
        intent.putExtra(EXTRA_PLATE_KEY, plateName);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    void getPlateKey() {
        if (getIntent() != null) {
            currentPlate = getIntent().getStringExtra(EXTRA_PLATE_KEY);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_forum_plate_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Must run before the checks below, because currentPlate stays null until it is read from
        // the intent.
        getPlateKey();

        // An empty or unrecognised plate key adds no fragment, so the content container stays
        // empty.
        if (!StringUtils.isEmpty(currentPlate)) {
            if (StringUtils.isEquals(currentPlate, "plate_game")) {
                gotoFragment(new GameForumPlateFragment(), null);
            } else if (StringUtils.isEquals(currentPlate, "plate_app")) {
                gotoFragment(new AppForumPlateFragment(), null);
            } else if (StringUtils.isEquals(currentPlate, "plate_problem")) {
                gotoFragment(new ProblemForumPlateFragment(), null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the base class handles back, the activity closes if no fragment is left visible,
        // rather than showing an empty container.
        if (getVisibleFragment() == null) {
            finish();
        }
    }

    @Override
    protected int getReplaceFragmentID() {
        return R.id.tutu_main_fragment_content;
    }
}
