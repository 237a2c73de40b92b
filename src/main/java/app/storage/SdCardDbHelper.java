/*
 * Opens the app's version-1 database and keeps its schema current on every open rather than
 * through version upgrades. createTables makes the user table on create or upgrade. onOpen then
 * adds any missing user columns and creates downloadInfo if it is absent. hasTable and hasColumn
 * read sqlite_master, so they work on any open SQLiteDatabase.
 */
package app.storage;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.config.DbConfig;

import com.zenvono.pay.utils.LogUtil;

public final class SdCardDbHelper extends SQLiteOpenHelper
{
	public static final String DATABASE_NAME = DbConfig.DB_NAME;

	public SdCardDbHelper(DatabaseContext dbContext)
	{
		// The version stays 1, so schema changes go in onOpen rather than onUpgrade.
		super(dbContext, DATABASE_NAME, null, 1);
	}

	@Override
	public final void onOpen(SQLiteDatabase db)
	{
		super.onOpen(db);

		// SQLiteOpenHelper runs onCreate before onOpen on a new database, so user normally exists
		// here. Each ALTER runs only if its column name is not found, and existing rows get NULL,
		// or '' where a default is given.
		if (hasTable(db, "user"))
		{
			if (!hasColumn(db, "token"))
			{
				String sql = "ALTER TABLE `user` ADD COLUMN token TEXT;";
				db.execSQL(sql);
			}
			if (!hasColumn(db, "online"))
			{
				String sql = "ALTER TABLE `user` ADD COLUMN online  TINYINT(1);";
				db.execSQL(sql);
			}
			if (!hasColumn(db, "mobile"))
			{
				String sql = "ALTER TABLE `user` ADD COLUMN mobile TEXT;";
				db.execSQL(sql);
			}
			if (!hasColumn(db, "foreign_token"))
			{
				String sql = "ALTER TABLE `user` ADD COLUMN foreign_token TEXT default '';";
				db.execSQL(sql);
			}

			if (!hasColumn(db, "email"))
			{
				String sql = "ALTER TABLE `user` ADD COLUMN email TEXT default '';";
				db.execSQL(sql);
			}

			if (!hasColumn(db, "firstpay"))
			{
				String sql = "ALTER TABLE `user` ADD COLUMN firstpay TEXT default '';";
				db.execSQL(sql);
			}

			if (!hasColumn(db, "isnewfor5"))
			{
				String sql = "ALTER TABLE `user` ADD COLUMN isnewfor5 TEXT default '';";
				db.execSQL(sql);
			}

			if (!hasColumn(db, "isnewfor15"))
			{
				String sql = "ALTER TABLE `user` ADD COLUMN isnewfor15 TEXT default '';";
				db.execSQL(sql);
			}

			if (!hasColumn(db, "isnewforone"))
			{
				String sql = "ALTER TABLE `user` ADD COLUMN isnewforone TEXT default '';";
				db.execSQL(sql);
			}

			if (!hasColumn(db, "isnewfor10"))
			{
				String sql = "ALTER TABLE `user` ADD COLUMN isnewfor10 TEXT default '';";
				db.execSQL(sql);
			}

			if (!hasColumn(db, "isnewfor30"))
			{
				String sql = "ALTER TABLE `user` ADD COLUMN isnewfor30 TEXT default '';";
				db.execSQL(sql);
			}

			if (!hasColumn(db, "isguest"))
			{
				String sql = "ALTER TABLE `user` ADD COLUMN isguest TEXT default '';";
				db.execSQL(sql);
			}
		}

		// Creating downloadInfo here means any database that lacks it gains it on the next open,
		// whatever its version.
		if (!hasTable(db, "downloadInfo"))
		{
			String sql = "create table IF NOT EXISTS" + " downloadInfo (" + "_id integer PRIMARY KEY AUTOINCREMENT," +
					"state TINYINT(1), " + "isInstall  TINYINT(1),"
					+ "isCover TINYINT(1) ," + "appId VARCHAR(20) NOT NULL," + "apkName VARCHAR(20) NOT NULL,"
					+ "fileName VARCHAR(20) ," + "targetFolder VARCHAR(20) ,"
					+ "packgeName VARCHAR(20) NOT NULL," + "url VARCHAR(100) NOT NULL,"
					+ "targetPath  VARCHAR(100) NOT NULL," + "downloadLength NUMBER(100) NOT NULL DEFAULT 0,"
					+ "totalLength NUMBER(100) DEFAULT 0)";
			db.execSQL(sql);
		}
	}

	public static boolean hasTable(SQLiteDatabase db, String tableName)
	{
		// A null or closed database yields false instead of an exception.
		if (db == null || !db.isOpen())
		{
			return false;
		}
		boolean ret = false;
		Cursor cursor = null;
		try
		{
			// Counts table entries with this name; a query error also yields false.
			cursor = db.rawQuery("select count(*) from sqlite_master where type='table' and name = ? ",
				new String[] { tableName });
			if (cursor != null && cursor.moveToNext())
			{
				int count = cursor.getInt(0);
				if (count > 0)
				{
					ret = true;
				}
			}
		}
		catch (Exception e)
		{
			ret = false;
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		return ret;
	}

	public static boolean hasColumn(SQLiteDatabase db, String column)
	{
		boolean ret = false;
		Cursor cursor = null;
		try
		{
			// Always checks table user, returning true when its stored CREATE text contains column
			// as a substring through LIKE, which ignores ASCII case. ALTER TABLE rewrites that
			// text, so columns added in onOpen are found. A null db throws inside the try and
			// yields false.
			cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?",
				new String[] { "user", "%" + column + "%" });
			if (cursor != null && cursor.moveToFirst())
			{
				ret = true;
			}
		}
		catch (Exception e)
		{
			ret = false;
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		return ret;
	}

	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		createTables(db);
	}

	public static void createTables(SQLiteDatabase db)
	{
		Log.e("SdCardDBHelper", "开始创建数据库表");
		// SQL errors are logged and swallowed, so a failed creation does not stop the helper from
		// opening.
		try
		{
			LogUtil.e("SdCardDBHelper", "---oncreate---");
			String sql = "create table IF NOT EXISTS  user(_id integer PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,logintime  TEXT NOT NULL,  status TEXT NOT NULL,sid TEXT ,uid TEXT NOT NULL )";

			db.execSQL(sql);
			LogUtil.e("SdCardDBHelper", "创建离线所需数据库表成功");
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			LogUtil.e("SdCardDBHelper", "创建离线所需数据库表失败");
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Only re-runs createTables, which IF NOT EXISTS makes harmless on an existing table; new
		// columns come from onOpen.
		createTables(db);
	}

	/**
	 * Overriding with an empty body keeps SQLiteOpenHelper's default, which rejects a lower
	 * version, from failing the open.
	 */
	@Override
	public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Downgrades are ignored
	}
}
