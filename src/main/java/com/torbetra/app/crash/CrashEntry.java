/*
 * Holds one recorded crash, its time and its message, in public mutable fields.
 */
package com.torbetra.app.crash;

/**
 * 异常实体定义
 */
public class CrashEntry {

    public CrashEntry() {
    }

    public CrashEntry(long timestamp, String msg) {
        this.message = msg;
        this.timestamp = timestamp;
    }

    public long timestamp;
    public String message;
}
