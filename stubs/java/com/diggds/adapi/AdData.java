/*
 * Stand-in for the DiggDS ad API's AdData: the fields of one ad.
 */
package com.diggds.adapi;

public class AdData {

    private String title;
    private String content;
    private String iconUrl;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
