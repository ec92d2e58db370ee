package sdk.base.nativead.core;

/**
 * Stand-in for the ad SDK core's native ad: the fields an ad screen shows.
 */
public interface NativeAd {

    String getImageUrl();

    String getIconUrl();

    String getTitle();

    double getRating();

    String getBody();

    String getCallToAction();
}
