/*
 * Builds Media values that pair one social platform constant with the text to share. The factory
 * keeps no state, so its single shared instance can be used from anywhere. Each *Content method
 * except createTencentContent is a second name that delegates to the matching *Media method;
 * createTencentContent builds the TENCENT value directly.
 */
package com.android.weiphone.droid.explorer.share;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Makes the share content of one platform for the share service (UMSocialService.setShareMedia).
 */
public class ShareMediaFactory {

    /**
     * Created when the class loads; getInstance returns this same object on every call.
     */
    private static final ShareMediaFactory INSTANCE = new ShareMediaFactory();

    /**
     * The text to share on one platform.
     */
    public static class Media {
        /**
         * Both fields are final, so a Media never changes after it is built.
         */
        public final SHARE_MEDIA platform;
        public final String text;

        /**
         * Package-private, so code outside this package can get Media values only through the
         * factory methods.
         */
        Media(SHARE_MEDIA platform, String text) {
            this.platform = platform;
            this.text = text;
        }
    }

    public static ShareMediaFactory getInstance() {
        return INSTANCE;
    }

    public Media createSinaMedia(String text) {
        return new Media(SHARE_MEDIA.SINA, text);
    }

    public Media createQzoneMedia(String text) {
        return new Media(SHARE_MEDIA.QZONE, text);
    }

    public Media createQqMedia(String text) {
        return new Media(SHARE_MEDIA.QQ, text);
    }

    public Media createSmsMedia(String text) {
        return new Media(SHARE_MEDIA.SMS, text);
    }

    public Media createWechatMedia(String text) {
        return new Media(SHARE_MEDIA.WEIXIN, text);
    }

    public Media createWechatCircleMedia(String text) {
        return new Media(SHARE_MEDIA.WEIXIN_CIRCLE, text);
    }

    /**
     * Gives the same result as createWechatMedia: a WEIXIN value.
     */
    public Media createWeixinContent(String text) {
        return createWechatMedia(text);
    }

    public Media createCircleContent(String text) {
        return createWechatCircleMedia(text);
    }

    public Media createQQContent(String text) {
        return createQqMedia(text);
    }

    public Media createQZoneContent(String text) {
        return createQzoneMedia(text);
    }

    public Media createSinaContent(String text) {
        return createSinaMedia(text);
    }

    public Media createTencentContent(String text) {
        return new Media(SHARE_MEDIA.TENCENT, text);
    }
}
