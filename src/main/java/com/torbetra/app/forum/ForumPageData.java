/*
 * Collects one page of forum posts and images with a total, a page number and a hot-app helper.
 * The adders append to lists that the getters return directly.
 */
package com.torbetra.app.forum;

import com.torbetra.app.common.bean.ForumHotStickItem;
import com.torbetra.app.common.bean.HotAppForumItemHelper;
import com.torbetra.app.forum.post.ForumPostItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛分页数据Bean
 */
public class ForumPageData {

	private List<ForumHotStickItem> posts = new ArrayList<>();
	private List<ForumPostItem> images = new ArrayList<>();
	private int total;
	/**
	 * Pages count from 1 unless setPage changes this, while total starts at 0.
	 */
	private int page = 1;
	
	private HotAppForumItemHelper hotAppHelper;

	public void setPage(int page) {
		this.page = page;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<ForumHotStickItem> getPosts() {
		return posts;
	}

	public int getTotal() {
		return total;
	}

	public int getPage() {
		return page;
	}

	public List<ForumPostItem> getImages() {
		return images;
	}

	public HotAppForumItemHelper getHotAppHelper() {
		return hotAppHelper;
	}

	public void setHotAppHelper(HotAppForumItemHelper hotAppHelper) {
		this.hotAppHelper = hotAppHelper;
	}

	public void addImage(ForumPostItem image) {
		images.add(image);
	}

	public void addPost(ForumHotStickItem post) {
		posts.add(post);
	}
}
