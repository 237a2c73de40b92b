/*
 * Wraps a Context so that database files live under CacheDirs.rootDir and are opened there.
 * getDatabasePath places the file, creating an empty one when needed, and both
 * openOrCreateDatabase overloads go through it.
 */
package app.storage;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;

import app.sdk.support.CacheDirs;

public final class DatabaseContext extends ContextWrapper
{
	/**
	 * Holds the result of the latest getDatabasePath call: true if the file existed or was just
	 * created.
	 */
	public boolean fileCreated = false;

	public DatabaseContext(Context base)
	{
		super(base);
	}

	@Override
	public final File getDatabasePath(String name)
	{
		// When rootDir is missing, a fixed folder with download and cache subfolders is made under
		// the external files directory.
		if (!CacheDirs.rootDir.exists())
		{
			File baseDir = new File(getExternalFilesDir(null), "anfengdatabase");
			for (File f : new File[] { baseDir,
					new File(baseDir, "download"),
					new File(baseDir, "cache") })
				if (!f.exists())
					f.mkdirs();
		}

		String dbDir = CacheDirs.rootDir.getPath();
		String dbPath = dbDir + "/" + name;
		fileCreated = false;
		File result = new File(dbPath);
		if (!result.exists())
		{
			try
			{
				fileCreated = result.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			fileCreated = true;
		}
		// Throws when createNewFile returned false or threw.
		if (fileCreated)
		{
			return result;
		}
		else throw new SQLiteCantOpenDatabaseException("cannot create " + dbPath);
	}

	@Override
	public final SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory)
	{
		// The mode, factory and errorHandler arguments are ignored, and no cursor factory is
		// passed.
		return SQLiteDatabase
				.openOrCreateDatabase(this.getDatabasePath(name), null);
	}

	@Override
	public final SQLiteDatabase openOrCreateDatabase(String name, int mode,
		SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler)
	{
		return SQLiteDatabase
				.openOrCreateDatabase(this.getDatabasePath(name), null);
	}
}
