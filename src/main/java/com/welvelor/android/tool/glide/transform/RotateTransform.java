/*
 * Rotates a bitmap by a fixed angle in degrees, then hands it to CenterCrop to fit the requested
 * size. The angle also goes into the disk cache key, equals and hashCode, so each angle is cached
 * and compared on its own.
 */
package com.welvelor.android.tool.glide.transform;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RotateTransform extends CenterCrop {

    private float angle = 0f;

    public RotateTransform(float angle) {
        this.angle = angle;
    }

    private static final String ROTATE_TRANSFORM_ID = "com.bumptech.glide.load.resource.bitmap.GlideRotateTransform";
    private static final byte[] ID_BYTES = ROTATE_TRANSFORM_ID.getBytes(Key.CHARSET);

    private Bitmap rotateBitmap(Bitmap source) {
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        Matrix matrix = new Matrix();
        // The rotation is about the origin, but createBitmap sizes the result to the rotated
        // bounds, so 90 degrees on a 200x100 image gives a 100x200 bitmap.
        matrix.postRotate(angle);
        // 生成新的图片
        return Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Rotating before cropping means the crop works on the rotated width and height.
        return super.transform(pool, rotateBitmap(toTransform), outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Adds the angle as four big-endian IEEE float bytes after the fixed id bytes.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(angle).array());
    }

    @Override
    public boolean equals(Object o) {
        // Float.compare matches the floatToIntBits hash: NaN equals NaN, and 0.0 differs from
        // -0.0.
        return o instanceof RotateTransform && Float.compare(((RotateTransform) o).angle, angle) == 0;
    }

    @Override
    public int hashCode() {
        return ROTATE_TRANSFORM_ID.hashCode() * 31 + Float.floatToIntBits(angle);
    }
}
