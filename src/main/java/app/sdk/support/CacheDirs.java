package app.sdk.support;

import android.content.Context;

import java.io.File;

/**
 * The SDK's folder under the app's external files folder: it holds the account database and the
 * log.en / debug.en switches.
 */
public final class CacheDirs {

    /** Null until initDirectories or createDirs has run. */
    public static File rootDir;

    /** Makes anfengdatabase and its download and cache folders under the external files folder. */
    public static void initDirectories(Context context) {
        File root = new File(context.getExternalFilesDir(null), "anfengdatabase");
        createDirs(new File[]{root, new File(root, "download"), new File(root, "cache")});
    }

    /** Makes each missing folder; the first one is the root and becomes rootDir. */
    public static void createDirs(File[] dirs) {
        for (File dir : dirs) {
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        rootDir = dirs[0];
    }
}
