/*
 * Stores collected items in the list inherited from CommonNetResult and adds an offline count.
 * addCollect and getCollectList work on that same list under other names.
 */
package com.torbetra.app.uibean;

import com.welvelor.recylerview.adapter.ListItem;

import java.util.List;

public class CollectNetResult extends CommonNetResult {

    /**
     * Holds only what setOfflineCount stored; it is not derived from the list.
     */
    private int offlineCount;

    public void addCollect(ListItem listItem) {
        addHelper(listItem);
    }

    public List<ListItem> getCollectList() {
        return getResultHelperList();
    }

    public int getOfflineCount() {
        return offlineCount;
    }

    public void setOfflineCount(int offlineCount) {
        this.offlineCount = offlineCount;
    }
}
