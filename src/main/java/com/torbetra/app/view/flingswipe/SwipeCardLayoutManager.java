/*
 * Lays out the last MAX_VISIBLE_COUNT adapter items as a centered stack, adding the earliest first
 * so that the last item is drawn on top. Each card gets a translation and scale by its level, with
 * level 0 for the last item. SwipeCardCallBack restores these same poses after a drag and computes
 * level from the same child order used here.
 */
package com.torbetra.app.view.flingswipe;

import static com.torbetra.app.view.flingswipe.CardConfig.MAX_VISIBLE_COUNT;
import static com.torbetra.app.view.flingswipe.CardConfig.OFFSET_Y;
import static com.torbetra.app.view.flingswipe.CardConfig.SCALE_STEP;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.util.ActivityUtils;
import com.torbetra.app.TutuApplication;

/**
 * 自定义LayoutManager，管理卡片堆叠效果
 * 主要特点：
 * 实现卡片的堆叠显示效果，顶层卡片完整显示，底层卡片缩小并偏移
 */
public class SwipeCardLayoutManager extends RecyclerView.LayoutManager {
    Context context;
    /**
     * Set in the constructor to 15 dp converted to pixels for the display density; for example, 45
     * at density 3.0.
     */
    int TRANS_Y_GAP;
    /**
     * 构造方法
     * 计算适配各种屏幕的偏移值
     * 
     * @param context 上下文
     */
    public SwipeCardLayoutManager(Context context) {
        // 基准偏移量，根据屏幕DPI动态计算
        TRANS_Y_GAP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());  // Y轴偏移
    }

    /**
     * 生成默认布局参数
     * 设置卡片的基础大小为自适应内容
     * 
     * @return 布局参数
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 布局子项
     * 根据层级关系创建不同位置和大小的卡片视图
     * 
     * 特点：
     * 1. 只创建可见区域内的卡片
     * 2. 根据卡片层级设置不同的位置、大小和变换效果
     * 3. 底层卡片逐渐缩小并向下偏移
     * 
     * @param recycler 卡片复用器
     * @param state 卡片状态
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scraps every attached view, then attaches only the last MAX_VISIBLE_COUNT items. If
        // MAX_VISIBLE_COUNT were 4, ten items would give start 6 and items 6 to 9, while fewer
        // than 4 items are all laid out. Within that window, level runs from 0 for the last item
        // up to MAX_VISIBLE_COUNT - 1.
        super.onLayoutChildren(recycler, state);
        // 清除当前布局的所有卡片
        detachAndScrapAttachedViews(recycler);

        // 获取数据总数
        int itemCount = getItemCount();
        // 计算起始索引，只显示末尾的MAX_VISIBLE_COUNT个卡片可见
        int start = itemCount < MAX_VISIBLE_COUNT ? 0 : itemCount - MAX_VISIBLE_COUNT;

        // 从前向后遍历（使底层卡片先添加，顶层卡片后添加）
        for (int i = start; i < itemCount; i++) {
            // 获取卡片视图
            View child = recycler.getViewForPosition(i);
            // 将卡片添加到布局中
            addView(child);

            // 测量卡片尺寸
            this.measureChildWithMargins(child, 0,
                    0);

            // 获取布局内可用空间
            int widthSpace = getWidth() - getDecoratedMeasuredWidth(child);
            int heightSpace = getHeight() - getDecoratedMeasuredHeight(child);

            // 计算卡片在可见卡片中的层级位置
            // 从底层到顶层依次排列，level越小的卡片在越上层
            int level = itemCount - i - 1;

            // 计算卡片在屏幕中心的初始位置
            int left = widthSpace / 2;
            // Halving the free space centers the card. The status bar height, read through the
            // application context, is then added to both the top and bottom edges, so the card
            // sits centered and shifted down by that height.
            int top = heightSpace / 2;

            // 布局卡片，纵向加上偏移量
            layoutDecorated(child, left, top+ActivityUtils.getStatusBarHeight(TutuApplication.getInstance().getContext()),
                    left + getDecoratedMeasuredWidth(child),
                    top + getDecoratedMeasuredHeight(child)  + ActivityUtils.getStatusBarHeight(TutuApplication.getInstance().getContext()));

            // 根据卡片层级设置不同的位移和缩放
            if (level > 0) {
                // 非顶层卡片，根据层级设置不同的视觉效果

                if (level < MAX_VISIBLE_COUNT) {
                    // 下层卡片：按层级缩小和下移
                    child.setTranslationY(OFFSET_Y * level * 1.3f);
                    // level never reaches MAX_VISIBLE_COUNT in this window, so every non-top card
                    // gets these values; for example, level 2 is scaled to 1 - 2 * SCALE_STEP.
                    child.setScaleX(1 - SCALE_STEP * level);
                    child.setScaleY(1 - SCALE_STEP * level);
                }
            } else {

                // 顶部卡片：上移并略微放大
                child.setTranslationY(OFFSET_Y * (level - 1));
                // Level 0 here gives translation -OFFSET_Y and scale 1 + SCALE_STEP, the pose
                // SwipeCardCallBack also restores for the top card.
                child.setScaleX(1 - SCALE_STEP * (level - 1));
                child.setScaleY(1 - SCALE_STEP * (level - 1));
            }
        }
    }

}
