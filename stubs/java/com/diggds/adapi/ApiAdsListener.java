/*
 * Stand-in for the DiggDS ad API's ApiAdsListener.
 */
package com.diggds.adapi;

import java.util.List;

public interface ApiAdsListener {
    void onAdLoaded(List list);

    void onOneAdLoaded(AdData adData);

    void onAdError();
}
