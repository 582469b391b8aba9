package com.tellalin.bmap.rx.mode;

/**
 * Base model for data objects saved to local storage
 */
public interface Record<M extends Record<?>> extends Cloneable {

    /**
     * Key for the DAO's id WHERE clause and for ModelManager's in-memory map; a record with the
     * same id replaces the earlier one.
     */
    String getId();

    /**
     * ModelManager.findByName calls equals on this, so stored records must not return null.
     */
    String getName();

    /**
     * A sort order for the record. This is used when listing records.
     *
     * @return the sort order of this record.
     */
    int getOrder();

    /**
     * A UUID for the record.
     *
     * @return the UUID of this record.
     */
    String getUUID();

    /**
     * Create a copy of this record.
     *
     * @return a new instance with data populated from this record.
     */
    M copy();

    /**
     * Get the last modified time for this record. This is used to pick the newer record when
     * merging records.
     *
     * @return the last modified time.
     */
    long getVersionTime();

    /**
     * @return true if this is a dirty record.
     */
    boolean isDirty();

    /**
     * Mark this record against another version of it, or pass null if there is none. Used when
     * merging two collections of records.
     *
     * @param copy the other version of this record, or null.
     */
    void setDirty(M copy);
}
