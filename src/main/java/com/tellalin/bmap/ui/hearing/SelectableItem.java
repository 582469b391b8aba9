/*
 * List row holder that keeps its bound view, data, position and selection. Changes are reported
 * both to the view's listener and to the owning SelectableListAdapter. The adapter must be
 * attached through bind(adapter) for selection to reach the adapter.
 */
package com.tellalin.bmap.ui.hearing;

import com.tellalin.bmap.ui.items.ItemAdapter;

public abstract class SelectableItem<T extends SelectableItem.SelectionListener, D> implements ItemAdapter.ItemHolder<T, D> {

    public interface SelectionListener {
        void onSelectedChanged(boolean selected);
    }

    protected T item;
    protected D data;

    /**
     * Null means unknown, which is the state after unbind; then the next setSelected always
     * notifies, even for false.
     */
    private Boolean selected;
    private SelectableListAdapter presenter;
    private int dataIndex;

    public void bind(T item, D data, int dataIndex) {
        this.item = item;
        this.data = data;
        this.dataIndex = dataIndex;
    }

    /**
     * A dataIndex of -1 makes the adapter's forEachListener and filterListeners skip this holder
     * until it is bound again.
     */
    public void unbind() {
        this.item = null;
        this.dataIndex = -1;
        this.data = null;
        this.selected = null;
    }

    @Override
    public D getData() {
        return data;
    }

    @Override
    public int getDataIndex() {
        return dataIndex;
    }

    /**
     * The adapter is told to refresh this position first. The selection is set only if not already
     * selected, so a second select just refreshes.
     */
    public void select() {
        notifyItemSelected(dataIndex);

        if (!isSelected()) {
            setSelected(true);
        }
    }

    public void setSelected(boolean selected) {
        // Notifies the item and then the adapter only on an actual change. Repeated calls with the
        // same value are ignored.
        if (this.selected == null || this.selected != selected) {
            this.selected = selected;
            notifyItemChanged();
            notifyPresenterSelection();
        }
    }

    public boolean isSelected() {
        return selected != null ? (boolean) selected : false;
    }

    @Override
    public void bind(ItemAdapter<D, ?> adapter) {
        // Any adapter passed here must be a SelectableListAdapter, or the cast throws
        // ClassCastException.
        this.presenter = (SelectableListAdapter) adapter;
    }

    protected final void notifyItemChanged() {
        if (item != null) {
            item.onSelectedChanged(selected);
        }
    }

    protected final void notifyPresenterSelection() {
        if (presenter != null) {
            presenter.setItemSelected(dataIndex, isSelected());
        }
    }

    protected final void notifyItemSelected(int position) {
        if (presenter != null) {
            presenter.notifyItemUpdated(position);
        }
    }
}
