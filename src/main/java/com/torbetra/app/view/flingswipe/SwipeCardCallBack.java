/*
 * Drives a swipeable card stack backed by GameGachaAdapter. A swipe in any of the four directions
 * removes the last adapter item, which is the top card, reports the removal to a SwipeEndListener
 * and updates an explored counter in tipView. While a card is dragged, onChildDraw tilts the top
 * card and moves the lower cards toward the place above in proportion to horizontal distance. When
 * a drag ends with no offset, it restores the resting poses that SwipeCardLayoutManager sets.
 * setOnSwipeEndListener must be called before any removal or addGameGachaList, because both call
 * the listener with no null check.
 */
package com.torbetra.app.view.flingswipe;

import static com.torbetra.app.view.flingswipe.CardConfig.MAX_VISIBLE_COUNT;
import static com.torbetra.app.view.flingswipe.CardConfig.OFFSET_Y;
import static com.torbetra.app.view.flingswipe.CardConfig.SCALE_STEP;
import static androidx.recyclerview.widget.ItemTouchHelper.DOWN;
import static androidx.recyclerview.widget.ItemTouchHelper.LEFT;
import static androidx.recyclerview.widget.ItemTouchHelper.RIGHT;
import static androidx.recyclerview.widget.ItemTouchHelper.UP;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.recylerview.adapter.ListItem;
import com.seldato.droid.tutu.R;
import com.torbetra.app.ui.adapter.gamegacha.GameGachaAdapter;

import java.util.List;

public class SwipeCardCallBack extends ItemTouchHelper.SimpleCallback {

    private GameGachaAdapter adapter;
    private TextView tipView;
    private RecyclerView recyclerView;
    private Context context;
    private SwipeEndListener listener;

    /**
     * Starts at 1 and is incremented before it is shown, so the first removal displays 2.
     */
    private int exploredCount = 1;


    public SwipeCardCallBack(GameGachaAdapter adapter, RecyclerView recyclerView, TextView tipView, Context context) {
        // Drag flags of 0 disable reordering; swipes are allowed in all four directions.
        super(0, UP | DOWN | LEFT | RIGHT);
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        this.tipView = tipView;
        this.context = context;
    }

    /**
     * These constructors leave adapter, tipView, context and listener null, so removeCard returns
     * at once because adapter is null.
     */
    public SwipeCardCallBack(int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
    }

    public SwipeCardCallBack() {
        super(0, UP | DOWN | LEFT | RIGHT);
    }

    public void addGameGachaList(List<ListItem> list) {
        // Inserting at index 0 puts the new cards at the bottom of the stack, since the last item
        // is the top card; onCardRemoved is then reported to the listener.
        adapter.addAdapterData(0, list);
        adapter.notifyDataSetChanged();

        listener.onCardRemoved();
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        removeCard();
    }

    public void refresh() {
        removeCard();
    }

    public void removeCard() {
        // With no adapter or no items left, extra swipes or refresh calls change nothing and the
        // counter stays as it is.
        if (adapter == null || adapter.getItemCount() <= 0) return;

        // 移除数据
        adapter.removeAdapterData(adapter.getItemCount() - 1);
        // notifyDataSetChanged makes the layout manager lay out the whole visible window again,
        // which brings the next card up.
        adapter.notifyDataSetChanged();
        listener.onCardRemoved();

        // 当剩余6张卡片时触发加载
        if (adapter.getItemCount() == 6) {
            listener.onLowCards();
        }

        // 更新提示文本
        tipView.setText(context.getResources().getString(R.string.explored) + (++exploredCount) + "/????");
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);


