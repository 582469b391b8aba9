/*
 * Holds a list of items with a parallel boolean array of selection flags and forwards changes to
 * an AdapterListener. It also tracks holders bound to it. Holders reach the adapter through
 * addListener and report selection back through setItemSelected and notifyItemUpdated.
 */
package com.tellalin.bmap.ui.hearing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import com.tellalin.bmap.ui.items.ItemAdapter;

import rx.functions.Action1;
import rx.functions.Func1;

public abstract class SelectableListAdapter<D, I> implements ItemAdapter<D, I> {

    /**
     * A HashSet, so adding the same holder twice keeps one entry, but addListener still re-binds
     * it.
     */
    private Collection<ItemAdapter.ItemHolder<?, D>> listeners;
    protected List<D> items = new ArrayList<>(0);
    /**
     * Same length as items and reallocated all false by setData; null until the first setData,
     * which makes every selection method a no-op.
     */
    protected boolean[] selections;
    protected final AdapterListener listener;

    public interface AdapterListener {
        void onDataChanged();

        void onSelectionChanged();

        void onItemUpdated(int position);
    }

    protected SelectableListAdapter(AdapterListener listener) {
        this.listeners = new HashSet<>();
        this.listener = listener;
    }

    public void setData(List<? extends D> data) {
        // Null data becomes an empty list. Otherwise the caller's list itself is kept, so later
        // changes to it are seen here but not by selections.
        items = data != null ? (List<D>) data : new ArrayList<>(0);
        selections = new boolean[items.size()];
        listener.onDataChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public I getItem(int position) {
        return (I) items.get(position);
    }

    /**
     * Uses Objects.equals, so a null argument matches the first null element; returns the first
     * match or -1.
     */
    public int indexOf(D item) {
        for (int i = 0; i < items.size(); i++) {
            if (Objects.equals(item, items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Several flags may be true, since select never clears others. The lowest selected index wins,
     * and null means none is selected or no data has been set.
     */
    public D getSelectedItem() {
        if (selections != null) {
            for (int i = 0; i < selections.length; i++) {
                if (selections[i]) {
                    return items.get(i);
                }
            }
        }

        return null;
    }

    /**
     * Marks an item as selected.
     *
     * @return The index of the selected item.
     */
    public int select(D item) {
        // With items [a, b, c], select(b) gives index 1 and sets selections[1] to true. A bound
        // holder at index 1 that was not yet selected then calls setItemSelected(1, true) again,
        // so onSelectionChanged can fire twice.
        int index = indexOf(item);
        if (index < 0) {
            return -1;
        }

        setItemSelected(index, true);

        Collection<ItemAdapter.ItemHolder<?, D>> select = filterListeners(holder ->
                holder.getDataIndex() == index);

        // Only the first matching holder is updated, in HashSet iteration order.
        if (!select.isEmpty()) {
            ((SelectableItem) select.iterator().next()).setSelected(true);
        }

        return index;
    }

    public boolean isSelected(int position) {
        // Positions out of range, or any position before setData, report false instead of
        // throwing.
        return selections != null && position >= 0 && position < selections.length
                ? selections[position] : false;
    }

    public void addListener(ItemAdapter.ItemHolder<?, D> item) {
        listeners.add(item);
        item.bind(this);
    }

    public void forEachListener(Action1<? super ItemAdapter.ItemHolder<?, D>> action) {
        for (ItemAdapter.ItemHolder<?, D> holder : listeners) {
            if (holder.getDataIndex() >= 0) {
                action.call(holder);
            }
        }
    }

    /**
     * Holders with a negative dataIndex are skipped before the filter runs. Matches are cast to P
     * unchecked, so a wrong P fails only when an element is used.
     */
    public <P extends ItemAdapter.ItemHolder<?, D>> Collection<P> filterListeners(
            Func1<? super ItemAdapter.ItemHolder<?, D>, Boolean> filter) {
        Collection<P> passed = new ArrayList();
        for (ItemAdapter.ItemHolder<?, D> holder : listeners) {
            if (holder.getDataIndex() >= 0) {
                if (filter.call(holder)) {
                    passed.add(((P) holder));
                }
            }
        }

        return passed;
    }

    public void setItemSelected(int position, boolean selected) {
        // Out-of-range positions, and every position before setData, are ignored without notifying
        // the listener.
        if (position >= 0 && selections != null && position < selections.length) {
            selections[position] = selected;
            listener.onSelectionChanged();
        }
    }

    public void notifyItemUpdated(int position) {
        if (position >= 0 && selections != null && position < selections.length) {
            listener.onItemUpdated(position);
        }
    }

    /**
     * Every position reports id 0, and getPosition and getOffset below return their input
     * unchanged.
     */
    public int getItemId(int position) {
        return 0;
    }

    public int getPosition(int position) {
        return position;
    }

    public int getOffset(int position) {
        return position;
    }
}
