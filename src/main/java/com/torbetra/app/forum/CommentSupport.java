/*
 * Holds a comment's support count and a flag saying whether it is supported, filled in from a JSON
 * object.
 */
package com.torbetra.app.forum;

import com.welvelor.android.util.StringUtils;

import org.json.JSONObject;

/**
 * 论坛评论「支持」状态说明Bean
 */
public class CommentSupport {

	private String commentId;
	private int supportNum;
	private boolean supported;

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	/**
	 * Only the exact string "y" counts as supported. Any other value, including an empty one,
	 * gives false.
	 */
	public void setSupportedFlag(String supported) {
		this.supported = StringUtils.isEqual(supported, "y");
	}

	public boolean isSupported() {
		return supported;
	}

	public String getCommentId() {
		return commentId;
	}

	public int getSupportNum() {
		return supportNum;
	}

	public void setSupportNum(int supportNum) {
		this.supportNum = supportNum;
	}

	/**
	 * 解析JSON数据
	 * 
	 * <pre>
	 * {
	 * 	"commentId": "",
	 * 	"supportNum": 10,
	 *  "is_support": "y"
	 * }
	 * </pre>
	 * 
	 * @param data 论坛评论「支持」状态说明
	 */
	public void fromJson(JSONObject data) {
		// A null object leaves every field unchanged. Missing keys give an empty comment id, a
		// count of 0 and supported set to false.
		if (data != null) {
			setCommentId(data.optString("commentId"));
			setSupportNum(data.optInt("supportNum", 0));
			setSupportedFlag(data.optString("is_support"));
		}
	}
}
