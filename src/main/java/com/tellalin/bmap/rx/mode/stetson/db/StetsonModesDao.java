/*
 * Stores modes in the SQLite table stetson_modes for the ModelDao base class. fromCursor and
 * toContentValues map columns to and from Mode, and the two must be kept in step. The singleton's
 * helper calls seedDefaults when it creates the table, filling it from a bundled JSON resource.
 * Work scheduled through getScheduler runs on one shared background thread.
 */
package com.tellalin.bmap.rx.mode.stetson.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tellalin.bmap.rx.R;
import com.tellalin.bmap.rx.mode.ModelDao;
import com.tellalin.bmap.rx.mode.stetson.model.Mode;
import com.tellalin.bmap.rx.mode.stetson.model.ModeCollection;
import com.tellalin.bmap.rx.util.ThreadPriorityFactory;
import com.google.gson.Gson;

import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;

import java.util.Collection;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.tellalin.bmap.rx.hearing.Presets;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class StetsonModesDao extends ModelDao<Mode>
{
    /**
     * A single thread runs database work scheduled through getScheduler one task at a time.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadPriorityFactory());
	private static StetsonModesDao instance;

	public static void set(StetsonModesDao instance)
	{
		StetsonModesDao.instance = instance;
	}

	/**
	 * The context is captured in the seeding callback, so the JSON resource is read only when the
	 * helper actually creates the table.
	 */
	public static StetsonModesDao getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new StetsonModesDao(context, (db) -> seedDefaults(db, context.getString(R.string.default_stetson_modes_json)));
		}

		return instance;
	}

    /**
     * Each mode gets order 0, 1, 2… in JSON order, and epoch-zero created and modified dates. All
     * inserts share one transaction, which is committed only if every insert returns a row id. A
     * failed insert or any Throwable rolls back the whole seed without rethrowing.
     */
    static void seedDefaults(SQLiteDatabase db, String json)
    {
        Collection<Mode> seed = new Gson().fromJson(json, ModeCollection.class).getModes();

        ContentValues values = new ContentValues();

        db.beginTransaction();
        int i = 0;
        boolean succ = true;
        final Date defaultDate = new Date(0);

        try
        {
            for (Mode m : seed)
            {
                m.setOrder(i++);
                m.setDateCreated(defaultDate);
                m.setDateModified(defaultDate);
                // One ContentValues object is reused, so it is cleared before each row to keep no
                // values from the previous mode.
                values.clear();
                toContentValues(m, values);

                if (db.insert("stetson_modes", null, values) == -1)
                {
                    succ = false;
                }
            }
        }
        catch (Throwable throwaway)
        {
            succ = false;
        }
        finally
        {
            if (succ)
            {
                db.setTransactionSuccessful();
            }

            db.endTransaction();
        }
    }

    private StetsonModesDao(Context context, SchemaCallback callback)
	{
		super(new StetsonModesDbHelper(context, callback));
	}

	@Override
	protected Mode fromCursor(Cursor cursor)
	{
        final String modeId = cursor.getString(getColumnIndex(cursor, "mode_id"));
        final String uuid = cursor.getString(getColumnIndex(cursor, "mode_uuid"));
        final String name = cursor.getString(getColumnIndex(cursor, "name"));
        final String iconId = cursor.getString(getColumnIndex(cursor, "icon_id"));
        // Each mute column ORs its own payload bit into the flag; with both columns nonzero the
        // flag is ONE | TWO.
        byte mutingFlag = 0;
        if (cursor.getInt(getColumnIndex(cursor, "mute_left")) != 0)
        {
            mutingFlag |= HearingAssistancePackets.MutingSetting.ONE.getPayload();
        }
        if (cursor.getInt(getColumnIndex(cursor, "mute_right")) != 0)
        {
            mutingFlag |= HearingAssistancePackets.MutingSetting.TWO.getPayload();
        }

        // Column names differ from the builder's setters: volume goes to windowStart, tone to
        // windowEnd, balance to sensitivity. toContentValues writes them back from getWorldVolume,
        // getTone and getBalance.
        Presets presets = new Presets.Builder()
            .setWindowStart(cursor.getInt(getColumnIndex(cursor, "volume")))
            .setWindowEnd(cursor.getInt(getColumnIndex(cursor, "tone")))
            .setMode(mutingFlag)
            .setDirectionality(cursor.getInt(getColumnIndex(cursor, "directionality")))
            .setSensitivity(cursor.getInt(getColumnIndex(cursor, "balance"))).build();

        Mode model = Mode.create(modeId, uuid, name, iconId, presets);

        model.setDateCreated(new Date(cursor.getLong(getColumnIndex(cursor, "created"))));
        model.setDateModified(new Date(cursor.getLong(getColumnIndex(cursor, "modified"))));
		model.setOrder(cursor.getInt(getColumnIndex(cursor, "_order_")));
		// Nonzero counts as marked; toContentValues writes this column from isDirty().
		model.setMarkedForDeletion(cursor.getInt(getColumnIndex(cursor, "_mark_deleted_")) != 0);

        return model;
	}

	@Override
	protected void toValues(Mode item, ContentValues values)
	{
        toContentValues(item, values);
	}

    /**
     * Static so that seedDefaults can use it while the DAO is still being built. Dates are stored
     * as epoch milliseconds and booleans as 1 or 0.
     */
    private static void toContentValues(Mode item, ContentValues values)
    {
        values.put("mode_id", item.getId());
        values.put("mode_uuid", item.getUUID());
        values.put("name", item.getName());
        values.put("icon_id", item.getIconId());
        values.put("created", item.getDateCreated().getTime());
        values.put("modified", item.getDateModified().getTime());
        values.put("volume", item.getWorldVolume());
        values.put("tone", item.getTone());
        values.put("balance", item.getBalance());
        values.put("mute_left", item.isMuteLeft() ? 1 : 0);
        values.put("mute_right", item.isMuteRight() ? 1 : 0);
        values.put("directionality", item.getDirectionality());
        values.put("_order_", item.getOrder());
        values.put("_mark_deleted_", item.isDirty() ? 1 : 0);
    }

	@Override
	protected String getTableName()
	{
		return "stetson_modes";
	}

	/**
	 * Rows are matched on the mode_id column, not the SQLite _id key.
	 */
	@Override
	protected String getWhereIdClause()
	{
        return "mode_id = ?";
	}

    /**
     * Wraps the shared single-thread executor, so every subscriber on this scheduler uses the same
     * thread.
     */
    @Override
    public Scheduler getScheduler()
    {
        return Schedulers.from(executor);
    }
}
