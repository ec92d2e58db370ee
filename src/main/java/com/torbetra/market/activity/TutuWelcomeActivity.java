/*
 * Shows a four-page welcome pager with images; the entry button appears only on the last page and
 * is the only way out because back is ignored. initView wires the pager and writes 0 under the
 * show_welcome key in SystemShared, and finish broadcasts an action string to whatever receiver
 * listens for it.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.tool.db.SystemShared;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.WelcomePagerHelper;
import com.torbetra.app.ui.adapter.wallpaper.PhotoDetailAdapter;

import java.util.ArrayList;
import java.util.List;

public class TutuWelcomeActivity extends BaseActivity implements View.OnClickListener {

    private PhotoDetailAdapter<WelcomePagerHelper> welcomeViewAdapter;
    private Button entryBtn;
    private ViewPager welcomePage;

    /**
     * Starts the screen in a new task with a scale transition.
     */
    public static void StartWelcome(Activity context){
        Intent intent = new Intent(context, TutuWelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_welcome_layout;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_app_welcome_entry_button){
            finish();
        }
    }

    private void initWelcomeAdapter(){
        List<WelcomePagerHelper> helpers = new ArrayList<>();
        // Exactly four pages are added, so the last one is index 3, the value checked in
        // onPageSelected.
        helpers.add(new WelcomePagerHelper(R.mipmap.tutu_welcome_pager01));
        helpers.add(new WelcomePagerHelper(R.mipmap.tutu_welcome_pager02));
        helpers.add(new WelcomePagerHelper(R.mipmap.tutu_welcome_pager03));
        helpers.add(new WelcomePagerHelper(R.mipmap.tutu_welcome_pager04));
        welcomeViewAdapter = new PhotoDetailAdapter<>();
        welcomeViewAdapter.addPhotoList(helpers);
        welcomePage.setAdapter(welcomeViewAdapter);
        welcomePage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only page index 3 shows the button; moving back to an earlier page hides it
                // again.
                entryBtn.setVisibility(position == 3 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.alpha_scale_out);
        // After closing, it broadcasts the com.torbetra.ad.OPEN_AD_EXTRA action with no extras, so
        // any listener for it reacts to the welcome screen ending.
        Intent openAdIntent = new Intent();
        openAdIntent.setAction("com.torbetra.ad.OPEN_AD_EXTRA");
        sendBroadcast(openAdIntent);
    }

    @Override
    public void initView(Bundle bundle) {
        entryBtn = findViewById(R.id.tutu_app_welcome_entry_button);
        welcomePage = findViewById(R.id.tutu_app_welcome_page_layout);;
        // The button starts hidden because onPageSelected is not called for the first page shown.
        entryBtn.setVisibility(View.GONE);
        entryBtn.setOnClickListener(this);
        initWelcomeAdapter();
        // Writes 0 under show_welcome as soon as the screen is created, before the user has paged
        // through.
        SystemShared.saveValue(getApplicationContext(), "show_welcome", 0);
    }
}
