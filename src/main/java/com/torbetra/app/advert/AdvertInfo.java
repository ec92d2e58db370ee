/*
 * Mutable holder for one advert's data: package name, signature, app id, tracking and media URLs,
 * title and description, token, price, type, status and an untyped extra payload. Every field is
 * read and written only through plain accessors with no checks, so any value, null included, is
 * stored as given. BaseAdvert.setAdvertInfo hands an instance on to the AdView listener.
 */
package com.torbetra.app.advert;

/**
 * 广告信息数据类
 * 存储广告的相关信息
 */
public class AdvertInfo {
    private String pkgName;
    private String sign;
    private String appId;
    /**
     * Impression and click URLs are stored verbatim; nothing here validates or encodes them.
     */
    private String impressionUrl;
    private String clickUrl;
    private String imageUrl;
    private String landingUrl;
    private String title;
    private String description;
    private String token;
    /**
     * Price is kept as text with no numeric parsing or format check, so a caller converting it
     * must handle null or non-numeric values.
     */
    private String price;

    public String getStatus() {
        return status;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Ad type is free text; the setter does not restrict it to BaseAdvert's TYPE_ constants.
     */
    private String adType;
    /**
     * Status is a string, unlike BaseAdvert's integer STATE_ codes, so the two cannot be compared
     * directly.
     */
    private String status;
    /**
     * Untyped payload: getExtraData returns it as Object, so a reader must know the stored type
     * and cast it.
     */
    private Object extraData;

    // Getters and setters for all fields

    public void setToken(String token) {
        this.token = token;
    }
    public String getToken() {
        return this.token;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getDescription() {
        return description;
    }

    public String getAdType() {
        return adType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getTitle() {
        return title;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public Object getExtraData() {
        return extraData;
    }

    public String getSign() {
        return sign;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }
}
