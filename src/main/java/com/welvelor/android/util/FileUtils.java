/*
 * Wraps java.io.File calls behind string paths, and most of them report failure as false, 0, null
 * or "" rather than throwing. exists, isFileExists and getFileSize build on one another, and the
 * several names of one check call one body. The recursive helpers sizeOf, delete and copyTree walk
 * folders depth first. moveDir tries a rename and falls back to copyTree followed by delete.
 * Writers create missing parent folders first, and their streams are closed by try-with-resources.
 * The md5 and zip checks only read a downloaded file.
 */
package com.welvelor.android.util;

import android.graphics.Bitmap;
import android.os.Environment;


import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.zip.ZipFile;

/**
 * File helpers on paths: existence, sizes, names, copying and moving, saving images and bytes, and the
 * md5 and APK checks of downloaded files.
 */
public class FileUtils {

    /**
     * A null or empty path gives false before any File is built, since new File(null) throws
     * NullPointerException.
     */
    public static boolean exists(String path) {
        return !StringUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    public static boolean isFileExists(String path) {
        // True only for a regular file, so an existing folder gives false.
        return exists(path) && new File(path).isFile();
    }

    public static long getFileSize(String path) {
        // Gives 0 for a missing path and for a folder alike, so an empty file cannot be told from
        // none; getFolderSize is the call for folders.
        return isFileExists(path) ? new File(path).length() : 0;
    }

    public static long getFileLength(String path) {
        return getFileSize(path);
    }

    /** The bytes of all files under a folder. */
    public static long getFolderSize(String path) {
        return StringUtils.isEmpty(path) ? 0 : sizeOf(new File(path));
    }

    /**
     * A file adds its length and a folder sums its children depth first. listFiles gives null for
     * a missing or unreadable folder, which counts as 0. Example: a folder with files of 100 and
     * 200 bytes and a subfolder holding 50 bytes gives 350.
     */
    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    public static File[] listFiles(String dir) {
        return StringUtils.isEmpty(dir) ? null : new File(dir).listFiles();
    }

    /** The file's name without its folder and without its extension. */
    public static String getFileName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole, so ".nomedia" stays ".nomedia", while
        // "a.tar.gz" gives "a.tar".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The extension after the last dot, lower case; "" when there is none. */
    public static String getExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Only the last dot counts: "a.tar.gz" gives "gz" and "Photo.JPG" gives "jpg". A leading
        // dot counts too, so ".nomedia" gives "nomedia".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    public static String getParentPath(String path) {
        return new File(path).getParent();
    }

    /** The root of the shared storage, with a trailing "/". */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }

    public static String getSdcardPath() {
        return getRootPath();
    }

    public static boolean ensureDir(String dir) {
        File file = new File(dir);
        // True when the folder was already there or could be made. False when a file already holds
        // the path or mkdirs fails.
        return file.isDirectory() || file.mkdirs();
    }

    public static boolean ensureDirectory(String dir) {
        return ensureDir(dir);
    }

    public static boolean createDirs(String dir) {
        return ensureDir(dir);
    }

    /** Deletes what a folder holds; the folder itself stays. */
    public static void clearDir(String dir) {
        // listFiles gives null for an empty or missing path, so a missing folder is left alone.
        File[] children = listFiles(dir);
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    public static boolean deleteFile(String path) {
        return !StringUtils.isEmpty(path) && delete(new File(path));
    }

    /**
     * Children go first because File.delete fails on a folder that is not empty. Only the top
     * entry's result is returned, so a child that cannot be removed shows up here as false,
     * through its parent folder staying non-empty.
     */
    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean copyFile(String from, String to) {
        if (!isFileExists(from)) {
            return false;
        }
        File target = new File(to);
        // FileOutputStream does not create folders, so missing parents are made first. A bare file
        // name has no parent.
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        // An existing target is overwritten. On IOException, a partly written target is left
        // behind.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Moves a folder (renaming it, or copying it over and deleting the source when that fails). */
    public static boolean moveDir(String from, String to) {
        File source = new File(from);
        File target = new File(to);
        if (!source.exists()) {
            return false;
        }
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        // renameTo works only within one file system. Across storage volumes it returns false, and
        // the copy path below runs instead.
        if (source.renameTo(target)) {
            return true;
        }
        boolean ok = copyTree(source, target);
        // The source is deleted only after every entry was copied, so a failed copy keeps the
        // source, though a partial copy may remain at the target.
        return ok && delete(source);
    }

    private static boolean copyTree(File source, File target) {
        // Files go through copyFile. Folders are created and walked, and the walk stops at the
        // first child that fails.
        if (source.isFile()) {
            return copyFile(source.getPath(), target.getPath());
        }
        target.mkdirs();
        File[] children = source.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!copyTree(child, new File(target, child.getName()))) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean saveBytes(String path, byte[] bytes) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean saveBitmap(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality value, so 100 has no effect on the output. The result is
            // compress's own success flag.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean saveImage(String path, Bitmap bitmap) {
        return saveBitmap(path, bitmap);
    }

    /** The file's text, or null when it cannot be read. */
    public static String readFileToString(String path, String charset) {
        try (InputStream in = new FileInputStream(path)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            copy(in, out);
            // Charset.forName throws on an unknown or null name, and that exception is not caught
            // here.
            return new String(out.toByteArray(), Charset.forName(charset));
        } catch (IOException e) {
            return null;
        }
    }

    /** The lower-case md5 of the file's bytes, or "" when it cannot be read. */
    public static String getFileMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // Reads in 8 KB blocks so that a large download is never held in memory at once.
            for (int n; (n = in.read(buffer)) > 0; ) {
                md5.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                // %02x pads each byte to two digits, negatives included: byte 10 gives "0a" and -1
                // gives "ff". The 16 digest bytes make 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, such as a missing file or a read error, gives "". That never equals a
            // 32-character md5, so comparing it with an expected hash fails.
            return "";
        }
    }

    public static boolean isApkFile(String path) {
        // Goes only by the extension, ignoring case; isValidApk checks the contents.
        return "apk".equals(getExtension(path));
    }

    /** A complete APK: a zip archive that holds an AndroidManifest.xml. */
    public static boolean isValidApk(String path) {
        if (!isFileExists(path)) {
            return false;
        }
        // A truncated file that lacks its zip directory makes ZipFile throw, which gives false.
        try (ZipFile zip = new ZipFile(path)) {
            return zip.getEntry("AndroidManifest.xml") != null;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream. The caller owns and closes both streams.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
