package com.welvelor.recylerview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.recylerview.adapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over rows that bind themselves. Each row's layout id is its view type, so
 * one adapter shows rows of many layouts. Clicks on a row go to the OnItemClickListener with the
 * position the RecyclerView reports (header rows of a wrapping adapter included); clicks on the
 * views a row registers with {@link ViewHolder#setViewClick(int)} go to the
 * OnItemViewClickListener.
 */
public class MultiItemTypeAdapter<T extends ListItem> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    protected OnItemClickListener mOnItemClickListener;
    protected OnItemViewClickListener mOnItemViewClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas != null ? datas : new ArrayList<T>();
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).getItemLayoutId();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.createViewHolder(mContext, parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Listeners go on before the row binds, so views the row registers get the current one.
        holder.setOnViewClickListener(mOnItemViewClickListener);
        setItemListener(holder);
        mDatas.get(position).onBind(holder);
    }

    protected void setItemListener(final ViewHolder holder) {
        if (mOnItemClickListener == null) {
            return;
        }
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return mOnItemClickListener != null
                        && mOnItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        mOnItemViewClickListener = onItemViewClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Gets the clicked view itself; rows put what the handler needs in that view's tag.
     */
    public interface OnItemViewClickListener {
        void onItemViewClick(View view);
    }
}
