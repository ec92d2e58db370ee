package app.common.bus.event;

/**
 * Interstitial ad event the main screen subscribes to.
 */
public class InterstitialAdEvent {
}
