/*
 * Encodes text into a QR BitMatrix with zxing, then copies each module into an ARGB pixel array as
 * black or white. If a logo is given, it is scaled into a centered square on a Canvas. The class
 * is stateless and cannot be instantiated.
 */
package com.dalnevo.utils.qrcode.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Makes QR code images (zxing core).
 */
public final class QrCodeHelper {

    private static final int SIZE = 400;

    private QrCodeHelper() {
    }

    /**
     * A SIZE x SIZE black-on-white QR code of text; logo, when not null, is drawn in its middle at a
     * fifth of its width (high error correction keeps the code readable).
     */
    public static Bitmap encode(String text, Bitmap logo) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A one-module quiet zone lets the code fill more of the image.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
        // The size is read back from the matrix rather than taken as SIZE.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major layout: the pixel at (x, y) is at y * width + x.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            // With a width of 400, side is 80 and left and top are 160, so the logo fills the
            // square 160..240. The width is used for both sides, so the logo is always square.
            int side = width / 5;
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            // A null source rect scales the whole logo into the destination square.
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + side, top + side), null);
        }
        return bitmap;
    }
}
