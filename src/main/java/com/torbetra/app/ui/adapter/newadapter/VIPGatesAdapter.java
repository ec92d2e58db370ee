/*
 * Shows payment gateways with one selected at a time, starting at index 0. Each row takes its name
 * from the item and its icon from the item's code. Tapping the select mark updates selectIndex,
 * reports the index to the GateClickListener set through setOnClickListener, and redraws all rows.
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
import com.torbetra.app.uibean.TutuGatesBean;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class VIPGatesAdapter extends RecyclerView.Adapter<VIPGatesAdapter.GateViewHolder> {

    private Context mContext;
    private List<TutuGatesBean.DataListDTO> mDataList;
    private int selectIndex = 0;
    private GateClickListener listener;

    /**
     * Keeps the list by reference; it must be non-null, since getItemCount reads its size.
     */
    public VIPGatesAdapter(Context context, List<TutuGatesBean.DataListDTO> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    class GateViewHolder extends RecyclerView.ViewHolder {

        ImageView payIcon;
        TextView nameView;
        ImageView selectView;

        public GateViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            payIcon = itemView.findViewById(R.id.ivVipPayIcon);
            nameView = itemView.findViewById(R.id.tvVipPay);
            selectView = itemView.findViewById(R.id.ivVipPaySelect);
        }
    }

    /**
     * Must be called before any select mark is tapped, since the click handler calls the listener
     * directly.
     */
    public void setOnClickListener(GateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull GateViewHolder holder, int position) {
        holder.nameView.setText(mDataList.get(position).getName());
        holder.selectView.setSelected(position == selectIndex);
        // Only the select mark reacts to taps, and tapping the row that is already selected still
        // notifies the listener.
        holder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectIndex = position;
                listener.onGateSelected(position);
                notifyDataSetChanged();
            }
        });

        // The code is first mapped to a type number and then to an icon; it must be non-null for
        // the string switch.
        int type = 0;
        switch (mDataList.get(position).getCode()) {
            case "paypal":
                type = 0;
                break;
            case "mobilepaypal":
                type = 1;
                break;
            case "WeChat":
                type = 2;
                break;
            case "mobilealipay":
                type = 3;
                break;
            case "stripe":
                type = 4;
                break;
            case "mobilestripe":
                type = 5;
                break;
            // Codes outside the list get -1, which hides the icon below.
            default:
                type = -1;
                break;
        }

        // Reset to visible because a recycled holder may have been hidden for an unknown code.
        holder.payIcon.setVisibility(View.VISIBLE);
        switch (type) {
            case 3:
                holder.payIcon.setImageResource(R.mipmap.zhifubao);
                break;
            case 0:
            // Both PayPal codes share one icon, as do both Stripe codes at 4 and 5.
            case 1:
                holder.payIcon.setImageResource(R.mipmap.paypal);
                break;
            case 2:
                holder.payIcon.setImageResource(R.mipmap.weixin);
                break;
            case 4:
            case 5:
                holder.payIcon.setImageResource(R.mipmap.ic_stripe);
                break;
            default:
                // INVISIBLE rather than GONE keeps the icon's space in the row.
                holder.payIcon.setVisibility(View.INVISIBLE);
                break;
        }
    }


    @NonNull
    @NotNull
    @Override
    public GateViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_vip_pay, parent, false);
        return new GateViewHolder(v);
    }

    public interface GateClickListener {
        void onGateSelected(int index);
    }
}
