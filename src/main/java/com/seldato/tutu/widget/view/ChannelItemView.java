package com.seldato.tutu.widget.view;

import com.seldato.tutu.fragment.choice.channel.model.ChannelItem;
import com.seldato.tutu.fragment.choice.channel.model.ChannelModel;

/**
 * A view that shows one channel and reports clicks on it.
 */
public interface ChannelItemView {

	interface OnItemClickListener {
		void onItemClick(ChannelModel channel);
	}

	void bind(ChannelItem entity);

	void setOnClickItemClickListener(OnItemClickListener itemClickListener);
}
