package com.seldato.android.common.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where downloads of the WeDroid part go: a folder under external storage, created on first use.
 */
public class FileDownloader {

    private static final FileDownloader INSTANCE = new FileDownloader();

    private Context context;
    private File defaultPath;

    public static FileDownloader getInstance() {
        return INSTANCE;
    }

    public FileDownloader init(Context context) {
        this.context = context;
        return this;
    }

    /**
     * path is relative to external storage, e.g. ".tutu/cache/".
     */
    public FileDownloader setDefaultPath(String path) {
        defaultPath = new File(Environment.getExternalStorageDirectory(), path);
        defaultPath.mkdirs();
        return this;
    }

    public File getDefaultPath() {
        return defaultPath;
    }
}
