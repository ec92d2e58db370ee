package com.seldato.tutu.fragment.choice.channel.model;

/**
 * An entry of the channel choice list.
 */
public interface ChannelItem {
}
