package com.tellalin.bmap.rx.mode;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collection;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Data Access Object for managing models in the local database.
 * <p>
 * Try not to use the DAO directly. Use the {@link ModelManager} on top of this to also get access to
 * enable change notifications and other RX bits.
 *
 * @see ModelManager
 */
public abstract class ModelDao<M extends Record<M>> {

    /**
     * Opened lazily by getDb(); volatile so the double-checked lock there publishes the opened
     * database to other threads.
     */
    private final SQLiteOpenHelper helper;
    private final String tableName;
    private final String whereIdClause;
    private volatile SQLiteDatabase database;

    /**
     * Both abstract getters run here, before the subclass constructor body, so they must not
     * depend on subclass fields.
     */
    protected ModelDao(SQLiteOpenHelper helper) {
        this.helper = helper;
        tableName = getTableName();
        whereIdClause = getWhereIdClause();
    }

    /**
     * By default you get the Computation scheduler. If your Dao needs specific
     * {@link Scheduler} then override this in the subclass. It will be used in the
     * {@link ModelManager}.
     *
     * @return if not overridden will be the {@link Schedulers#computation() computation scheduler}
     */
    public Scheduler getScheduler() {
        return Schedulers.computation();
    }

    /**
     * Updates when a row with this id exists, otherwise inserts. Returns true only if exactly one
     * row was updated or the insert produced a row id.
     */
    public boolean save(M model) {
        ContentValues values = new ContentValues();
        toValues(model, values);
        SQLiteDatabase database = getDb();
        boolean exists = exists(model);
        if (exists)
            return database.update(tableName, values, whereIdClause, new String[] {model.getId()}) == 1;
        return database.insert(tableName, null, values) != -1;
    }

    private boolean exists(M model) {
        // Used only to test whether a row exists; try-with-resources closes the cursor.
        try (Cursor cursor = getDb().query(tableName, null, whereIdClause, new String[] { model.getId() }, null, null, null)) {
            return cursor.moveToNext();
        }
    }

    /**
     * All saves share one transaction, which is committed only if every save succeeded, so one
     * failure rolls back all of them. An empty collection returns true.
     */
    public boolean saveAll(Collection<M> collection) {
        SQLiteDatabase database = getDb();
        database.beginTransaction();
        boolean success = true;
        try {
            for (M model : collection) {
                if (!save(model)) {
                    success = false;
                }
            }
            if (success)
                database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return success;
    }

    /**
     * Returns false when no row has this id.
     */
    public boolean deleteById(String id) {
        return getDb().delete(tableName, whereIdClause, new String[] {id}) == 1;
    }

    /**
     * Returns true whatever number of rows was removed, including none.
     */
    public boolean deleteAll() {
        getDb().delete(tableName, null, null);
        return true;
    }

    public Collection<M> loadAll() {
        try (Cursor cursor = getDb().query(tableName, null, null, null, null, null, null)) {
            return readAll(cursor);
        }
    }

    /**
     * The cursor must sit before the first row. An empty result gives an empty list, never null.
     */
    private Collection<M> readAll(Cursor cursor) {
        Collection<M> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            M record = fromCursor(cursor);
            list.add(record);
        }
        return list;
    }

    /**
     * Create a model from a cursor. The cursor should be positioned on the row being read.<br/>
     * Use {@link #getColumnIndex(Cursor, String)} to read the correct columns.
     *
     * @param cursor the cursor to read
     * @return a new Model instance with data from the cursor
     */
    protected abstract M fromCursor(Cursor cursor);

    /**
     * Save the model data to a ContentValues struct. This will be used to save records to the db.
     * Be sure to map <em>all</em> fields to your database table columns.
     *
     * @param model  the data to map
     * @param values where to save the data
     */
    protected abstract void toValues(M model, ContentValues values);

    /**
     * The table name to use for local storage of these records. This must be the same as a table
     * within the {@link SQLiteOpenHelper open helper} passed to the constructor.
     *
     * @return the name of the table to use
     */
    protected abstract String getTableName();

    /**
     * The WHERE clause string that will match against an id field. This should be e.g.
     * "_id = ?" and return the same as {@link Record#getId()} for each record.
     *
     * @return the id matching where clause
     */
    protected abstract String getWhereIdClause();

    /**
     * Get a cursor column index. Used when reading a model from a cursor.
     *
     * @param cursor  the cursor to read from
     * @param columnName the name of the column to get
     * @return a column index that reads from the model table
     * @see #fromCursor(Cursor)
     * @see #getTableName()
     */
    protected static int getColumnIndex(Cursor cursor, String columnName) {
        // Returns -1 when the cursor has no such column.
        return cursor.getColumnIndex(columnName);
    }

    /**
     * Double-checked locking opens the writable database at most once per DAO.
     */
    private SQLiteDatabase getDb() {
        if (database == null) {
            synchronized (this) {
                if (database == null) {
                    database = helper.getWritableDatabase();
                }
            }
        }
        return database;
    }

    /**
     * Callback that is handed a {@link SQLiteDatabase}.
     */
    public interface SchemaCallback {
        void create(SQLiteDatabase db);
    }
}