        // dis is the sign of dY: 1, 0 or -1.
        int dis = (dY > 0) ? 1 : ((dY == 0) ? 0 : -1);
        //如果没有纵向移动并且没有被用户触摸
        if (dis == 0 && !isCurrentlyActive) {

            // Reset pass, with dY 0 and no finger down: rotation is cleared, and when dX is also 0
            // each child gets its resting pose. level counts the last child, the top card, as 0,
            // which matches the layout manager's level because it adds children bottom card first.
            int sum = recyclerView.getChildCount();
            for (int i = 0; i < sum; i++) {
                View view = recyclerView.getChildAt(i);
                int level = sum - i - 1;
                view.setRotation(0);


                // 无横向移动时归位
                if (dX == 0) {

                    // 根据不同层级设置不同的变换效果
                    if (level > 0) {

                        if (level < MAX_VISIBLE_COUNT) {
                            // 下层卡片：按层级缩小和下移
                            view.setTranslationY(OFFSET_Y * level * 1.3f);
                            view.setScaleX(1 - SCALE_STEP * level);
                            view.setScaleY(1 - SCALE_STEP * level);
                        }
                    } else {

                        // 顶部卡片：上移并略微放大
                        view.setTranslationY(OFFSET_Y * (level - 1));
                        // With level 0, the lines above and below give translation -OFFSET_Y and
                        // scale 1 + SCALE_STEP, the same raised pose SwipeCardLayoutManager gives
                        // the top card.
                        view.setScaleX(1 - SCALE_STEP * (level - 1));
                        view.setScaleY(1 - SCALE_STEP * (level - 1));
                    }
                }
            }
            //左右移动
        } else {

            // rate grows with horizontal distance and reaches 1 at half the RecyclerView width;
            // for example, width 1080 and dX -270 give rate 0.5. A purely vertical drag keeps rate
            // at 0, so lower cards hold their resting poses.
            double fraction = recyclerView.getWidth() * 1.0f;
            double rate = Math.sqrt(dX * dX) * 2 / fraction;
            if (rate > 1) rate = 1;
            int sum = recyclerView.getChildCount();
            for (int i = 0; i < sum; i++) {
                View view = recyclerView.getChildAt(i);
                int level = sum - i - 1;
                if (level == 0) {
                    // 如果归位则回复原状
                    if (Math.abs(dX) == 1080 && dis == 0 && !isCurrentlyActive) {
                        view.setRotation(0);
                        // 往左滑动角度最多变到330度
                    } else if (dX < 0) {
                        // At rate 0.5 the left-swipe angle is 345 degrees and the right-swipe
                        // angle is 15.
                        view.setRotation((float) (360 - 30 * rate));
                        // 往右滑动角度最多变到30度
                    } else {
                        view.setRotation((float) (30 * rate));
                    }


                } else if (level == MAX_VISIBLE_COUNT - 1) {
                    // The last visible card moves from its own level toward the level above as
                    // rate grows; at rate 0.5 a card at level L gets translation OFFSET_Y * (L -
                    // 0.5) * 1.3. Levels at or beyond MAX_VISIBLE_COUNT match no branch and are
                    // left as they are.
                    view.setTranslationY((float) (OFFSET_Y * (level - rate) * 1.3f));
                    view.setScaleX((float) (1 - SCALE_STEP * (level - rate)));
                    view.setScaleY((float) (1 - SCALE_STEP * (level - rate)));

                } else if (level < MAX_VISIBLE_COUNT - 1) {
                    // Scale rises by two levels at full rate; translation moves from the resting
                    // offset to that of the place above. For example, level 1 at rate 1 reaches
                    // translation -OFFSET_Y and scale 1 + SCALE_STEP, the raised top-card
                    // position.
                    view.setTranslationY((float) (OFFSET_Y * level * 1.3f * (1 - rate)
                            + (level == 1 ? -OFFSET_Y : OFFSET_Y * (level - 1) * 1.3f) * rate));
                    // 从1开始，往前减少（根据level）
                    view.setScaleX((float) ((1 - SCALE_STEP * level) + (2 * SCALE_STEP * rate)));
                    view.setScaleY((float) ((1 - SCALE_STEP * level) + (2 * SCALE_STEP * rate)));
                }


            }
        }

    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    public void setOnSwipeEndListener(SwipeEndListener listener) {
        // Must be set before any swipe, refresh or addGameGachaList, since each of these calls the
        // listener directly.
        this.listener = listener;
    }

    public interface SwipeEndListener {
        /**
         * 卡片被移除后回调
         */
        void onCardRemoved();

        /**
         * 卡片仅剩6张时回调
         * 用于加载更多卡片
         */
        void onLowCards();
    }


}
