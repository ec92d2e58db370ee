package sdk.base.image.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Stand-in for the ad SDK core's image loader: hands the url to Glide and reports the bitmap.
 */
public class ImageLoader {
    private static ImageLoader instance;
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    public void load(final String url, final ImageLoadListener listener) {
        if (url == null || url.length() == 0) {
            listener.onFailed("no url", url);
            return;
        }
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                listener.onSuccess(resource, url);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                listener.onFailed("load failed", url);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
