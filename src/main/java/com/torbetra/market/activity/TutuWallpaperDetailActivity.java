/*
 * Shows a swipeable full-screen pager of wallpapers passed in through the intent, starting at a
 * given position. The static launcher puts the position and list into the intent. initView reads
 * them back, rejects a missing list or an out-of-range position, and fills a PhotoDetailAdapter.
 * As pages scroll, the page listener records the current index and shows the "get" button only
 * when no PNG for that wallpaper exists in WALLPAPER_DIR. Tapping the image closes the screen with
 * a scale-out animation.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welvelor.android.activity.base.BaseFragmentActivity;
import com.welvelor.android.codec.DigestUtil;
import com.welvelor.android.common.AppConstants;
import com.welvelor.android.util.FileUtils;
import com.welvelor.android.util.ToastUtil;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.WallpaperItemHelper;
import com.torbetra.app.ui.adapter.wallpaper.PhotoDetailAdapter;
import com.torbetra.app.ui.dialog.AppDialogManager;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class TutuWallpaperDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Index of the page last reported by the page listener. The get button's click reads it.
     */
    private int currentWallpaperPosition;
    private ViewPager viewPager;
    private TextView getWallpaperView;
    private PhotoDetailAdapter<WallpaperItemHelper> photoDetailAdapter;
    private ArrayList<WallpaperItemHelper> wallpaperList;
    public static final String EXTRA_WALLPAPER_POSITION = "extra_wallpaper_position";
    public static final String EXTRA_WALLPAPER_LIST = "extra_wallpaper_dataList";
    private AppDialogManager dialogFactory;

    /**
     * The list is cast to ArrayList, so callers must pass an ArrayList of Parcelable items. Any
     * other List type throws ClassCastException.
     */
    public static void StartWallpaperDetailActivity(Activity activity, int position, List<WallpaperItemHelper> list) {
        Intent intent = new Intent(activity, TutuWallpaperDetailActivity.class);
        intent.putExtra(EXTRA_WALLPAPER_POSITION, position);
        intent.putParcelableArrayListExtra(EXTRA_WALLPAPER_LIST, (ArrayList<? extends Parcelable>) list);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.scale_in, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Overriding the transition after super.finish() replaces the exit animation with
        // scale_out, mirroring the scale_in used on launch.
        overridePendingTransition(0, R.anim.scale_out);
        System.gc();
    }

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Reports an app start to the push agent whenever this screen is configured.
        PushAgent.getInstance(this.getApplicationContext()).onAppStart();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if (getIntent() == null) {
            ToastUtil.getInstance().showTextRes(getBaseContext(), com.welvelor.android.R.string.app_error);
            finish();
            return;
        }
        dialogFactory = new AppDialogManager(getSupportFragmentManager());
        int position = getIntent().getIntExtra(EXTRA_WALLPAPER_POSITION, 0);
        wallpaperList = getIntent().getParcelableArrayListExtra(EXTRA_WALLPAPER_LIST);
        // An empty or missing list, or a position at or past its end, shows an error toast and
        // closes the screen before any views are set up.
        if (wallpaperList == null || wallpaperList.size() == 0 || position >= wallpaperList.size()) {
            ToastUtil.getInstance().showTextRes(getBaseContext(), com.welvelor.android.R.string.app_error);
            finish();
            return;
        }
        FileUtils.createDirs(AppConstants.WALLPAPER_DIR);
        viewPager = findViewById(R.id.tutu_wallpaper_detail_viewpager);
        getWallpaperView = findViewById(R.id.tutu_wallpaper_detail_get);
        getWallpaperView.setOnClickListener(this);

        photoDetailAdapter = new PhotoDetailAdapter<>();
        photoDetailAdapter.setOnViewClickListener(this);
        viewPager.setAdapter(photoDetailAdapter);

        photoDetailAdapter.addPhotoList(wallpaperList);
        // The check above only bounds the top, so a negative position is clamped here. For
        // example, -2 starts at page 0.
        currentWallpaperPosition = Math.max(position, 0);
        // The button starts hidden. The page listener decides its visibility once a page scrolls.
        getWallpaperView.setVisibility(View.GONE);
        viewPager.setCurrentItem(currentWallpaperPosition, false);
        viewPager.addOnPageChangeListener(new WallpaperPageChangeListener());
    }

    @Override
    public void onClick(View v) {
        // Image taps from the adapter's pages and taps on the get button share this handler,
        // distinguished by view id.
        if (v.getId() == R.id.tutu_wallpaper_detail_item_image) {
            finish();
        } else if (v.getId() == R.id.tutu_wallpaper_detail_get) {
            // The item is looked up from the index last recorded by the page listener. A null item
            // shows the download-failed toast.
            WallpaperItemHelper wallpaperItemHelper = photoDetailAdapter.getItem(currentWallpaperPosition);
            if (wallpaperItemHelper != null) {
                dialogFactory.showLoadingDialog(null, false);
                String wallpaperPath = AppConstants.WALLPAPER_DIR + DigestUtil.digest(wallpaperItemHelper.getWallpaperIcon()).toLowerCase() + ".png";
            } else {
                ToastUtil.getInstance().showTextRes(getApplicationContext(), R.string.wallpaper_download_failed);
            }
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_wallpaper_detial_layout;
    }

    class WallpaperPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The index is updated during scrolling, not only when a page settles.
            currentWallpaperPosition = position;

            WallpaperItemHelper wallpaperItemHelper = photoDetailAdapter.getItem(position);
            if (wallpaperItemHelper != null) {
                // The file name is the lowercased digest of the wallpaper icon URL plus ".png". An
                // existing file hides the get button, and a missing one shows it.
                String wallpaperPath = AppConstants.WALLPAPER_DIR + DigestUtil.digest(wallpaperItemHelper.getWallpaperIcon()).toLowerCase() + ".png";
                getWallpaperView.setVisibility(FileUtils.exists(wallpaperPath) ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
