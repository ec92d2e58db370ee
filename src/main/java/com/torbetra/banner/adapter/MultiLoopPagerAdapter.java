/*
 * A ViewPager adapter that loops over a finite data list by reporting a very large virtual page
 * count and mapping each virtual position onto a real index with a modulo. Pages are built per
 * item type through createView, wrapped in a ViewHolder2 and bound by the item itself. Views
 * removed from the pager go back into a one-per-type cache for reuse by instantiateItem. A weak
 * map records each view's type. When the data changes or an observer registers, the pager is moved
 * near the middle of the virtual range so it can scroll both ways.
 */
package com.torbetra.banner.adapter;

import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torbetra.banner.view.R;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 可循环滚动的PagerAdapter，按条目类型缓存和复用View。
 */
public abstract class MultiLoopPagerAdapter<T extends LoopItem> extends PagerAdapter {

    protected ViewPager mViewPager;

    public MultiLoopPagerAdapter(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    public interface OnItemClickListener {
        void onLoopPagerItemClick(View itemView, int position, ViewHolder2 holder);
    }

    private OnItemClickListener onLoopPagerItemClickListener;

    /** 最大数据数 */
    public int MAX_COUNT = Integer.MAX_VALUE;

    /** 用于缓存ViewPage中的对象。 */
    private SparseArray<View> viewCache = new SparseArray<View>();

    /** 记录每个View创建时对应的条目类型。 */
    private final Map<View, Integer> viewTypes = new WeakHashMap<View, Integer>();

    /** 得到实际的数据数量 */
    public abstract int getRealCount();

    /**
     * Always called with a real index in 0..getRealCount()-1, never the virtual pager position;
     * the item's type selects the cache slot.
     */
    public abstract T getItem(int position);

    /**
     * 刚打开时候自动定位到ViewPage的MAX_COUNT/2位置
     */
    private void initPosition() {
        // Only jumps while the pager sits at item 0, so a position already moved is kept. Example
        // with MAX_COUNT at Integer.MAX_VALUE and 5 items: firstPos is 1073741823, its remainder
        // by 5 is 3, so pos is 1073741820, which maps to real item 0 and leaves about a billion
        // pages on either side.
        if (this.mViewPager.getCurrentItem() == 0) {
            int realCount = getRealCount();
            if (realCount > 0) {
                int firstPos = MAX_COUNT / 2;
                // 获得真实位置，然后减掉
                int pos = firstPos - (firstPos % realCount);
                setCurrent(pos);
            }
        }
    }

    private void setCurrent(int pos) {
        try {
            // Moves without animation; if setCurrentItem throws, the private mCurItem field is
            // written directly, and a missing or inaccessible field leaves the position unchanged.
            this.mViewPager.setCurrentItem(pos, false);
        } catch (Exception e) {
            try {
                // 普通方法不行，就通过反射修改
                Field curItemField = ViewPager.class.getDeclaredField("mCurItem");
                curItemField.setAccessible(true);
                curItemField.set(mViewPager, pos);
            } catch (NoSuchFieldException e1) {
            } catch (IllegalAccessException e1) {
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View virtualView = (View) object;
        container.removeView(virtualView);
        int realCount = getRealCount();
        // With no data every cached view is dropped; otherwise the view returns to its type's slot
        // only when that slot is empty, so at most one spare view per type is kept.
        if (realCount == 0) {
            viewCache.clear();
        } else {
            Integer itemType = viewTypes.get(virtualView);
            if (itemType != null && viewCache.get(itemType) == null) {
                viewCache.put(itemType, virtualView);
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    @Deprecated
    public int getCount() {
        // Any data gives MAX_COUNT virtual pages; with none the real count is returned, so no page
        // is instantiated.
        int realCount = getRealCount();
        return realCount > 0 ? MAX_COUNT : realCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Folds the virtual position onto the data, e.g. position 12 with 5 items gives real index
        // 2; this relies on getCount returning 0 for empty data, since the modulo would otherwise
        // divide by zero.
        int realPos = position % getRealCount();
        int itemType = getItem(realPos).getItemType();
        View cacheView = viewCache.get(itemType);
        // The cached view is taken out of its slot so no other page reuses it while it is shown.
        viewCache.remove(itemType);

        View targetView = null;
        ViewHolder2 holder;
        if (cacheView == null) {
            targetView = createView(getItem(realPos).getItemType());
            // The type is recorded at creation so destroyItem knows which cache slot the view
            // belongs in.
            viewTypes.put(targetView, itemType);
            holder = ViewHolder2.create(container.getContext(), targetView);
            // The holder rides on the view's plain tag, which is how a reused view gets it back.
            targetView.setTag(holder);
        } else {
            targetView = cacheView;
            holder = (ViewHolder2) targetView.getTag();
        }
        // The real index is stored under a separate keyed tag, leaving the holder tag intact.
        targetView.setTag(R.id.viewpager_add_key,realPos);
        container.addView(targetView);
        onBindView(itemType, holder, realPos);
        return targetView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Position is adjusted before observers hear of the change, and the cache is cleared
        // afterwards, so views built for the old data are not reused.
        initPosition();
        super.notifyDataSetChanged();
        viewCache.clear();
    }

    /**
     * 画面与数据绑定时调用。holder自带一些方法，可通过链式编程方式进行调用， 如设置文字，可调用：<br\>
     * holder.setText(R.id.textView, "设置内容")， 设置点击事件，可调用：<br\>
     * holder.setOnClickListener(R.id.ImageView, new View.OnClickListener(){}}））
     *
     * @param viewType
     * @param holder
     * @param position
     */
    protected void onBindView(int viewType, ViewHolder2 holder, int position) {
        // 设置控件.
        setListener(position, holder);
        // The click listener is reset on every bind so it reports this binding's real index.
        getItem(position).onBind(holder);
    }

    public abstract View createView(int itemType);

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        // Each observer registration also triggers the jump towards the middle position.
        initPosition();
    }

    void setListener(final int position, final ViewHolder2 holder) {
        // The adapter listener is read at click time, so one set later still applies to views
        // already bound.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onLoopPagerItemClickListener != null)
                    onLoopPagerItemClickListener.onLoopPagerItemClick(view, position, holder);
            }
        });
    }

    public void setOnLoopPagerItemClickListener(OnItemClickListener onLoopPagerItemClickListener) {
        this.onLoopPagerItemClickListener = onLoopPagerItemClickListener;
    }
}
