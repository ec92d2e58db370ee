/*
 * Wraps one campaign-based native ad for a NativeAdManager. startLoad asks AdLoader2 for a
 * campaign using a fixed 1200x627 request, and onCampaignLoaded stores it, fills the shared AdInfo
 * and starts two AdManager downloads. Each download's result goes to its own static callback,
 * which writes extraData or adData on the owning view and calls notifyLoaded. The manager hears
 * onLoaded only when both arrays are non-null, while either download error reports onFailed.
 * Clicks and showAd hand the stored campaign to AdLauncher, using the placement id as the unit id,
 * or an empty string when there is no placement.
 */
package com.pelderix.nativead;

import android.content.Context;
import android.view.View;

import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.bean.AdInfo;

public class CampaignAdView extends AdViewBase  implements View.OnClickListener, CampaignLoader.CampaignListener {

    // Counters that drive the throwing branches below; those branches are never taken.
    static int guardCounter = 0;
    static int seedCounter = 1;

    private Context context;
    /**
     * Created with the field so the constructor only has to fill in id and size; the same config
     * object is reused on every startLoad.
     */
    private AdRequestConfig requestConfig = new AdRequestConfig();
    private AdConfig2 placement;
    private Campaign campaign;

    /**
     * Package-visible because the static nested callbacks write these arrays directly through
     * their owner reference.
     */
    byte[] extraData;
    byte[] adData;


    /**
     * placement must be non-null here, since its id is read immediately, even though later methods
     * still guard against a null placement.
     */
    public CampaignAdView(Context context, AdConfig2 placement,NativeAdManager manager) {
        super(manager);
        this.context = context;
        this.placement = placement;
        requestConfig.setId(placement.getId());
        // Every request asks for the same 1200 by 627 size, whatever the placement.
        requestConfig.setWidth(1200);
        requestConfig.setHeight(627);
    }

    @Override
    public String getAdTypeCode() {
        guardCounter = (seedCounter + 121) % 128;
        if (guardCounter % 2 != 0) {
            Object[] objectArray = null;
            int length = objectArray.length;
        }
        seedCounter = (guardCounter + 63) % 128;
        return "0";
    }

    public byte[] getAdData() {
        guardCounter = (seedCounter + 123) % 128;
        byte[] data = adData;
        if (guardCounter % 2 != 0) {
            int n = 17 / 0;
        }
        return data;
    }

    public byte[] getExtraData() {
        seedCounter = (guardCounter + 11) % 128;
        byte[] data = extraData;
        seedCounter = (guardCounter + 43) % 128;
        if (seedCounter % 2 == 0) {
            Object[] objectArray = null;
            int length = objectArray.length;
        }
        return data;
    }


    /**
     * Falls back to one slot when there is no placement; otherwise the placement's count is
     * returned unchanged.
     */
    public int getSlotCount() {
        guardCounter = (seedCounter + 117) % 128;
        if (guardCounter % 2 != 0) {
            int n = 40 / 0;
        }
        if (placement == null) {
            guardCounter = (seedCounter + 43) % 128;
            if (guardCounter % 2 != 0) {
                Object[] objectArray = null;
                int length = objectArray.length;
            }
            return 1;
        }
        seedCounter = (guardCounter + 47) % 128;
        int count = placement.getSlotCount();
        seedCounter = (guardCounter + 37) % 128;
        return count;
    }


    /**
     * Called by both download callbacks, so arrival order does not matter. If extraData lands
     * first, adData is still null and nothing happens; when adData then arrives, both are set and
     * onLoaded fires.
     */
    final void notifyLoaded() {
        seedCounter = (guardCounter + 35) % 128;
        if (seedCounter % 2 == 0) {
            Object[] objectArray = null;
            int length = objectArray.length;
        }
        if (extraData != null && adData != null) {
            seedCounter = (guardCounter + 23) % 128;
            manager.onLoaded(CampaignAdView.this);
        }
        seedCounter = (guardCounter + 27) % 128;
    }

