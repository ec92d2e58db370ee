package com.android.weiphone.droid.transfer;

/**
 * What TransferClient reports while it fetches the files of one type. Calls come on its thread.
 */
public interface TransferListener {

    void onItemStart(int type);

    /** size: bytes of all files of the type. */
    void onItemSize(int type, long size);

    /** name of the file being fetched. */
    void onItemName(int type, String name);

    /** current: percent of the type done; message: e.g. "3/10". */
    void onItemStatus(int type, int current, String message);

    /** bytes fetched since the last call (about once a second). */
    void onFinishedSize(long size);

    void onItemDone(int type);

    void onItemFailed(int type);
}
