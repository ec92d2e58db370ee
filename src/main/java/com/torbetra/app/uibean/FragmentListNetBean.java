/*
 * A plain holder whose public fields carry one list screen's sections and are read and written
 * directly. Only appBeanList and rankUpList start as empty lists. Every other list, both beans and
 * the paging numbers stay null or 0 until assigned.
 */
package com.torbetra.app.uibean;

import com.welvelor.recylerview.adapter.ListItem;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.SpecialInfoHelper;
import com.torbetra.app.common.bean.WallpaperSpecialBean;
import com.torbetra.banner.adapter.LoopItem;

import java.util.ArrayList;
import java.util.List;

public class FragmentListNetBean {

    //列表
    public List<ListAppBean> popularList;

    /**
     * Null until assigned, like every list here without an initializer.
     */
    public List<String> customList;
    //分页item
    public List<ListItem> appBeanList = new ArrayList<>();
    //插入banner
    public List<LoopItem> carouselAdBeanList;
    //这周大热
    public List<ListItem> popularChannelList;
    //本周上架
    public List<ListItem> weekUpList;
    //编辑精选
    public List<ListItem> editorPickerList;
    //排行榜
    public List<ListItem> rankUpList = new ArrayList<>();
    //这周上架
    public List<ListItem> weekThisList;

    public SpecialInfoHelper specialInfoHelper;
    //壁纸专题
    public WallpaperSpecialBean wallpaperSpecialBean;

    /**
     * Paging numbers default to 0, and nothing here keeps them in step with the lists.
     */
    public int currentPage;
    public int dataCount;
    public int pageSize;

}
