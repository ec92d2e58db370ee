package com.seldato.tutu.model;

/**
 * A topic (special) page of the old market app. SpacialTopicInfo holds the header fields, all as
 * the text the server sends.
 */
public class SpacialTopic {

	public static class SpacialTopicInfo {
		public String iconUrl;
		public String title;
		public String type;
		public String clickNumber;
		public String commentNumber;
		public String createTime;
		public String size;
		/** HTML. */
		public String desc;
	}
}
