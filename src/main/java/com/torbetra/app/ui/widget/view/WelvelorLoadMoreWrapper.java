/*
 * Wraps another recycler adapter and, while more data is expected and a load-more view or layout
 * is set, appends one footer row after the inner items. Binding that footer starts a load through
 * the listener unless a load is running or has failed. The owner then reports the outcome with
 * setLoadMoreStatusNormal, Failed or Empty, which updates the footer's text and progress bar. All
 * other positions, view types, holders and attach events go to the inner adapter, and grid and
 * staggered layouts give the footer the full row width.
 */
package com.torbetra.app.ui.widget.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.welvelor.recylerview.adapter.CommonAdapter;
import com.welvelor.recylerview.adapter.utils.WrapperUtils;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.welvelor.recylerview.adapter.wrapper.HeaderAndFooterWrapper;
import com.seldato.droid.tutu.R;
import com.torbetra.app.TutuApplication;

public class WelvelorLoadMoreWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * The inner adapter must not use this value as a view type, or its rows would be created as
   * footers.
   */
  public static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;
  public static final int LOAD_MORE_STATUS_NORMAL = 0;
  public static final int LOAD_MORE_STATUS_LOADING = 1;
  public static final int LOAD_MORE_STATUS_FAILED = 2;
  public static final int LOAD_MORE_STATUS_EMPTY = 3;

  private RecyclerView.Adapter mInnerAdapter;

  private View mLoadMoreView;
  private int mLoadMoreLayoutId;

  /**
   * This starts as false, so no footer shows until setLoadMoreStatusNormal is called.
   */
  private boolean hasMoreData = false;
  private int currentStatus = LOAD_MORE_STATUS_NORMAL;
  private OnLoadMoreListener mOnLoadMoreListener;
  private RecyclerView mRecyclerView;

  public WelvelorLoadMoreWrapper(RecyclerView.Adapter adapter) {
    mInnerAdapter = adapter;
  }

  private boolean hasLoadMore() {
    return (hasMoreData && (mLoadMoreView != null || mLoadMoreLayoutId != 0));
  }

  /**
   * The footer is the only position at or past the inner count. With 5 inner items, position 5 is
   * the footer.
   */
  private boolean isShowLoadMore(int position) {
    return hasLoadMore() && (position >= mInnerAdapter.getItemCount());
  }

  private void setFullSpan(RecyclerView.ViewHolder holder) {
    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
    //瀑布流
    if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
      StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams)
          layoutParams;
      params.setFullSpan(true);
    }
  }

  /**
   * Reports whether the list can still scroll down. With range 1000 and extent 400 the difference
   * is 600, and any offset of 599 or more counts as the bottom. It returns false when there is no
   * scroll distance and true when no recycler is set.
   */
  boolean canScrollVertically() {
    if (mRecyclerView == null) {
      return true;
    }
    int computeVerticalScrollOffset = mRecyclerView.computeVerticalScrollOffset();
    int computeVerticalScrollRange = mRecyclerView.computeVerticalScrollRange();
    int computeVerticalScrollExtent = mRecyclerView.computeVerticalScrollExtent();
    int scrollDifference = computeVerticalScrollRange - computeVerticalScrollExtent;
    if (scrollDifference == 0) {
      return false;
    }
    return !(computeVerticalScrollOffset >= scrollDifference - 1);
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    setRecyclerView(recyclerView);
    // The footer spans every grid column; inner positions use the existing span lookup, or 1 when
    // there is none.
    WrapperUtils.onAttachedToRecyclerView(mInnerAdapter, recyclerView, new WrapperUtils.SpanSizeCallback() {
      @Override
      public int getSpanSize(GridLayoutManager gridLayoutManager, GridLayoutManager.SpanSizeLookup spanSizeLookup, int position) {
        if (isShowLoadMore(position)) {
          return gridLayoutManager.getSpanCount();
        }
        return spanSizeLookup != null ? spanSizeLookup.getSpanSize(position) : 1;
      }
    });
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (isShowLoadMore(position)) {
      // The LOADING check stops a rebind from sending repeated requests. In FAILED state the
      // footer waits for a tap instead of retrying on its own.
      if (mOnLoadMoreListener != null
          && currentStatus != LOAD_MORE_STATUS_LOADING
          && currentStatus != LOAD_MORE_STATUS_FAILED) {
        setLoadMoreStatusLoading();
        mOnLoadMoreListener.onLoadMoreRequested();
      }
      // Status text is set only through the library ViewHolder; any other holder type is left
      // unchanged.
      if (holder instanceof ViewHolder) {
        ViewHolder welvelorViewHolder = (ViewHolder) holder;
        changeLoadStatus(welvelorViewHolder);
      }
      return;
    }
    mInnerAdapter.onBindViewHolder(holder, position);
  }

  void changeLoadStatus(ViewHolder holder) {
    // Setting a click listener makes the view clickable, and the switch below turns that off again
    // for the loading and normal states, so only a failed footer accepts taps. A tap retries the
    // load and rebinds all rows so the footer shows loading.
    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mOnLoadMoreListener != null) {
          setLoadMoreStatusLoading();
          mOnLoadMoreListener.onLoadMoreRequested();
          notifyDataSetChanged();
        }
      }
    });
    TextView textView = (TextView) holder.getView(R.id.loading_more);
    ProgressBar progressBar = (ProgressBar) holder.getView(R.id.load_more_progress);
    switch (currentStatus) {
      case LOAD_MORE_STATUS_FAILED:
        if (textView != null) {
          textView.setText(TutuApplication.getInstance().getContext()
              .getResources().getString(R.string.pull_load_failed));
          progressBar.setVisibility(View.GONE);
          holder.getConvertView().setClickable(true);
        }
        break;
      case LOAD_MORE_STATUS_LOADING:
        if (textView != null) {
          textView.setText(TutuApplication.getInstance().getContext()
              .getResources().getString(R.string.pull_loading));
          holder.getConvertView().setClickable(false);
          progressBar.setVisibility(View.VISIBLE);
        }
        break;
      case LOAD_MORE_STATUS_NORMAL:
        if (textView != null) {
          textView.setText(TutuApplication.getInstance().getContext()
              .getResources().getString(R.string.pull_up_load_more));
          progressBar.setVisibility(View.GONE);
          holder.getConvertView().setClickable(false);
        }
        break;
      case LOAD_MORE_STATUS_EMPTY:
        if (textView != null) {
          // This branch only clears the flag and does not notify, so the footer stays until the
          // next refresh.
          hasMoreData = false;
        }
        break;
    }
  }

  /**
   * Positions are passed to the inner adapter unchanged. Only the two adapter types below are
   * understood, and any other type gives null.
   */
  public Object getItem(int position) {
    if (mInnerAdapter instanceof HeaderAndFooterWrapper) {
      return ((HeaderAndFooterWrapper) mInnerAdapter).getItem(position);
    } else if (mInnerAdapter instanceof CommonAdapter) {
      return ((CommonAdapter) mInnerAdapter).getAdapterList().get(position);
    }
    return null;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == ITEM_TYPE_LOAD_MORE) {
      // A set view takes precedence over a layout id.
      return mLoadMoreView != null ? ViewHolder.createViewHolder(parent.getContext(), mLoadMoreView) :
          ViewHolder.createViewHolder(parent.getContext(), parent, mLoadMoreLayoutId);
    }
    return mInnerAdapter.onCreateViewHolder(parent, viewType);
  }

  @Override
  public int getItemViewType(int position) {
    if (isShowLoadMore(position)) {
      return ITEM_TYPE_LOAD_MORE;
    }
    return mInnerAdapter.getItemViewType(position);
  }


  @Override
  public int getItemCount() {
    // At most one footer row is added.
    return mInnerAdapter.getItemCount() + (hasLoadMore() ? 1 : 0);
  }

  @Override
  public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    mInnerAdapter.onViewAttachedToWindow(holder);
    // The layout position identifies the footer so it can be made full-span in staggered grids,
    // where the grid span callback does not apply.
    int position = holder.getLayoutPosition();
    if (isShowLoadMore(position)) {
      setFullSpan(holder);
    }
  }

  @Override
  public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    if (mInnerAdapter != null) {
      mInnerAdapter.onViewDetachedFromWindow(holder);
    }
  }

  public interface OnLoadMoreListener {
    void onLoadMoreRequested();
  }

  public void setRecyclerView(RecyclerView recyclerView) {
    mRecyclerView = recyclerView;
  }

  /**
   * A null listener is ignored, so an existing listener cannot be cleared this way.
   */
  public WelvelorLoadMoreWrapper setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
    if (loadMoreListener != null) {
      this.mOnLoadMoreListener = loadMoreListener;
    }
    return this;
  }

  public WelvelorLoadMoreWrapper setLoadMoreView(View loadMoreView) {
    mLoadMoreView = loadMoreView;
    return this;
  }

  public WelvelorLoadMoreWrapper setLoadMoreView(int layoutId) {
    mLoadMoreLayoutId = layoutId;
    return this;
  }

  /**
   * Only the status changes here. Both callers redraw afterwards: binding renders the new status
   * right away, and the click handler calls notify.
   */
  public void setLoadMoreStatusLoading() {
    currentStatus = LOAD_MORE_STATUS_LOADING;
  }

  /**
   * RecyclerView throws if notified while it is computing a layout, so in that case the refresh is
   * posted to run after the pass. With no recycler attached, only the status changes.
   */
  public void setLoadMoreStatusFailed() {
    currentStatus = LOAD_MORE_STATUS_FAILED;
    if (mRecyclerView == null) return;
    if (mRecyclerView.isComputingLayout()) {
      mRecyclerView.post(new Runnable() {
        @Override
        public void run() {
          notifyDataSetChanged();
        }
      });
    } else {
      notifyDataSetChanged();
    }
  }

  /**
   * This call first shows the footer and also undoes Empty. It notifies directly, unlike Failed,
   * so it must not run during a layout pass.
   */
  public void setLoadMoreStatusNormal() {
    currentStatus = LOAD_MORE_STATUS_NORMAL;
    hasMoreData = true;
    notifyDataSetChanged();
  }

  /**
   * Clearing hasMoreData removes the footer from the count. Only setLoadMoreStatusNormal brings it
   * back.
   */
  public void setLoadMoreStatusEmpty() {
    hasMoreData = false;
    currentStatus = LOAD_MORE_STATUS_EMPTY;
    notifyDataSetChanged();
  }
}
