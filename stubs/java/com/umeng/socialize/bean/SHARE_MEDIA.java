/*
 * Stand-in for the Umeng socialize SDK's SHARE_MEDIA: the share platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA, TENCENT, RENREN, DOUBAN, TWITTER, EMAIL, SMS
}
