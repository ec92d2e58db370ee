/*
 * Builds share content for forum threads, specials, app items and the app itself, then sends it
 * through the share SDK's ShareAction. Twitter, SMS and Email get plain text made of a message and
 * a link. Other platforms get a UMWeb card with a title, a thumbnail and a description. Links join
 * the domain from SystemShared with a query template in which '@', '*' and '#' are replaced by the
 * platform, the language and the item id. Messages come from string resources whose placeholders
 * are replaced the same way.
 */
package com.torbetra.market.share;

import android.app.Activity;
import android.content.Context;

import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.tool.db.SystemShared;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.ForumThreadBean;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.SpecialInfoBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareHelper {

    /**
     * Thumbnail used when a thread or special has no image of its own.
     */
    private static final String DEFAULT_SHARE_IMAGE_URL = "http://www.appstore.example/style/share/images/default-share.png";

    /**
     * Replacement runs in the order '@', '*', '#', so a platform or language value that itself
     * contains '*' or '#' would be changed again by a later step.
     */
    private static final String APP_SHARE_URL_FORMAT = "r=shareAppVip/AndroidAppShare&platform=@&lang=*&appId=#";

    /**
     * Carries only the language placeholder, with no platform or id.
     */
    private static final String HELPER_SHARE_URL = "r=shareAppVip/AndroidHelperShare&lang=*";

    private static final String POST_SHARE_URL_FORMAT = "r=shareAppVip/androidPostShare&platform=@&lang=*&postId=#";

    private static final String SPECIAL_SHARE_URL_FORMAT = "r=shareAppVip/androidSpecialShare&platform=@&lang=*&specialId=#";

    public static void shareForumThread(Activity cx,
                                        ForumThreadBean data,
                                        SHARE_MEDIA media,
                                        UMShareListener callback) {
        // These three platforms cannot take a web card, so the link is appended to the message
        // after a single space.
        if (media == SHARE_MEDIA.TWITTER ||
                media == SHARE_MEDIA.SMS ||
                media == SHARE_MEDIA.EMAIL) {
            new ShareAction(cx)
                    .setPlatform(media)
                    .withText(getPostShareMessage(cx, data.getTitle()) + " " +
                            buildPostShareUrl(cx, data.getTid(), media))
                    .setCallback(callback)
                    .share();
        } else {
            // An empty share image falls back to the default so the card always has a thumbnail.
            String image = data.getShareImage();
            if (StringUtils.isEmpty(data.getShareImage())) {
                image = DEFAULT_SHARE_IMAGE_URL;
            }

            // The thread title serves both as the card title and as the name inside the
            // description message.
            new ShareAction(cx)
                    .setPlatform(media)
                    .withMedia(createPostWebMedia(cx, media, data.getTid(), data.getTitle(), image, data.getTitle()))
                    .setCallback(callback)
                    .share();
        }
    }

    public static void shareSpecial(Activity cx,
                                    SpecialInfoBean data,
                                    SHARE_MEDIA media,
                                    UMShareListener callback) {
        if (media == SHARE_MEDIA.TWITTER ||
                media == SHARE_MEDIA.SMS ||
                media == SHARE_MEDIA.EMAIL) {

            // Unlike threads, the text branch here also attaches the detail icon as an image.
            new ShareAction(cx)
                    .setPlatform(media)
                    .withText(getSpecialShareMessage(cx, data.getTitle()) + " " +
                            buildSpecialShareUrl(cx, data.getSpacialId(), media))
                    .withMedia(createImage(cx, data.getDetailIcon()))
                    .setCallback(callback)
                    .share();
        } else {
            // An empty detail icon falls back to the default thumbnail.
            String image = data.getDetailIcon();
            if (StringUtils.isEmpty(data.getDetailIcon())) {
                image = DEFAULT_SHARE_IMAGE_URL;
            }

            new ShareAction(cx)
                    .setPlatform(media)
                    .withMedia(createSpecialWebMedia(cx, media, data.getSpacialId(), data.getTitle(), image, data.getTitle()))
                    .setCallback(callback)
                    .share();
        }
    }

    public static void shareTutuApp(Activity cx,
                                    SHARE_MEDIA media,
                                    UMShareListener callback) {
        // Email is split off from Twitter and SMS because its link is built differently below.
        if (media == SHARE_MEDIA.TWITTER ||
                media == SHARE_MEDIA.SMS) {

            new ShareAction(cx)
                    .setPlatform(media)
                    .withText(cx.getString(R.string.share_tutu_app_msg) + " " +
                            buildHelperShareUrl(cx))
                    .setCallback(callback)
                    .share();
        } else if (media == SHARE_MEDIA.EMAIL) {
            // The Email link is the domain plus the share path only, with no lang parameter.
            new ShareAction(cx)
                    .setPlatform(media)
                    .withText(cx.getString(R.string.share_tutu_app_msg) + " " +
                            buildDomainUrl(cx) + "r=shareAppVip/AndroidHelperShare")
                    .setCallback(callback)
                    .share();
        } else {
            // The card has a title and description but no thumbnail.
            UMWeb web = new UMWeb(buildHelperShareUrl(cx));
            web.setTitle(cx.getString(R.string.share_tutu_app_title));
            web.setDescription(cx.getString(R.string.share_tutu_app_msg));

            new ShareAction(cx)
                    .setPlatform(media)
                    .withMedia(web)
                    .setCallback(callback)
                    .share();
        }
    }

    /**
     * Fixed list of six platforms in the same order as the six views in TutuShareActivity; the
     * Context is not read.
     */
    public static SHARE_MEDIA[] getSharePlatforms(Context cx) {
        return new SHARE_MEDIA[]{
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.TWITTER,
                SHARE_MEDIA.EMAIL,
                SHARE_MEDIA.SMS
        };
    }

    private static String buildDomainUrl(Context cx) {
        StringBuilder b = new StringBuilder();
        // The stored domain wins; an empty stored value falls back to the default domain.
        String domain = SystemShared.getValue(cx, "tutu_domain", "https://api.appstore.example");
        if (StringUtils.isEmpty(domain)) {
            domain = "https://api.appstore.example";
        }
        if (!domain.startsWith("http")) {
            b.append("https://");
        }
        // A slash is always appended, so a stored domain that already ends in "/" gives a double
        // slash before the query.
        b.append(domain).append("/");

        return b.toString();
    }

    public static UMImage createImage(Context cx, String imageUrl) {
        return new UMImage(cx, imageUrl);
    }


    //App Share-----------------------------------------------------------------------------------
    public static String getAppShareMessage(Context cx, String name, String type) {
        // '*' becomes the app label only when the type is exactly "app"; any other type gets the
        // game label. '#' then becomes the name.
        return cx.getString(R.string.share_app_message)
                .replace("*", cx.getString(StringUtils.isEqual("app", type) ? R.string.share_type_app : R.string.share_type_game))
                .replace("#", name);
    }

    // Post Share Helpers-------------------------------------------------------------------------
    public static String getPostShareMessage(Context cx, String name) {
        return cx.getString(R.string.share_post_message).replace("#", name);
    }

    private static String buildPostShareUrl(Context cx, String postId, SHARE_MEDIA media) {
        String lang = AppUtils.getLanguage(cx);
        // For postId 42 and language en, this gives the domain followed by
        // "r=shareAppVip/androidPostShare&platform=" plus the media string, then
        // "&lang=en&postId=42".
        return buildDomainUrl(cx) + POST_SHARE_URL_FORMAT
                .replace("@", media.toString())
                .replace("*", lang)
                .replace("#", postId);
    }

    public static UMWeb createPostWebMedia(Context cx, SHARE_MEDIA media,
                                           String postId, String name,
                                           String shareImage, String postTitle) {
        // name becomes the card title, while postTitle is put into the description message.
        UMWeb web = new UMWeb(buildPostShareUrl(cx, postId, media));
        web.setTitle(name);
        web.setThumb(createImage(cx, shareImage));
        web.setDescription(getPostShareMessage(cx, postTitle));

        return web;
    }


    // Special Share Helpers-----------------------------------------------------------------------
    public static String getSpecialShareMessage(Context cx, String name) {
        return cx.getString(R.string.share_special_message).replace("#", name);
    }

    private static String buildSpecialShareUrl(Context cx, String specId, SHARE_MEDIA media) {
        String lang = AppUtils.getLanguage(cx);
        // Same pattern as post links; for special id 7 the link ends in "&specialId=7".
        return buildDomainUrl(cx) + SPECIAL_SHARE_URL_FORMAT
                .replace("@", media.toString())
                .replace("*", lang)
                .replace("#", specId);
    }

    public static UMWeb createSpecialWebMedia(Context cx, SHARE_MEDIA media,
                                              String postId, String name,
                                              String shareImage, String postTitle) {
        // The postId parameter here carries the special id into the link.
        UMWeb web = new UMWeb(buildSpecialShareUrl(cx, postId, media));
        web.setTitle(name);
        web.setThumb(createImage(cx, shareImage));
        web.setDescription(getSpecialShareMessage(cx, postTitle));

        return web;
    }


    // App Share Helpers---------------------------------------------------------------------------
    public static String buildAppShareUrl(Context cx, String appId, SHARE_MEDIA media) {
        String lang = AppUtils.getLanguage(cx);
        // For app id 100 and language en, the link ends in "&lang=en&appId=100".
        return buildDomainUrl(cx) + APP_SHARE_URL_FORMAT
                .replace("@", media.toString())
                .replace("*", lang)
                .replace("#", appId);
    }

    public static UMWeb createAppWebMedia(Context cx, SHARE_MEDIA media,
                                           String appId, String appType, String name,
                                           String shareImage, String postTitle) {
        UMWeb web = new UMWeb(buildAppShareUrl(cx, appId, media));
        web.setTitle(name);
        web.setThumb(createImage(cx, shareImage));
        // postTitle is the name put into the message, and appType selects the app or game label.
        web.setDescription(getAppShareMessage(cx, postTitle,appType));

        return web;
    }


    // Share url of the helper app itself
    private static String buildHelperShareUrl(Context cx) {
        String lang = AppUtils.getLanguage(cx);
        // Only the language is filled in, so the link is the same for every platform.
        return buildDomainUrl(cx) + HELPER_SHARE_URL.replace("*", lang);
    }

    /**
     * Text platforms get the message, the link and the icon image; others get a card that uses the
     * app name as both title and message name.
     */
    public static void shareAppItem(Activity cx,
                                    ListAppBean data,
                                    SHARE_MEDIA media,
                                    UMShareListener callback) {
        if (media == SHARE_MEDIA.TWITTER ||
                media == SHARE_MEDIA.SMS ||
                media == SHARE_MEDIA.EMAIL) {
            new ShareAction(cx)
                    .setPlatform(media)
                    .withText(getAppShareMessage(cx, data.getAppName(), data.getAppType()) + " " +
                            buildAppShareUrl(cx, data.getAppId(), media))
                    .withMedia(createImage(cx, data.getIconCover()))
                    .setCallback(callback)
                    .share();
        } else {
            new ShareAction(cx)
                    .setPlatform(media)
                    .withMedia(createAppWebMedia(cx, media, data.getAppId(), data.getAppType(), data.getAppName(), data.getIconCover(), data.getAppName()))
                    .setCallback(callback)
                    .share();
        }
    }
}
