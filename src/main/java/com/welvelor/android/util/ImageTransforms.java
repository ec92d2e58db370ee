/*
 * Works with Android bitmaps in two ways. Plain transforms take a bitmap, drawable, file or window
 * and return a new bitmap or bytes. The picture flow runs through startActivityForResult. A caller
 * starts the gallery picker or the camera and gets the answer in onActivityResult under
 * REQUEST_PICK or REQUEST_CAMERA. It then starts cropImage or cropCameraImage and reads the square
 * result back with getCroppedBitmap under REQUEST_CROP. The camera photo always goes to one fixed
 * cache file, so takePhoto must run before cropCameraImage.
 */
package com.welvelor.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.welvelor.android.common.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Bitmap transforms (scale, round corners, decode at a size, screen capture) and the picture flow of
 * the screens: pick from the gallery (request 735), crop (request 736, square, as big as asked), take
 * a photo (request 734) and crop it.
 */
public class ImageTransforms {

    /**
     * The three codes must stay distinct, since callers tell the answers apart by them in
     * onActivityResult.
     */
    public static final int REQUEST_PICK = 735;
    public static final int REQUEST_CROP = 736;
    public static final int REQUEST_CAMERA = 734;

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap roundCorners(Bitmap bitmap, float radius) {
        // ARGB_8888 keeps an alpha channel, so the cut corners stay transparent. The source is
        // painted through a shader that only fills the rounded rectangle.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return output;
    }

    /** The file decoded no bigger than needed for the given size. */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while one more halving still covers both sizes, so the result is
        // never smaller than asked. Example: a 4000x3000 file asked at 1000x750 tries 2
        // (2000x1500) and 4 (1000x750), then stops before 8 (500 < 1000), so it decodes at sample
        // 4. A zero or negative size keeps sample 1, which is full size.
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap fromDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable without a size, such as a plain colour, reports -1, and createBitmap rejects
        // a size of zero or less, hence the 1x1 minimum.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1), Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** The drawable as PNG bytes. */
    public static byte[] drawableToBytes(Drawable drawable) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        fromDrawable(drawable).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /** What the screen shows now, as a bitmap. */
    public static Bitmap captureScreen(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Before layout the decor view measures 0, so this gives a blank 1x1 bitmap instead of an
        // exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void openImagePicker(Activity activity) {
        activity.startActivityForResult(pickIntent(), REQUEST_PICK);
    }

    public static void pickFromGallery(Fragment fragment) {
        fragment.startActivityForResult(pickIntent(), REQUEST_PICK);
    }

    private static Intent pickIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
    }

    /** The file a picked picture stands for, or null. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file: Uri carries the path directly. A content: Uri is looked up in the media store's
        // DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // A provider that lacks the DATA column or refuses access throws, and that gives null,
        // just like an empty cursor.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    /** The file the user's new icon is saved in before it is uploaded. */
    public static String getIconPath() {
        return AppConstants.CACHE_DIR + File.separator + "user_icon.png";
    }

    private static File cameraFile() {
        return new File(AppConstants.CACHE_DIR, "camera.jpg");
    }

    public static void takePhoto(Fragment fragment) {
        File file = cameraFile();
        // The camera app cannot create the cache folder itself, so it is made here first.
        file.getParentFile().mkdirs();
        Context context = fragment.requireContext();
        // The authority must match a FileProvider the app declares, with a path covering the cache
        // folder; otherwise getUriForFile throws IllegalArgumentException. The write grant lets
        // the camera app save into the file.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".sdkfiles", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** Asks the system to crop the picture to a square of the given size; the bitmap comes back as "data". */
    public static void cropImage(Fragment fragment, Uri uri, int size) {
        // A device with no app for this crop action makes startActivityForResult throw
        // ActivityNotFoundException. The 1:1 aspect and equal outputX and outputY ask for a
        // size-by-size square. return-data puts the bitmap in the result extras instead of a file.
        Intent intent = new Intent("com.android.camera.action.CROP").setDataAndType(uri, "image/*")
                .putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1)
                .putExtra("outputX", size).putExtra("outputY", size).putExtra("return-data", true)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fragment.startActivityForResult(intent, REQUEST_CROP);
    }

    public static void cropCameraImage(Fragment fragment, int size) {
        Context context = fragment.requireContext();
        // Builds the content Uri of the fixed camera file again, so it only has a picture after
        // REQUEST_CAMERA came back with a photo.
        cropImage(fragment, FileProvider.getUriForFile(context, context.getPackageName() + ".sdkfiles", cameraFile()), size);
    }

    public static Bitmap getCroppedBitmap(Intent data) {
        // Gives null for a cancelled crop, whose Intent or extras are absent.
        return data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().getParcelable("data");
    }
}
