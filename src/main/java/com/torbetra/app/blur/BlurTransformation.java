/*
 * Center-crops the source to the requested size through CenterCrop, then blurs the cropped bitmap
 * with TutuFastBlur at a configurable radius. Equality, hashCode and the disk cache key all depend
 * only on the class name and the radius, so Glide treats two instances with the same radius as the
 * same cache entry.
 */
package com.torbetra.app.blur;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.torbetra.app.core.TutuFastBlur;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public class BlurTransformation extends CenterCrop {

    private static final int DEFAULT_RADIUS = 25;

    private static final String ID = BlurTransformation.class.getName();

    private int radius = DEFAULT_RADIUS;

    public BlurTransformation() {
    }

    public BlurTransformation(int radius) {
        this.radius = radius;
    }

    private Bitmap blur(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return TutuFastBlur.blur(bitmap, radius);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth,
        int outHeight) {
        // The crop runs first, so the blur works on the output-sized bitmap rather than the full
        // source; a null crop result passes through as null.
        return blur(super.transform(pool, toTransform, outWidth, outHeight));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // For the default radius the key is the class name with "25" appended, matching what
        // equals and hashCode compare.
        messageDigest.update((ID + radius).getBytes(Key.CHARSET));
    }
}
