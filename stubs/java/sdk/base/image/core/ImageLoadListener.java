package sdk.base.image.core;

import android.graphics.Bitmap;

/**
 * Stand-in for the ad SDK core's image callback.
 */
public interface ImageLoadListener {

    void onSuccess(Bitmap bitmap, String url);

    void onFailed(String message, String url);
}
