/*
 * Stand-in for the ZCoup (CloudTech) ad SDK's AdsVO: an ad's data object.
 */
package com.zcoup.base.vo;

public class AdsVO {
}
