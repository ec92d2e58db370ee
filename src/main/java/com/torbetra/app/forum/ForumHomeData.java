/*
 * Public fields for one page of forum home data: config, banners, apps, keywords, several post
 * lists, hot topics, special info and paging numbers.
 */
package com.torbetra.app.forum;

import com.welvelor.recylerview.adapter.ListItem;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.SpecialInfoHelper;
import com.torbetra.app.common.bean.TitleDescBean;
import com.torbetra.banner.adapter.BannerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛首页分页数据Bean
 */
public class ForumHomeData {

	public TitleDescBean config;
	public List<BannerItem> banners;
	public List<ListAppBean> apps;
	public List<String> keywords;
	public List<ListItem> topPosts;
	public List<ListItem> hotPosts;
	public List<ListItem> recommendPosts;
	/**
	 * Only these two lists start non-null. The other lists stay null until they are assigned.
	 */
	public List<ListItem> newPosts = new ArrayList<>();
	public List<ListItem> hotTopics= new ArrayList<>();
	public SpecialInfoHelper specialInfo;
	
	public int pageSize;
	public int pageTotal;
	public int pageIndex;
}
