// Stand-in for the Cocos2d-x engine's Cocos2dxHelper: posts to the main looper, unzips, finishes the activities.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Sends the work given to both runOnGLThread and runOnUiThread to the main looper. Unzips a file
 * into a directory, giving false when any entry's canonical path falls outside that directory.
 * Finishes a copy of Cocos2dxActivity's live-instance list, where the engine's terminateProcess
 * kills its own process.
 */
public class Cocos2dxHelper {

    /** There is no GL thread here: the Runnable goes to the main looper. */
    public static void runOnGLThread(Runnable r) {
        System.out.println("[stand-in Cocos2dxHelper] runOnGLThread");
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void runOnUiThread(Runnable r) {
        System.out.println("[stand-in Cocos2dxHelper] runOnUiThread");
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Unzips zipPath into targetDir; answers whether every entry was written. */
    public static boolean unZipObb(String zipPath, String targetDir) {
        System.out.println("[stand-in Cocos2dxHelper] unZipObb " + zipPath + " -> " + targetDir);
        if (zipPath == null || targetDir == null) {
            return false;
        }
        try (ZipFile zip = new ZipFile(zipPath)) {
            File root = new File(targetDir).getCanonicalFile();
            Enumeration<? extends ZipEntry> entries = zip.entries();
            byte[] buf = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(root, entry.getName()).getCanonicalFile();
                if (!out.toPath().startsWith(root.toPath())) {
                    return false;
                }
                if (entry.isDirectory()) {
                    if (!out.isDirectory() && !out.mkdirs()) {
                        return false;
                    }
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    return false;
                }
                try (InputStream in = zip.getInputStream(entry);
                     OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            System.out.println("[stand-in Cocos2dxHelper] unZipObb failed: " + e);
            return false;
        }
    }

    /** Finishes the engine's activities; the host process lives on. */
    public static void terminateProcess() {
        System.out.println("[stand-in Cocos2dxHelper] terminateProcess: finishing "
                + Cocos2dxActivity.activities.size() + " activities");
        for (Cocos2dxActivity a : new ArrayList<>(Cocos2dxActivity.activities)) {
            a.finish();
        }
    }
}
