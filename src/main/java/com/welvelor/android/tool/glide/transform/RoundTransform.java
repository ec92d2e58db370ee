/*
 * Center-crops a bitmap to the requested size, then redraws it with rounded corners of a fixed
 * pixel radius. Each bit of cornerFlags picks a corner to round, and the other corners stay
 * square. The radius and the flags both go into the disk cache key and into equals.
 */
package com.welvelor.android.tool.glide.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide 圆角转换
 *
 */
public class RoundTransform extends CenterCrop {

    /**
     * 圆角半径
     */
    private final int radius;
    /**
     * Bit 1 is top-left, 2 top-right, 4 bottom-left and 8 bottom-right; the default 15 rounds all
     * four corners.
     */
    private int cornerFlags = 15;

    private static final String ROUND_TRANSFORM_ID = "com.bumptech.glide.load.resource.bitmap.GlideRoundTransform";
    private static final byte[] ID_BYTES = ROUND_TRANSFORM_ID.getBytes(Key.CHARSET);

    public RoundTransform(int px) {
        super();
        radius = px;
    }

    public RoundTransform(int px, int cornerFlags) {
        super();
        this.radius = px;
        this.cornerFlags = cornerFlags;
    }

    /**
     * Draws the rounded shape first and then the source with SRC_IN, so the source shows only
     * inside the shape; a null input gives null.
     */
    public Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Reuses a same-sized ARGB_8888 bitmap from the pool when one is given, otherwise
        // allocates a new one.
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 画笔
        Paint paint = new Paint();
        // 画布
        Canvas canvas = new Canvas(result);

        // 平滑处理
        paint.setAntiAlias(true);
        // 以原图作为着色器
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rectF = new RectF(new Rect(0, 0, width, height));
        // 画圆角矩形
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // 四个圆角
        int round = 15;
        // 和需要的圆角取反，也就是不需要哪个圆角，哪个为1
        round ^= cornerFlags;
        // 不需要的圆角用直角矩形补上
        // 1  忽略上左
        if ((round & 1) != 0) {
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        // 2  忽略右上
        if ((round & 2) != 0) {
            // With cornerFlags 5, round is 15 ^ 5 = 10, so this top-right patch and the
            // bottom-right one are drawn and only the left corners stay rounded.
            canvas.drawRect(rectF.right - radius, 0, rectF.right, radius, paint);
        }
        // 4  忽略左下
        if ((round & 4) != 0) {
            canvas.drawRect(0, rectF.bottom - radius, radius, rectF.bottom, paint);
        }
        // 8  忽略右下
        if ((round & 8) != 0) {
            canvas.drawRect(rectF.right - radius, rectF.bottom - radius, rectF.right, rectF.bottom, paint);
        }

        paint.setFilterBitmap(true);
        // SRC_IN keeps the source pixels only where the shape drawn above is already opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundTransform
                && ((RoundTransform) o).radius == radius
                && ((RoundTransform) o).cornerFlags == cornerFlags;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first means the corners are cut on the final outWidth by outHeight image, so
        // the radius is in output pixels.
        Bitmap transform = super.transform(pool, toTransform, outWidth, outHeight);
        return roundBitmap(pool, transform);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Eight bytes, radius then cornerFlags, so a change in either gives a different cache key.
        messageDigest.update(ByteBuffer.allocate(8).putInt(radius).putInt(cornerFlags).array());
    }
}
