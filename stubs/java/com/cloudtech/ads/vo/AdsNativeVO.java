/*
 * Stand-in for the CloudTech ad SDK's AdsNativeVO: a native ad's data object.
 */
package com.cloudtech.ads.vo;

public class AdsNativeVO {
}
