package com.android.weiphone.droid.explorer.tool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.seldato.droid.tutu.AppConfig;
import com.seldato.droid.tutu.WeDroidApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a screenshot of the WeDroid screen in front, as a PNG in the upload folder (where the browser
 * page lists it).
 */
public class ScreenShotTool {

    private File file;

    public ScreenShotTool() {
        Activity activity = WeDroidApplication.getInstance().getCurrentActivity();
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View view = activity.getWindow().getDecorView();
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File(AppConfig.uploadFolderPath);
        dir.mkdirs();
        File target = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            file = target;
        } catch (IOException e) {
            file = null;
        }
    }

    /** The PNG written, null when none could be taken. */
    public File getFile() {
        return file;
    }
}
