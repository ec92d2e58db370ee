package com.seldato.tutu.fragment.choice.channel.model;

/**
 * A channel shown with a name and an icon.
 */
public class ChannelModel implements ChannelItem {

	private final String name;
	private final int iconResId;

	public ChannelModel(String name, int iconResId) {
		this.name = name;
		this.iconResId = iconResId;
	}

	public String getName() {
		return name;
	}

	public int getIconResId() {
		return iconResId;
	}
}
