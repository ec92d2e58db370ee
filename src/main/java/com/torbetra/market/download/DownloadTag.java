/*
 * Carries a type code, a payload and the related DownloadInfo for a downloading row, plus a text
 * label and an enabled flag. The three constructors set the same five fields. Text defaults to
 * empty and enabled to true unless they are passed in.
 */
package com.torbetra.market.download;

public class DownloadTag {

    private int type;
    private Object data;
    private DownloadInfo info;
    private String text;
    private boolean enabled;

    public DownloadTag(int type, Object data, DownloadInfo info) {
        this.type = type;
        this.data = data;
        this.info = info;
        this.text = "";
        this.enabled = true;
    }

    public DownloadInfo getInfo() {
        return info;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setInfo(DownloadInfo info) {
        this.info = info;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Same as the first constructor but also sets the label.
     */
    public DownloadTag(int type, Object data, String text, DownloadInfo info) {
        this.type = type;
        this.data = data;
        this.info = info;
        this.text = text;
        this.enabled = true;
    }

    /**
     * Lets a tag start disabled while text stays empty.
     */
    public DownloadTag(int type, Object data, DownloadInfo info, boolean enabled) {
        this.type = type;
        this.data = data;
        this.info = info;
        this.text = "";
        this.enabled = enabled;
    }

    /*
     * The names the downloading rows read the tag under: the key is the payload (a download URL or
     * an app id) and the status is the type code.
     */
    public Object getKey() {
        return data;
    }

    public int getStatus() {
        return type;
    }
}
