/*
 * Builds the app's folder layout as path strings under one root, chosen once when the class loads.
 * resolveRootDir runs during static initialization, and every other path is joined onto rootDir,
 * cacheDir or tempDir. Directory paths end in a slash so file names can be appended directly.
 * Nothing here creates the folders on disk.
 */
package com.bratetix.commonbase.config;

import android.os.Environment;

import com.bratetix.commonbase.application.base.BaseApp;

public class StoragePaths {

    /**
     * This field must stay above the fields that read it, because static initializers run in
     * textual order. Moved below them, those fields would be built from null and start with
     * "null".
     */
    private static final String rootDir = resolveRootDir();
    public static final String databaseDir = rootDir + "database/";

    public static final String cacheDir = rootDir + "cache/";
    //崩溃日志的路径
    public static final String crashDir = cacheDir + "crash/";
    public static final String glideDir = cacheDir + "glide/";
    public static final String pictureDir = cacheDir + "picture/";
    public static final String audioDir = cacheDir + "audio/";
    public static final String musicDir = cacheDir + "music/";
    public static final String videoDir = cacheDir + "video/";
    public static final String webDir = cacheDir + "web/";
    /**
     * These two are file paths, not directories, so they have no trailing slash.
     */
    public static final String authScriptOne = cacheDir + "auth/whosyourdad.js";
    public static final String authScriptTwo = cacheDir + "auth/imyourdad.js";
    public static final String emojiPngDir = cacheDir + "emoji_svga_png/";
    public static final String emojiSvgaDir = cacheDir + "emoji_svga_svga/";


    public static final String tempDir = rootDir + "temp/";
    public static final String apkDir = tempDir + "apk/";

    public static final String chatDir = rootDir + "chat/";
    public static final String roomDir = rootDir + "room/";
    public static final String roomTempDir = rootDir + "roomtemp/";

    // Upper-case names that some callers use for the same folders.
    public static final String TEMP_DIR = tempDir;
    public static final String CHAT_DIR = chatDir;
    public static final String IMAGE_DIR = pictureDir;

    public static String resolveRootDir() {
        String rootPath;
        try {
            // App-private external storage is chosen when storage is mounted or is built in (not
            // removable); otherwise internal storage is used.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                rootPath = BaseApp.getApp().getExternalFilesDir(null).getPath() + "/";
            } else {
                rootPath = BaseApp.getApp().getFilesDir().getPath() + "/";
            }
        } catch (Exception e) {
            // getExternalFilesDir can return null, which makes getPath throw and lands here. The
            // external app-files path is then assembled by hand from the package name.
            rootPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + BaseApp.getApp().getPackageName() + "/files/";
        }
        return (rootPath);
    }
}
