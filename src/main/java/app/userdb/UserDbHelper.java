/*
 * Builds and evolves the SQLite schema for the account store. onCreate and onUpgrade create the
 * user table with its base columns. onOpen runs on every open after them: it adds any missing user
 * columns one by one and creates the downloadInfo table when it is absent, so files with an older
 * schema gain the new columns at version 1. tableExists and columnExists query sqlite_master to
 * drive these checks.
 */
package app.userdb;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenvono.pay.utils.LogUtil;

import app.config.DbConfig;

public class UserDbHelper extends SQLiteOpenHelper {

    // 版本号
    public static int version = 1;
    /**
     * The file name comes from DbConfig; with the SdCardContext that UserDao passes in, the file
     * sits under CacheDirs.rootDir.
     */
    public static String dbName = DbConfig.DB_NAME;

    public UserDbHelper(Context context) {
        super(context, dbName, null, version);
    }

    public final void createUserTable(SQLiteDatabase db) {
        Log.e("SdCardDBHelper", "开始创建数据库表");
        try {
            LogUtil.e("SdCardDBHelper", "---oncreate---");
            // IF NOT EXISTS lets onUpgrade reuse this statement on a file that already has the
            // table. A SQLException is only logged, and onOpen then finds no user table and skips
            // its column additions.
            db.execSQL("create table IF NOT EXISTS  user(_id integer PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,logintime  TEXT NOT NULL,  status TEXT NOT NULL,sid TEXT ,uid TEXT NOT NULL )");
            LogUtil.e("SdCardDBHelper", "创建离线所需数据库表成功");
        } catch (SQLException e1) {
            e1.printStackTrace();
            LogUtil.e("SdCardDBHelper", "创建离线所需数据库表失败");
        }
    }

    /**
     * Counts sqlite_master rows of type table with exactly this name; null arguments, a closed
     * database or any query error all give false.
     */
    public final boolean tableExists(SQLiteDatabase db, String tabName) {
        if (tabName == null || db == null || !db.isOpen()) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select count(*) from sqlite_master where type='table' and name = ? ", new String[]{tabName});
            if (null != cursor && cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    public final boolean columnExists(final SQLiteDatabase db, final String tableName, final String columnName) {
        Cursor cursor = null;
        try {
            // Matches against the CREATE TABLE text kept in sqlite_master, which ALTER TABLE ADD
            // COLUMN also updates. LIKE with surrounding % is a substring test, so a name found
            // anywhere in that text counts; for example, token is found inside foreign_token.
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?",
                    new String[]{tableName, "%" + columnName + "%"});
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createUserTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reuses the IF NOT EXISTS create, so it adds nothing to a file that already has the user
        // table.
        createUserTable(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Columns are added only when the user table exists, and each one is guarded by
        // columnExists so that repeated opens do not add it twice.
        if (tableExists(db, "user")) {
            if (!columnExists(db, "user", "token")) {
                db.execSQL("ALTER TABLE `user` ADD COLUMN token TEXT;");
            }
            if (!columnExists(db, "user", "online")) {
                db.execSQL("ALTER TABLE `user` ADD COLUMN online  TINYINT(1);");
            }
            if (!columnExists(db, "user", "mobile")) {
                db.execSQL("ALTER TABLE `user` ADD COLUMN mobile TEXT;");
            }
            if (!columnExists(db, "user", "foreign_token")) {
                db.execSQL("ALTER TABLE `user` ADD COLUMN foreign_token TEXT default '';");
            }
            if (!columnExists(db, "user", "email")) {
                db.execSQL("ALTER TABLE `user` ADD COLUMN email TEXT default '';");
            }
            if (!columnExists(db, "user", "firstpay")) {
                db.execSQL("ALTER TABLE `user` ADD COLUMN firstpay TEXT default '';");
            }
            if (!columnExists(db, "user", "isnewfor5")) {
                db.execSQL("ALTER TABLE `user` ADD COLUMN isnewfor5 TEXT default '';");
            }
            if (!columnExists(db, "user", "isnewfor15")) {
                db.execSQL("ALTER TABLE `user` ADD COLUMN isnewfor15 TEXT default '';");
            }
            if (!columnExists(db, "user", "isnewforone")) {
                db.execSQL("ALTER TABLE `user` ADD COLUMN isnewforone TEXT default '';");
            }
            if (!columnExists(db, "user", "isnewfor10")) {
                db.execSQL("ALTER TABLE `user` ADD COLUMN isnewfor10 TEXT default '';");
            }
            if (!columnExists(db, "user", "isnewfor30")) {
                db.execSQL("ALTER TABLE `user` ADD COLUMN isnewfor30 TEXT default '';");
            }
            if (!columnExists(db, "user", "isguest")) {
                db.execSQL("ALTER TABLE `user` ADD COLUMN isguest TEXT default '';");
            }
        }
        // Creating downloadInfo at open time gives it to any file that lacks it, whatever version
        // the file reports.
        if (!tableExists(db, "downloadInfo")) {
            db.execSQL("create table IF NOT EXISTS downloadInfo (_id integer PRIMARY KEY AUTOINCREMENT,"
                    + "state TINYINT(1), isInstall  TINYINT(1),"
                    + "isCover TINYINT(1) ,"
                    + "appId VARCHAR(20) NOT NULL,"
                    + "apkName VARCHAR(20) NOT NULL,"
                    + "fileName VARCHAR(20) ,"
                    + "targetFolder VARCHAR(20) ,"
                    + "packgeName VARCHAR(20) NOT NULL,"
                    + "url VARCHAR(100) NOT NULL,"
                    + "targetPath  VARCHAR(100) NOT NULL,"
                    + "downloadLength NUMBER(100) NOT NULL DEFAULT 0,"
                    + "totalLength NUMBER(100) DEFAULT 0)");
        }
    }

    /**
     * An empty override stops SQLiteOpenHelper's default downgrade handling, which throws, from
     * running, so a file with a higher version opens with its existing schema.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 降级时不做处理
    }

}
