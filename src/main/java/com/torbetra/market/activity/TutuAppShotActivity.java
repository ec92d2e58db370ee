/*
 * Shows an app's screenshots in a full-screen pager, opened at a chosen index.
 * startScreenShotActivity passes the index and the list as intent extras with no open animation.
 * initView checks them, fills PhotoDetailAdapter and keeps the "n/total" label in step with the
 * page. Tapping a screenshot item finishes the activity with a fade-out.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.ToastUtil;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.AppInfoScreenShotHelper;
import com.torbetra.app.ui.adapter.wallpaper.PhotoDetailAdapter;
import com.torbetra.app.view.animation.ViewAnimations;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class TutuAppShotActivity extends BaseActivity implements View.OnClickListener {

    public final static String EXTRA_SCREEN_SHOT_POSITION = "extra_screen_shot_position";
    public final static String EXTRA_SCREEN_SHOT_LIST = "extra_screen_shot_list";
    private PhotoDetailAdapter<AppInfoScreenShotHelper> screenShotAdapter;
    private ViewPager viewPager;
    private TextView indexText;
    private View rootView;

    private ArrayList<AppInfoScreenShotHelper> shotList;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_screen_shot_layout;
    }

    public static void startScreenShotActivity(Activity activity, int showIndex, List<AppInfoScreenShotHelper> screenShotList) {
        Intent intent = new Intent(activity, TutuAppShotActivity.class);
        intent.putExtra(EXTRA_SCREEN_SHOT_POSITION, showIndex);
        // The cast requires the caller's list to be an ArrayList; any other List implementation
        // throws ClassCastException here.
        intent.putParcelableArrayListExtra(EXTRA_SCREEN_SHOT_LIST, (ArrayList<? extends Parcelable>) screenShotList);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, R.anim.alpha_out);
    }

    @Override
    public void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        AppUtils.setLightStatusBar(this, false);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if (getIntent() == null) {
            ToastUtil.getInstance().showToastRes(getBaseContext(), com.welvelor.android.R.string.app_error);
            finish();
        } else {
            int showPosition = getIntent().getIntExtra(EXTRA_SCREEN_SHOT_POSITION, 0);
            shotList = getIntent().getParcelableArrayListExtra(EXTRA_SCREEN_SHOT_LIST);
            // Rejects a missing or empty list and an index past the end. A negative index passes
            // and is clamped to 0 below: with 3 shots, index 3 finishes, while index -1 opens the
            // first page labelled "1/3".
            if (shotList == null || shotList.size() == 0 || showPosition >= shotList.size()) {
                ToastUtil.getInstance().showToastRes(getBaseContext(), com.welvelor.android.R.string.app_error);
                finish();
            } else {
                rootView = findViewById(R.id.tutu_screen_shot_pager_layout);
                viewPager = findViewById(R.id.tutu_screen_shot_viewpager);
                indexText = findViewById(R.id.tutu_screen_shot_view_pager_index);
                // A limit equal to the list size keeps every page alive once created, so swiping
                // back does not rebuild pages.
                viewPager.setOffscreenPageLimit(shotList.size());
                viewPager.setPageMargin(40);
                screenShotAdapter = new PhotoDetailAdapter<>();
                screenShotAdapter.setOnViewClickListener(this);
                screenShotAdapter.addPhotoList(shotList);
                viewPager.setAdapter(screenShotAdapter);
                viewPager.setCurrentItem(Math.max(showPosition, 0), false);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The label is 1-based: position 0 of 5 shows "1/5".
                        indexText.setText((position + 1) + "/" + shotList.size());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // The listener was added after setCurrentItem, so it never saw the initial page;
                // the label is set here by hand.
                indexText.setText((Math.max(showPosition, 0) + 1) + "/" + shotList.size());
                ViewAnimations.fadeInDuration(rootView, 200L);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The adapter sends its view clicks here, and only the screenshot item id closes the
        // viewer.
        if (v.getId() == R.id.tutu_app_screen_shot_item) {
            finish();
        }
    }
}