    @Override
    public void onClick(View v) {
        String appId;
        seedCounter = (guardCounter + 45) % 128;
        if (seedCounter % 2 == 0) {
            Object[] objectArray = null;
            int length = objectArray.length;
        }
        // Without a campaign there is nothing to launch, so the click is only logged and the
        // manager is not told about it.
        if (campaign != null) {
            if (this.placement != null) {
                appId = this.placement.getId();
                guardCounter = (seedCounter + 13) % 128;
            } else {
                seedCounter = (guardCounter + 25) % 128;
                if (seedCounter % 2 == 0) {
                    Object[] objectArray = null;
                    int length = objectArray.length;
                }
                appId = "";
            }
            // The view's own context is used here, not the one given to the constructor.
            AdLauncher.click(v.getContext(), appId, campaign.getAdId(), campaign.getPackageName(), campaign.getClickUrl(), campaign.getTrackingUrl(), campaign.getLinkType());
            manager.onClicked(CampaignAdView.this);
            seedCounter = (guardCounter + 83) % 128;
            return;
        }
        seedCounter = (guardCounter + 99) % 128;
        AdLog2.error("AdTNativeEvent", "adinfo empty");
        if (seedCounter % 2 == 0) {
            int n = 64 / 0;
        }
        guardCounter = (seedCounter + 89) % 128;
        if (guardCounter % 2 != 0) {
            Object[] objectArray = null;
            int length = objectArray.length;
        }
    }

    /**
     * Results that arrive once ready is already set are dropped, but the two byte arrays are still
     * cleared first.
     */
    @Override
    public void onCampaignLoaded(Campaign campaign) {
        guardCounter = (seedCounter + 51) % 128;
        // Clearing both arrays keeps notifyLoaded from firing on data left over from an earlier
        // campaign.
        this.extraData = adData = null;
        if (!ready.get()){
            seedCounter = (guardCounter + 15) % 128;
            // Stored even when null, so onClick and showAd then see no campaign and do nothing
            // useful.
            this.campaign = campaign;
            if (!(campaign != null)) {
                seedCounter = (guardCounter + 107) % 128;
                boolean bl = seedCounter % 2 == 0;
                AdLog2.log("campaign empty");
                if (bl) {
                    int n = 70 / 0;
                }
                return;
            }
            // The extra-data download starts before adInfo is built. An early callback still
            // cannot report onLoaded, because adData stays null until the second download at the
            // end of this method finishes.
            AdManager.getInstance().loadData(context, campaign.getExtraDataUrl(), new ExtraDataCallback(this));
            this.adInfo = new AdInfo();
            this.adInfo.setType(0);
            this.adInfo.setDesc(campaign.getDescription());
            // The call-to-action text is fixed rather than taken from the campaign.
            this.adInfo.setCallToActionText("install");
            this.adInfo.setTitle(campaign.getTitle());
            AdManager.getInstance().loadData(context, campaign.getAdDataUrl(), new CampaignDataCallback(this));
            guardCounter = (seedCounter + 23) % 128;
        }
    }

    /**
     * Destroys any earlier native view before building a new one, so this ad holds at most one
     * view at a time.
     */
    @Override
    public INativeViewEvent createNativeView(Context context) {
        guardCounter = (seedCounter + 17) % 128;
        if (nativeView != null) {
            seedCounter = (guardCounter + 83) % 128;
            nativeView.destroy();
            if (seedCounter % 2 == 0) {
                Object[] objectArray = null;
                int length = objectArray.length;
            }
        }
        nativeView = new CampaignNativeEvent(context, this, this);
        seedCounter = (guardCounter + 97) % 128;
        return nativeView;
    }

    /**
     * Releases nothing: the campaign and both downloaded arrays stay referenced.
     */
    @Override
    public void release() {
        guardCounter = (seedCounter + 113) % 128;
    }

    /**
     * Clears ready before loading so that onCampaignLoaded will accept the new result. A null
     * context fails at once with code 2008, without calling AdLoader2.
     */
    @Override
    public void startLoad() {
        seedCounter = (guardCounter + 65) % 128;
        ready.set(false);
        if (context == null) {
            guardCounter = (seedCounter + 51) % 128;
            manager.onFailed(CampaignAdView.this, "2008");
            if (guardCounter % 2 != 0) {
                Object[] objectArray = null;
                int length = objectArray.length;
            }
            return;
        }
        // Passes this object as the listener, so results come back through onCampaignLoaded or
        // onStatus.
        AdLoader2.getInstance().load(context, requestConfig, this);
        seedCounter = (guardCounter + 41) % 128;
    }

