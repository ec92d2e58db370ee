/*
 * Feeds ad items to a looping ViewPager through MultiLoopPagerAdapter. The adapter keeps its own
 * list, which setAdList replaces and removeAllData clears, and each change calls
 * notifyDataSetChanged. getRealCount and getItem expose that list to the base class. createView
 * builds the page view for a view type: type 1 inflates a layout, type 2 creates a
 * CarouselFormatsAdView, and any other type returns null.
 */
package com.torbetra.app.ui.adapter.advert;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.seldato.droid.tutu.R;
import com.torbetra.app.ads.view.CarouselFormatsAdView;
import com.torbetra.banner.adapter.LoopItem;
import com.torbetra.banner.adapter.MultiLoopPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CarouseAdAdapter<T extends LoopItem> extends MultiLoopPagerAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<T> carouselAdBeanList = new ArrayList<>();
    private int screenWidth;
    private int adHeight;

    public CarouseAdAdapter(ViewPager viewPager) {
        super(viewPager);
        mContext = viewPager.getContext();
        layoutInflater = (LayoutInflater) viewPager.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final DisplayMetrics dm = viewPager.getResources().getDisplayMetrics();
        int margin = (int) viewPager.getResources().getDimension(R.dimen.tutu_caroul_ad_margin);
        // The width is reduced by the margin dimension and a further 100 px. For example, with
        // widthPixels 1080 and a margin of 40 px, the result is 940.
        screenWidth = dm.widthPixels - margin - 100;
        adHeight = (int) viewPager.getContext().getResources().getDimension(com.welvelor.android.R.dimen.tutu_carousel_ad_height);
    }

    @Override
    public View createView(int viewType) {
        if (viewType == 1) {
            return layoutInflater.inflate(R.layout.tutu_carouse_ad_layout, null);
        } else if (viewType == 2) {
            //构建CarouselFormats类型的广告
            CarouselFormatsAdView carouselView = CarouselFormatsAdView.create(mContext);
            carouselView.setChildPadding(50,0,50,0);
            // The image corner radius is only applied on Lollipop (API 21) and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                carouselView.setAdsImageRadius(36);
            }
            return carouselView;
        }
        return null;
    }

    /**
     * 获取当前所有数据
     */
    public List<T> getAdapterList() {
        return carouselAdBeanList;
    }

    @Override
    public LoopItem getItem(int position) {
        LoopItem item = null;
        // Positions outside 0..size-1 return null instead of throwing.
        if (position >= 0 && position < carouselAdBeanList.size()) {
            item = carouselAdBeanList.get(position);
        }
        return item;
    }

    @Override
    public int getRealCount() {
        return carouselAdBeanList.size();
    }

    /**
     * 清除滚动条数据
     */
    public void removeAllData() {
        carouselAdBeanList.clear();
        notifyDataSetChanged();
    }

    /**
     * 设置广告条数据
     */
    public void setAdList(List<T> beanList) {
        carouselAdBeanList.clear();
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // do not reach the pager until setAdList is called again.
        carouselAdBeanList.addAll(beanList);
        notifyDataSetChanged();
    }
}
