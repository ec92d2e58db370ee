/*
 * Shows a list of screenshot URLs as a swipeable full-screen gallery with a "current/total"
 * counter. start packs a start position and the URL list into the intent, and initViews checks
 * them and builds one ImageView per URL up front. Those prebuilt views go to a ViewPager through
 * the inner adapter, and the page listener keeps the counter in step with the pager. Tapping any
 * image closes the screen, and every exit plays the same scale animation used on entry.
 */
package com.seldato.tutumarket;

import android.app.Activity;
import android.content.Intent;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.seldato.android.activity.base.BaseActivity;
import com.seldato.android.util.ToastHelper;
import com.seldato.droid.tutu.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * description：显示应用的截屏图片
 */

public class ScreenShotActivity extends BaseActivity {

    /**
     * One view per entry of paths, in the same order, so adapter position i always maps to
     * paths.get(i).
     */
    private List<ImageView> imageViews;

    private ViewPager pager;
    private TextView indexView;

    public static final String EXTRA_POSITION = "extra_screen_shot_position";
    public static final String EXTRA_LIST = "extra_screen_shot_list";

    private ArrayList<String> paths;

    /**
     * 打开截屏显示Activity
     */
    public static void start(Activity context, int position, ArrayList<String> list) {
        // The list travels as a string-array extra; a position past its end makes initViews close
        // the screen with a toast.
        Intent intent = new Intent(context, ScreenShotActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putStringArrayListExtra(EXTRA_LIST, list);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_screen_shot_layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(getApplicationContext());
    }

    @Override
    public void initViews() {

        if (getIntent() == null) {
            ToastHelper.getInstance().show(getBaseContext(), "加载失败");
            finish();
            return;
        }
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        paths = getIntent().getStringArrayListExtra(EXTRA_LIST);

        // Rejects a missing or empty list and a position at or past the end; a negative position
        // passes here and is clamped to 0 below.
        if (paths == null || paths.size() == 0 || position >= paths.size()) {
            ToastHelper.getInstance().show(getBaseContext(), "加载失败");
            finish();
            return;
        }

        initImages();

        pager = (ViewPager) findViewById(R.id.view_pager);
        indexView = (TextView) findViewById(R.id.view_pager_index);
        // The offscreen limit equals the list size, so the pager keeps every page attached instead
        // of removing and re-adding the prebuilt views while swiping.
        pager.setOffscreenPageLimit(paths.size());
        pager.setPageMargin(40);
        pager.setAdapter(new ScreenShotPagerAdapter());
        pager.setOnPageChangeListener(new PageChangeListener());
        pager.setCurrentItem(Math.max(position, 0), false);
        // The counter is 1-based: position 2 in a list of 5 shows "3/5".
        indexView.setText((Math.max(position, 0) + 1) + "/" + paths.size());
    }

    void initImages() {

        imageViews = new ArrayList<ImageView>();
        for (String s : paths) {

            ImageView view = createImageView(s);
            imageViews.add(view);
        }
    }

    ImageView createImageView(String url) {
        ImageView view = new ImageView(getApplicationContext());
        // Alpha byte 0x00 makes the background fully transparent.
        view.setBackgroundColor(0x00FFFFFF);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // NO_CACHE makes Picasso bypass its memory cache for these images; loading starts here for
        // every URL, not when a page is first shown.
        Picasso.with(getApplicationContext()).load(url).memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(view);
        return view;
    }

    /**
     * Overridden so that every exit, including the image tap, plays the scale animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int pos) {
            // pos is 0-based, hence the +1, matching the label built in initViews.
            indexView.setText((pos + 1) + "/" + paths.size());
        }

        @Override
        public void onPageScrolled(int pos, float off, int offPx) {
        }

        public void onPageScrollStateChanged(int state) {
        }

    }

    /**
     * Serves the prebuilt views instead of creating new ones; instantiateItem returns the view
     * itself as the page key, which is why isViewFromObject compares by identity.
     */
    class ScreenShotPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pos) {
            ((ViewPager) container).addView(imageViews.get(pos));
            return imageViews.get(pos);
        }

        /**
         * Detaches the view but leaves it in imageViews, so the same instance can be added again
         * when the page returns.
         */
        @Override
        public void destroyItem(ViewGroup container, int pos, Object object) {
            ((ViewPager) container).removeView((ImageView) object);
        }
    }
}
