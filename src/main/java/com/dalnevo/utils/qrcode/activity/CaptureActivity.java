/*
 * Lets the user pick a picture, reads a QR code from it and acts on the text. onCreate opens a
 * system chooser for images. The answer arrives in onActivityResult, which takes a bitmap from the
 * "data" extra if there is one, and otherwise decodes the returned content URI. decode converts
 * the pixels to luminance and runs zxing's multi-format reader on them. handleResult then routes
 * the text, and the activity finishes on every path through onActivityResult.
 */
package com.dalnevo.utils.qrcode.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.seldato.droid.tutu.R;
import com.seldato.droid.tutu.WDCheckInActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a QR code from a picture (the camera's, or one picked from the gallery) with zxing and acts
 * on it: a phone's transfer QR code (JSON with "ip_address") opens WDCheckInActivity with it as
 * "qr_data"; a web address opens; any other text is shown. The result also goes back as extra
 * "result".
 */
public class CaptureActivity extends Activity {

    /**
     * Request code used to match the picker's answer in onActivityResult.
     */
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        try {
            // If no app can handle ACTION_GET_CONTENT, ActivityNotFoundException is thrown, so the
            // screen toasts and closes instead of waiting for a result that will never come.
            startActivityForResult(Intent.createChooser(pick, getString(R.string.wd_scan_pick)), PICK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.wd_scan_failed, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a foreign request or a missing intent closes the screen without
        // setResult, so the caller gets the default RESULT_CANCELED.
        if (requestCode != PICK || resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        String text = null;
        // A bitmap in the "data" extra is used first; the URI is read only when that extra is
        // absent.
        Bitmap bitmap = data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
        try {
            if (bitmap == null && data.getData() != null) {
                InputStream in = getContentResolver().openInputStream(data.getData());
                // decodeStream returns null for content that is not an image, which leads to the
                // failure toast below.
                bitmap = BitmapFactory.decodeStream(in);
                if (in != null) {
                    in.close();
                }
            }
            text = bitmap == null ? null : decode(bitmap);
        } catch (IOException | NotFoundException e) {
            // A read error and "no code found" (NotFoundException) both end up as null text and
            // the same toast.
            text = null;
        }
        if (text == null) {
            Toast.makeText(this, R.string.wd_scan_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The follow-up screen is started before setResult and finish, so it opens on top while
        // the caller still receives the raw text.
        handleResult(text);
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        finish();
    }

    /**
     * The text of the QR code in bitmap.
     */
    public static String decode(Bitmap bitmap) throws NotFoundException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 1000 x 1000 picture needs 1,000,000 ints, about 4 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // zxing throws NotFoundException when it finds no code; this method lets that exception
        // propagate.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)))).getText();
    }

    private void handleResult(String text) {
        try {
            // new JSONObject throws JSONException for text that is not JSON, such as a plain link,
            // which falls through to the link and toast cases.
            if (new JSONObject(text).has("ip_address")) {
                startActivity(new Intent(this, WDCheckInActivity.class).putExtra("qr_data", text));
                return;
            }
        } catch (JSONException e) {
            // not a transfer code
        }
        // Only http and https texts are opened. If no app can view the link, the exception is
        // swallowed and the text is toasted instead.
        if (text.startsWith("http://") || text.startsWith("https://")) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
                return;
            } catch (ActivityNotFoundException e) {
                // shown below
            }
        }
        // Reached for plain text and for links no app could open.
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
}
