package app.common.bus.event;

import com.torbetra.app.common.bean.ListUpdateHelper;

import java.util.List;

/**
 * Posted by UpdateManager as the update check goes on: the check state, the updates found so far
 * and a message.
 */
public class PackageCheckUpdateEvent {

    private int state;
    private List<ListUpdateHelper> updateList;
    private String message;

    public PackageCheckUpdateEvent(int state, List<ListUpdateHelper> updateList) {
        this(state, updateList, null);
    }

    public PackageCheckUpdateEvent(int state, List<ListUpdateHelper> updateList, String message) {
        this.state = state;
        this.updateList = updateList;
        this.message = message;
    }
}
