package com.tellalin.bmap.ui.items;

/**
 * Binds a domain model to an item view.
 *
 * @param <D> the type of domain model which represents items in the adapter.
 */
public interface ItemAdapter<D, I> {

    /**
     * Counts every row the adapter shows, which may include rows that are not backed by a data
     * item.
     */
    int getItemCount();

    /**
     * Binds a domain model to a view.
     *
     * @param <I> the type of view which can display items in the adapter.
     */
    interface ItemHolder<I, D> {
        void bind(ItemAdapter<D, ?> adapter);
        D getData();
        /**
         * Single-select adapters compare this against an adapter position to decide which holders
         * to deselect.
         */
        int getDataIndex();
    }
}
