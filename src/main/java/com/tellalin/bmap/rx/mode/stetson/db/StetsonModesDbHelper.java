/*
 * Opens the modes database, taking its file name and schema version from app resources. onCreate
 * builds the stetson_modes table and then runs the supplied schema callback. onUpgrade applies one
 * step for each version between the old and new versions.
 */
package com.tellalin.bmap.rx.mode.stetson.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tellalin.bmap.rx.R;
import com.tellalin.bmap.rx.mode.ModelDao;

public class StetsonModesDbHelper extends SQLiteOpenHelper
{
    /**
     * Run once after the table is created; StetsonModesDao passes a callback that seeds the
     * default modes.
     */
    private ModelDao.SchemaCallback callback;

	public StetsonModesDbHelper(Context context, ModelDao.SchemaCallback callback)
	{
		super(context, context.getString(R.string.stetson_modes_db_name), null, context.getResources().getInteger(R.integer.stetson_modes_db_version));
        this.callback = callback;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// These column names must match those used by StetsonModesDao.fromCursor and
		// toContentValues; _id is the row key SQLite assigns.
		db.execSQL("CREATE TABLE stetson_modes (\n" +
                   "_id INTEGER PRIMARY KEY, " +
                   "mode_id TEXT, " +
                   "mode_uuid TEXT, " +
                   "name TEXT, " +
                   "icon_id TEXT, " +
                   "created INTEGER, " +
                   "modified INTEGER, " +
                   "volume INTEGER, " +
                   "tone INTEGER, " +
                   "balance INTEGER, " +
                   "mute_left INTEGER, " +
                   "mute_right INTEGER, " +
                   "directionality INTEGER, " +
				   "_mark_deleted_ INTEGER, " +
				   "_order_ INTEGER ) ");

        // Runs only after CREATE TABLE, so the seed inserts have a table to write to.
        callback.create(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// The pre-increment skips the current version. Example: upgrading from 1 to 3 calls
		// upgradeStep with 2, then 3.
		for (int i = oldVersion; ++i <= newVersion; )
		{
			upgradeStep(db, i);
		}
	}

	private void upgradeStep(SQLiteDatabase db, int version)
	{
		// No migrations are defined for any version yet.
	}
}
