package app.userdb;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;

import app.sdk.support.CacheDirs;

/**
 * 自定义数据库路径
 */

public class SdCardContext extends ContextWrapper {
    /**
     * Holds the outcome of the most recent getDatabasePath call only. It is reset on every call.
     */
    public boolean fileReady = false;

    public SdCardContext(Context base) {
        super(base);
    }

    /**
     * Resolves the name to a file in CacheDirs.rootDir and creates an empty file if it does not
     * exist yet. Throws SQLiteCantOpenDatabaseException when the file neither exists nor can be
     * created.
     */
    @Override
    public File getDatabasePath(String name) {
        // 数据库目录不存在时先创建目录
        if (CacheDirs.rootDir == null || !CacheDirs.rootDir.exists()) {
            // The folders are built under the app's external files dir, and only when rootDir is
            // missing.
            File[] dirs = new File[3];
            File rootDir = new File(getExternalFilesDir(null), "anfengdatabase");
            dirs[0] = rootDir;
            dirs[1] = new File(rootDir, "download");
            dirs[2] = new File(rootDir, "cache");
            CacheDirs.createDirs(dirs);
        }

        String dbDir = CacheDirs.rootDir.getPath();
        String dbPath = dbDir + "/" + name;//数据库路径
        // Reset here so a success for an earlier name cannot carry over to this one.
        fileReady = false;
        File dbFile = new File(dbPath);
        if (!dbFile.exists()) {
            // 创建数据库文件
            try {
                fileReady |= dbFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            fileReady = true;
        }

        if (!fileReady) {
            throw new SQLiteCantOpenDatabaseException("cannot create " + dbPath);
        }
        return dbFile;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory) {
        // The mode and factory arguments are ignored, and the cursor factory passed on is always
        // null.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }
}
