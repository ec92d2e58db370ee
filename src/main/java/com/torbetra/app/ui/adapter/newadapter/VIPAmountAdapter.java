/*
 * Lists VIP plans with single selection. checkIndex starts at 0, each bind marks the row at
 * checkIndex as selected and shows its icon, and tapping another row moves the selection, tells
 * the SelectListener and redraws every row.
 */
package com.torbetra.app.ui.adapter.newadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seldato.droid.tutu.R;
import com.torbetra.app.uibean.VipAmountBean;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class VIPAmountAdapter extends RecyclerView.Adapter<VIPAmountAdapter.VipViewHolder> {
    private Context mContext;
    /**
     * Index of the selected plan, read by callers through getCheckIndex; setData does not reset it
     * when the list is swapped.
     */
    private int checkIndex = 0;
    private SelectListener listener;
    List<VipAmountBean.DataListDTO> dataList;

    public VIPAmountAdapter(Context context,SelectListener listener) {
        mContext = context;
        this.listener=listener;
    }
    public int getCheckIndex(){
        return checkIndex;
    }
    @Override
    public int getItemCount() {
        // A list that was never set counts as empty, so no rows bind before setData.
        return dataList!=null?dataList.size():0;
    }

    /**
     * Keeps the given list reference and redraws all rows.
     */
    public void setData(List<VipAmountBean.DataListDTO> dataList){
        this.dataList=dataList;
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(@NonNull @NotNull VipViewHolder holder, int position) {
        holder.tvItemVipTime.setText(dataList.get(position).name);
        holder.tvItemVipMoney.setText(dataList.get(position).amount);
        // Built from the vip_price text, the monthly price, a slash and the vip_day text; for
        // example, a monthly price of 30 gives the price label, then 30, then "/", then the day
        // label.
        holder.tvItemVipPrice.setText(mContext.getString(R.string.vip_price) + dataList.get(position).monthlyPrice+"/"+mContext.getString(R.string.vip_day));
        holder.itemView.setSelected(checkIndex==position);
        holder.ivVipRadish.setVisibility(checkIndex==position?View.VISIBLE:View.INVISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing, so the listener only
                // hears real changes.
                if(position==checkIndex){
                    return;
                }
                checkIndex=position;
                listener.onItemSelected(position);
                // A full redraw is needed so the previously selected row clears its selected state
                // and icon.
                notifyDataSetChanged();

            }
        });
    }

    protected class VipViewHolder extends RecyclerView.ViewHolder {
        public TextView tvItemVipTime;
        public TextView tvItemVipMoney;
        public TextView tvItemVipPrice;
        public ImageView ivVipRadish;

        public VipViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            tvItemVipTime = itemView.findViewById(R.id.tvItemVipTime);
            tvItemVipMoney = itemView.findViewById(R.id.tvItemVipMoney);
            tvItemVipPrice = itemView.findViewById(R.id.tvItemVipPrice);
            ivVipRadish = itemView.findViewById(R.id.ivVipRadish);
        }
    }

    @NotNull
    @Override
    public VipViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_vip, parent, false);
        return new VipViewHolder(v);
    }


    public interface SelectListener{
        void onItemSelected(int index);
    }
}
