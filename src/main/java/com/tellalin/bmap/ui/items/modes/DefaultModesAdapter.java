/*
 * Shows modes in a list, with one blank spacer row inserted at position 4 once there are more than
 * four modes, so the first four modes sit above it and the rest below. getOffset and getPosition
 * convert between adapter positions and mode indexes around that spacer. getItemId chooses the
 * spacer, a system mode row or another mode row, and getViewClass maps each to a view type.
 * Selection is exclusive: selecting a row first clears every other bound holder and the selection
 * array.
 */
package com.tellalin.bmap.ui.items.modes;

import com.tellalin.bmap.rx.mode.stetson.model.Mode;
import com.tellalin.bmap.ui.AppResources;
import com.tellalin.bmap.ui.hearing.SelectableItem;
import com.tellalin.bmap.ui.hearing.SelectableListAdapter;
import com.tellalin.bmap.ui.items.ItemAdapter;

import java.util.Arrays;

/**
 * Adapts items for views with a data model type of {@link Mode}.
 */
public class DefaultModesAdapter extends SelectableListAdapter<Mode, Object> {

    public DefaultModesAdapter(AdapterListener listener) {
        super(listener);
    }

    @Override
    public int getItemCount() {
        int modes = items.size();
        // Example: 6 modes give 7 rows, with the spacer at 4 and modes 4 and 5 at positions 5 and
        // 6; with four or fewer modes there is no spacer.
        return modes > 4 ? modes + 1 : modes;
    }

    @Override
    public Object getItem(int position) {
        return getMode(position);
    }

    @Override
    public int getItemId(int position) {
        // Position 4 is tested first because getOffset returns -1 for it.
        if (position == 4) return 1;
        Mode m = items.get(getOffset(position));
        // System modes use the named view; all other modes use the icon-and-name view.
        return m.isSystemMode() ? 2 : 3;
    }

    public Mode getMode(int position) {
        position = getOffset(position);
        // The spacer position maps to -1 and gives null.
        return position >= 0 ? items.get(position) : null;
    }

    public <C> Class<C> getViewClass(int viewType) {
        switch (viewType) {
            case 1: return (Class<C>) SelectableItem.SelectionListener.class;
            case 2: return (Class<C>) NamedModeHolder.NamedModeView.class;
            // Any other type, including 3, uses the default mode view.
            default: return (Class<C>) DefaultModeHolder.DefaultModeView.class;
        }
    }

    @Override
    public void setItemSelected(int position, boolean selected) {
        if (selected) {
            // Holders are cleared before the array is reset and before the base call, so the base
            // class starts from an array with nothing selected.
            forEachListener(holder -> deselectOthers(holder, position));
            Arrays.fill(selections, false);
        }
        super.setItemSelected(position, selected);
    }

    private void deselectOthers(ItemAdapter.ItemHolder<?,?> holder, int position) {
        // Compares the holder's getDataIndex with the position passed to setItemSelected.
        if (holder.getDataIndex() != position) {
            ((SelectableItem) holder).setSelected(false);
        }
    }

    @Override
    public int getPosition(int offset) {
        // Mode indexes of 4 and above skip the spacer; offset 4 becomes position 5.
        return offset >= 4 ? offset + 1 : offset;
    }

    @Override
    public int getOffset(int position) {
        // Position 4 is the spacer and gives -1; positions above it move back by one.
        if (position >= 4)
            position = position > 4 ? position - 1 : -1;
        return position;

    }

    public static class DefaultModeHolder extends SelectableItem<DefaultModeHolder.DefaultModeView, Mode> {

        @Override
        public void bind(DefaultModeView view, Mode data, int position) {
            super.bind(view, data, position);
            view.setIconAndName(data.getIconId(), data.getName());
            view.onSelectedChanged(isSelected());
        }

        public interface DefaultModeView extends SelectableItem.SelectionListener {
            void setIconAndName(String iconId, String name);
        }
    }

    /**
     * Spacer row: its bind does nothing, not even the base class binding.
     */
    public static class EmptyHolder extends SelectableItem<SelectableItem.SelectionListener, Object> {
        @Override
        public void bind(SelectableItem.SelectionListener view, Object data, int position) { }
    }

    public static class NamedModeHolder extends SelectableItem<NamedModeHolder.NamedModeView, Mode> {
        @Override
        public void bind(NamedModeView view, Mode data, int position) {
            super.bind(view, data, position);
            String id = data.getId();
            // The four known ids choose a bundled icon and title; any other id leaves the title as
            // it was but still refreshes the selection.
            if ("1".equals(id)) {
                view.setTitle(AppResources.Drawables.focused_conversation_bubble, AppResources.MarketingNames.default_mode_name_focused);
            } else if ("2".equals(id)) {
                view.setTitle(AppResources.Drawables.group_conversation_bubble, AppResources.MarketingNames.default_mode_name_group);
            } else if ("3".equals(id)) {
                view.setTitle(AppResources.Drawables.music_mode_bubble, AppResources.MarketingNames.default_mode_name_music);
            } else if ("4".equals(id)) {
                view.setTitle(AppResources.Drawables.tv_mode_bubble, AppResources.MarketingNames.default_mode_name_television);
            }
            view.onSelectedChanged(isSelected());
        }

        public interface NamedModeView extends SelectableItem.SelectionListener {
            void setTitle(int iconId, int titleId);
        }
    }
}
