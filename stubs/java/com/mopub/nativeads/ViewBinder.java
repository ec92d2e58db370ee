/*
 * Stand-in for the MoPub SDK's ViewBinder: the view ids an ad is drawn into.
 */
package com.mopub.nativeads;

public final class ViewBinder {

    final int layoutId;
    final int privacyInformationIconImageId;
    final int callToActionId;

    private ViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        privacyInformationIconImageId = builder.privacyInformationIconImageId;
        callToActionId = builder.callToActionId;
    }

    /**
     * Offers only three of MoPub's ViewBinder.Builder bindings; title, text and image ids cannot
     * be set here.
     */
    public static final class Builder {
        private final int layoutId;
        private int privacyInformationIconImageId;
        private int callToActionId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder privacyInformationIconImageId(int id) {
            privacyInformationIconImageId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
