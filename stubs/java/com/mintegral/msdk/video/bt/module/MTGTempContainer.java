/*
 * Stand-in for the Mintegral SDK's MTGTempContainer: only the fields its volume listener
 * (MTGTempContainer$5 in the app's tree) reads. The stand-in shows no Mintegral ad, so campaign
 * and playerView stay empty.
 */
package com.mintegral.msdk.video.bt.module;

public class MTGTempContainer {

    public static final String TAG = "MTGTempContainer";

    Campaign campaign;
    PlayerView playerView;

    static class Campaign {
        boolean isMraid() {
            return false;
        }
    }

    static class PlayerView {
        EndCardView getH5EndCardView() {
            return null;
        }
    }

    static class EndCardView {
        void volumeChange(double volume) {
        }
    }
}
