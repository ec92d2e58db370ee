package com.android.weiphone.droid.data.model;

/**
 * One kind of data the other phone can give: its type, how many entries and their size in bytes.
 */
public class MoveItem {

    public static final int TYPE_CONTACTS = 0;
    public static final int TYPE_MESSAGES = 1;
    public static final int TYPE_CALLS = 2;
    public static final int TYPE_PHOTOS = 3;
    public static final int TYPE_MUSIC = 4;
    public static final int TYPE_VIDEOS = 5;
    public static final int TYPE_APPS = 6;

    /** Display names of the types, by type. */
    public static final String[] NAMES = {"Contacts", "Messages", "Call log", "Photos", "Music", "Videos", "Apps"};

    private final int type;
    private final int count;
    private final long size;

    public MoveItem(int type, int count, long size) {
        this.type = type;
        this.count = count;
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public long getSize() {
        return size;
    }

    public static String nameOf(int type) {
        return type >= 0 && type < NAMES.length ? NAMES[type] : "Files";
    }
}
