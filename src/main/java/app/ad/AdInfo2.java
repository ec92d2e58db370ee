/*
 * Mutable holder for one ad's display and tracking data, filled through setters and read through
 * getters. Instances reach AdEventListener2 callbacks and are stored in an InterstitialSession for
 * the interstitial screen. The class does no validation, so every field keeps whatever the last
 * setter wrote.
 */
package app.ad;

public class AdInfo2 {
    /**
     * Four state values, 0 through 3; no field in this class stores one of them.
     */
    public static final int STATE_IDLE= 0;
    public static final int STATE_LOADING= 1;
    public static final int STATE_LOADED=2;

    public static final int STATE_SHOWING= 3;

    /**
     * String fields that were never set stay null, and the getters return them as they are, so
     * callers must handle null.
     */
    private String trackingId;
    private String category;
    private String imageUrl;
    private String iconUrl;
    /**
     * downloads and rating hold 0 and 0.0 until set, and callers cannot tell those defaults from a
     * real zero.
     */
    private int downloads;
    private String title;
    private String body;
    private double rating;
    private String subtitle;
    private String landingUrl;
    private String clickUrl;
    private String appPackage;
    /**
     * Untyped payload: getExtra returns the stored Object as it is, so readers must know its type
     * and cast it themselves.
     */
    private Object extra;


    /**
     * Accepts any double, including negative values or NaN, with no range check.
     */
    public void setRating(double rating){
        this.rating=rating;
    }

    /**
     * 获取标识符
     * @return
     */
    public String getTrackingId() {
        return trackingId;
    }

    /**
     * 获取描述
     * @return
     */
    public String getCategory() {
        // Returns the category field, which is separate from body even though both doc comments
        // describe them the same way.
        return category;
    }

    /**
     * 获取app的package
     * @return
     */
    public String getAppPackage() {
        return appPackage;
    }
    /**
     * 获取图片的url
     * @return
     */
    public String getImageUrl() {
        return imageUrl;
    }
    /**
     * 获取icon的url
     * @return
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * 获取标题
     * @return
     */
    public String getTitle() {
        return title;
    }

    /**
     * 获取落地页的url
     * @return
     */
    public String getLandingUrl() {
        return landingUrl;
    }

    /**
     * 获取点击的url
     * @return
     */
    public String getClickUrl() {
        return clickUrl;
    }

    /**
     * 设置描述
     * @param body
     */
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * 获取负载数据
     * @return
     */
    public Object getExtra(){return extra;}

    /**
     * 设置副标题
     * @param subtitle
     */
    public void setSubtitle(String subtitle){ this.subtitle=subtitle;}

    /**
     * 获取描述
     * @return
     */
    public String getBody() {
        return this.body;
    }

    /**
     * 获取评分
     * @return
     */
    public double getRating() {
        return this.rating;
    }
    /**
     * 获取副标题
     * @return
     */
    public String getSubtitle(){return subtitle;}

    /**
     * 设置负载数据
     * @param extra
     */
    public void setExtra(Object extra){this.extra=extra;}
    /**
     * 设置描述
     * @param category
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * 设置app的package
     * @param appPackage
     */
    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    /**
     * 设置icon的url
     * @param iconUrl
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * 设置图片的url
     * @param imageUrl
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置落地页的url
     * @param landingUrl
     */
    public void setLandingUrl(String landingUrl) {this.landingUrl = landingUrl; }

    /**
     * 设置点击的url
     * @param clickUrl
     */
    public void setClickUrl(String clickUrl) { this.clickUrl = clickUrl; }

    /**
     * 获取下载量
     * @return
     */
    public int getDownloads() {
        // Held as an int, so counts above Integer.MAX_VALUE cannot be stored.
        return downloads;
    }

    /**
     * 设置下载量
     * @param downloads
     */
    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    /**
     * 设置标识符
     * @param trackingId
     */
    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }
}
