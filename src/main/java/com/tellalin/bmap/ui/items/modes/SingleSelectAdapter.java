/*
 * Lists mode icons so that selecting one icon clears the rest: setItemSelected first turns off
 * every other bound holder and resets the selection array, then the base class records the new
 * choice. IconHolder draws an icon with its selected state and clears the icon on unbind.
 */
package com.tellalin.bmap.ui.items.modes;

import com.tellalin.bmap.ui.hearing.SelectableItem;
import com.tellalin.bmap.ui.hearing.SelectableListAdapter;
import com.tellalin.bmap.ui.mode.select.ModeIcon;
import com.tellalin.bmap.ui.items.ItemAdapter;

import java.util.Arrays;

/**
 * Adapts items for views with a data model type of {@link ModeIcon}.
 * Groups selection so that selecting an item deselects all other items.
 */
public class SingleSelectAdapter extends SelectableListAdapter<ModeIcon, ModeIcon> {

    public SingleSelectAdapter(SelectableListAdapter.AdapterListener listener) {
        super(listener);
    }

    @Override
    public void setItemSelected(int position, boolean selected) {
        if (selected) {
            // Deselection runs before the array is cleared and before the base call, so the base
            // class starts from an array with nothing selected.
            forEachListener(holder -> deselectOthers(holder, position));
            Arrays.fill(selections, false);
        }
        super.setItemSelected(position, selected);
    }

    private void deselectOthers(ItemAdapter.ItemHolder<?,?> holder, int position) {
        if (holder.getDataIndex() != position) {
            ((SelectableItem) holder).setSelected(false);
        }
    }

    /**
     * Renders a {@link ModeIcon}.
     */
    public static class IconHolder extends SelectableItem<IconHolder.IconView, ModeIcon> {

        @Override
        public void bind(IconView view, ModeIcon i, int position) {
            super.bind(view, i, position);
            view.setIcon(i.drawableResId);
            // Selection is redrawn on each bind so the view shows this item's state, not the state
            // of the last item it displayed.
            view.onSelectedChanged(isSelected());
        }

        @Override
        public void unbind() {
            // Sets icon 0 on the view still held in item, before the base class unbinds.
            item.setIcon(0);
            super.unbind();
        }

        public interface IconView extends SelectableItem.SelectionListener {
            void setIcon(int iconId);
        }
    }
}
