/*
 * Mutable data holder for one advert's display fields. Every field starts null, and each getter
 * returns exactly what its setter last stored, with no checks or conversion. Nothing is derived
 * from these values here; the setters are the only way to fill them.
 */
package com.torbetra.app.advert.model;

public class AdvertInfo {

	/**
	 * Capitalized, unlike the other fields; it is reached only through getBannerId and
	 * setBannerId.
	 */
	private String BannerId;
	private String actionName;
	private String adChoiceLink;
	private String adUrlType;

	private String advertDescribe;
	private String advertIcon;
	private String advertId;
	private String advertImage;
	private String advertLinkUrl; // 广告链接网址
	/**
	 * Kept as text; a caller that needs a number has to parse it.
	 */
	private String advertRate;
	private String advertSource;
	private String advertTitle;
	private String advertType;
	private String advertVideoUrl;
	/**
	 * Typed as Object, so a reader must cast it back to the type that was stored.
	 */
	private Object adObject;

	public String getActionName() {
		return actionName;
	}

	public String getAdChoiceLink() {
		return adChoiceLink;
	}

	/**
	 * Returns the stored reference itself, not a copy.
	 */
	public Object getAdObject() {
		return adObject;
	}

	public String getAdUrlType() {
		return adUrlType;
	}

	public String getAdvertDescribe() {
		return advertDescribe;
	}

	public String getAdvertIcon() {
		return advertIcon;
	}

	public String getAdvertId() {
		return advertId;
	}

	public String getAdvertImage() {
		return advertImage;
	}

	public String getAdvertLinkUrl() {
		return advertLinkUrl;
	}

	public String getAdvertRate() {
		return advertRate;
	}

	public String getAdvertSource() {
		return advertSource;
	}

	public String getAdvertTitle() {
		return advertTitle;
	}

	public String getAdvertType() {
		return advertType;
	}

	public String getAdvertVideoUrl() {
		return advertVideoUrl;
	}

	public String getBannerId() {
		return BannerId;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public void setAdChoiceLink(String adChoiceLink) {
		this.adChoiceLink = adChoiceLink;
	}

	public void setAdObject(Object adObject) {
		this.adObject = adObject;
	}

	public void setAdUrlType(String adUrlType) {
		this.adUrlType = adUrlType;
	}

	public void setAdvertDescribe(String advertDescribe) {
		this.advertDescribe = advertDescribe;
	}

	public void setAdvertIcon(String advertIcon) {
		this.advertIcon = advertIcon;
	}

	public void setAdvertId(String advertId) {
		this.advertId = advertId;
	}

	public void setAdvertImage(String advertImage) {
		this.advertImage = advertImage;
	}

	public void setAdvertLinkUrl(String advertLinkUrl) {
		this.advertLinkUrl = advertLinkUrl;
	}

	public void setAdvertRate(String advertRate) {
		this.advertRate = advertRate;
	}

	public void setAdvertSource(String advertSource) {
		this.advertSource = advertSource;
	}

	public void setAdvertTitle(String advertTitle) {
		this.advertTitle = advertTitle;
	}

	public void setAdvertType(String advertType) {
		this.advertType = advertType;
	}

	public void setAdvertVideoUrl(String advertVideoUrl) {
		this.advertVideoUrl = advertVideoUrl;
	}
	/**
	 * The parameter differs from the field only in case, so the plain assignment targets the field
	 * without this.
	 */
	public void setBannerId(String bannerId) {
		BannerId = bannerId;
	}
}
