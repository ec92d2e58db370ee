package com.seldato.tutu.data.bean;

/**
 * One user comment on an app. The rating is the text the server sends, e.g. "4.5".
 */
public class CommentBean {

	private final String userName;
	private final String rating;
	private final String content;
	private final String time;
	private final String userIcon;

	public CommentBean(String userName, String rating, String content, String time, String userIcon) {
		this.userName = userName;
		this.rating = rating;
		this.content = content;
		this.time = time;
		this.userIcon = userIcon;
	}

	public String getUserName() {
		return userName;
	}

	public String getRating() {
		return rating;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