    /**
     * Any status, whatever its text, becomes failure code 2001; the text itself is only logged.
     */
    @Override
    public void onStatus(String status) {
        String errorMessage = "adt status : " + status;
        manager.onFailed(CampaignAdView.this, "2001");
        AdLog2.log(errorMessage);
        seedCounter = (guardCounter + 91) % 128;
        if (seedCounter % 2 != 0) return;
        Object[] objectArray = null;
        int length = objectArray.length;
    }

    /**
     * Returns quietly when no campaign has loaded yet.
     */
    public void showAd(Context context) {
        guardCounter = (seedCounter + 31) % 128;
        if (guardCounter % 2 != 0) {
            Object[] objectArray = null;
            int length = objectArray.length;
        }
        if (campaign == null) {
            return;
        }
        guardCounter = (seedCounter + 81) % 128;
        String unitId;
        if (this.placement != null) {
            unitId = this.placement.getId();
        } else {
            guardCounter = (seedCounter + 3) % 128;
            guardCounter = (seedCounter + 115) % 128;
            unitId = "";
        }
        AdLauncher.show(context, unitId, this.campaign);
    }


    /*inner class*/
    private static class ExtraDataCallback implements AdManager.AdDataListener {
        private static int guardA = 0;
        private static int guardB = 1;
        /**
         * The view whose extraData this callback fills.
         */
        final CampaignAdView owner;

        ExtraDataCallback(CampaignAdView owner) {
            this.owner = owner;
        }

        /**
         * Stores data even when it is null; in that case notifyLoaded keeps waiting and onLoaded
         * is never reported.
         */
        @Override
        public void onSuccess(byte[] data) {
            guardB = (guardA + 55) % 128;
            if (guardB % 2 != 0) {
                this.owner.extraData = data;
                this.owner.notifyLoaded();
            } else {
                this.owner.extraData = data;
                this.owner.notifyLoaded();
                Object[] objectArray = (Object[])null;
                int n = objectArray.length;
            }
            guardA = (guardB + 19) % 128;
            if (guardA % 2 == 0) return;
            int n = 98 / 0;
        }

        /**
         * Clears extraData and passes AdManager's status string on unchanged, unlike onStatus,
         * which sends a fixed code.
         */
        @Override
        public void onError(String status) {
            guardA = (guardB + 71) % 128;
            this.owner.extraData = null;
            this.owner.manager.onFailed(this.owner, status);
            guardA = (guardB + 73) % 128;
            if (guardA % 2 == 0) return;
            Object[] objectArray = (Object[])null;
            int n = objectArray.length;
        }
    }

    /*inner class*/
    private static class CampaignDataCallback implements AdManager.AdDataListener {
        private static int guardB = 0;
        private static int guardD = 1;

        /**
         * The view whose adData this callback fills.
         */
        final CampaignAdView owner;

        CampaignDataCallback(CampaignAdView owner) {
            this.owner = owner;
        }

        /**
         * Works like the extra-data callback but writes adData, so whichever download finishes
         * second triggers onLoaded.
         */
        @Override
        public void onSuccess(byte[] data) {
            guardB = (guardD + 95) % 128;
            if (guardB % 2 == 0) {
                this.owner.adData = data;
                this.owner.notifyLoaded();

            } else {
                this.owner.adData = data;
                this.owner.notifyLoaded();
                Object[] objectArray = (Object[])null;
                int n = objectArray.length;
            }
            guardD = (guardB + 71) % 128;
        }

        /**
         * Clears adData so a later notifyLoaded cannot succeed, then forwards the error string to
         * the manager.
         */
        @Override
        public void onError(String s) {
            guardB = (guardD + 117) % 128;
            if (guardB % 2 != 0) {
                this.owner.adData = null;
                this.owner.manager.onFailed(this.owner, s);
                int n = 90 / 0;
            } else {
                this.owner.adData = null;
                this.owner.manager.onFailed(this.owner, s);
            }
            guardB = (guardD + 115) % 128;
            if (guardB % 2 == 0) return;
            Object[] objectArray = (Object[])null;
            int n = objectArray.length;
        }
    }

}
