/*
 * Shows the user's modes in a RecyclerView and hands all data work to a ModesAdapter presenter.
 * Item count, view type, item and offset all come from the presenter, and the view type picks one
 * of three row holders: the fixed grid of main modes, a mode-count label, or a draggable
 * custom-mode row. Moves, removals, undo and mode selection go to the presenter and are reported
 * to a ModeEditListener. The presenter gets this adapter as its callback, whose notify methods map
 * to RecyclerView change notifications, and it stays connected only while the adapter is attached.
 */
package com.tellalin.bosehear.modes.mymodes;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.tellalin.bmap.rx.logging.EventLogger;
import com.tellalin.bmap.rx.mode.stetson.model.Mode;
import com.tellalin.bmap.ui.callbacks.ModeChangeListener;
import com.tellalin.bmap.ui.items.modes.ModesAdapter;
import com.tellalin.bmap.ui.mode.select.ModeIcon;
import com.tellalin.bosehear.PresenterViewHolder;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.utils.ModesReorderCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MyModesAdapter extends RecyclerView.Adapter<PresenterViewHolder> implements ModesAdapter.ModesPresenter, ModeChangeListener, ModesReorderCallback.ReorderableAdapter {

    private final ModesAdapter presenter;
    /**
     * Number of RecyclerViews this adapter is currently attached to; starts at 0.
     */
    private int attachCount;
    private ItemTouchHelper itemTouchHelper;
    private ModeEditListener modeEditListener;

    MyModesAdapter(ArrayList<Mode> listOfModes, ArrayList<Mode> deletedModes, ItemTouchHelper itemTouchHelper, ModeEditListener modeEditListener) {
        presenter = new ModesAdapter(this, deletedModes);
        this.itemTouchHelper = itemTouchHelper;
        this.modeEditListener = modeEditListener;
        // Runs last so that any callback the presenter makes while taking the list finds
        // itemTouchHelper and modeEditListener already set.
        presenter.setData(listOfModes);
    }

    @Override
    public PresenterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is the value getItemViewType took from the presenter, turned back into the view
        // interface that row must implement.
        Class viewClass = presenter.getViewClass(viewType);

        // Any class other than the list and number views falls through, so an unrecognised class
        // gets a CustomModeViewHolder rather than an error.
        if (ModesAdapter.ListHolder.ListView.class.equals(viewClass))
            return new MainModesViewHolder(inflater, parent, this);
        else if (ModesAdapter.NumberHolder.NumberView.class.equals(viewClass))
            return new ModesCountViewHolder(inflater, parent);
        else
            return new CustomModeViewHolder(inflater, parent, itemTouchHelper, this);
    }

    @Override
    public void onBindViewHolder(PresenterViewHolder holder, int position) {
        // The presenter's offset is passed along with the item; CustomModeViewHolder also uses
        // this call to reset its foreground.
        holder.bindItem(presenter.getItem(position), presenter.getOffset(position));
    }

    @Override
    public int getItemCount() {
        return presenter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The presenter's item id doubles as the view type, so it must be a value getViewClass
        // accepts.
        return presenter.getItemId(position);
    }

    // The presenter stays connected while at least one RecyclerView uses this adapter.
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Example: attached to two RecyclerViews, the count goes 1 (connect), then 2; detaching
        // both goes 1, then 0 (disconnect).
        if (++attachCount == 1)
            presenter.connect();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (--attachCount == 0)
            presenter.disconnect();
    }

    @Override
    public void onSelectionChanged() {
    }

    @Override
    public void onDataChanged() {
        // A full refresh: every visible row is rebound, with no move or change animation.
        notifyDataSetChanged();
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        // Forwards to the presenter and the listener only; this method itself sends no
        // notification to RecyclerView.
        presenter.moveMode(fromPosition, toPosition);
        modeEditListener.onModesEdited();
    }

    @Override
    public void removeItem(int position) {
        // The delete must come first so getLastDeletedMode returns the mode just removed; the
        // listener then hears of the deletion before the general edit.
        presenter.deleteMode(position);
        notifyModeDeleted(presenter.getLastDeletedMode());
        modeEditListener.onModeDeleted();
        modeEditListener.onModesEdited();
    }

    void reloadModes() {
        // Asks the presenter to undo a deletion and reports the list as edited; unlike removeItem
        // it does not call onModeDeleted.
        presenter.undoDelete();
        modeEditListener.onModesEdited();
    }

    @Override
    public void notifyMoved(int fromPosition, int toPosition) {
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void notifyInserted(int position) {
        notifyItemInserted(position);
    }

    @Override
    public void notifyChanged(int position) {
        notifyItemChanged(position);
    }

    @Override
    public void notifyRemoved(int position) {
        notifyItemRemoved(position);
    }

    @Override
    public void onItemUpdated(int position) {
    }

    @Override
    public void onModeChanged(Mode mode) {
        // The listener is told about the new mode before the presenter's setModeOnStetson is
        // called with it.
        modeEditListener.onModeChanged(mode);
        presenter.setModeOnStetson(mode);
    }

    List<Mode> getListOfModes() {
        return presenter.getListOfModes();
    }

    Collection<Mode> getDeletedModes() {
        return presenter.getDeletedModes();
    }

    public interface ModeEditListener {
        void onModeDeleted();

        void onModesEdited();

        void onModeChanged(Mode mode);
    }

    public static class CustomModeViewHolder extends PresenterViewHolder<ModesAdapter.ModeHolder.ModeView, Mode> implements ModesAdapter.ModeHolder.ModeView {

        @BindView(R.id.custom_mode_icon_foreground)
        ImageView customModeIconForeground;
        @BindView(R.id.custom_mode_icon_background)
        ImageView customModeIconBackground;
        @BindView(R.id.custom_mode_name_foreground)
        TextView customModeNameForeground;
        @BindView(R.id.custom_mode_text_background)
        TextView customModeNameBackground;
        @BindView(R.id.foreground)
        View foreground;
        @BindView(R.id.background)
        View background;
        ItemTouchHelper itemTouchHelper;

        CustomModeViewHolder(LayoutInflater inflater, ViewGroup parent, ItemTouchHelper itemTouchHelper, ModeChangeListener changeListener) {
            // The row's presenter is a ModeHolder holding the adapter as its ModeChangeListener,
            // so the row can report mode changes back to the adapter.
            super(inflater.inflate(R.layout.custom_mode_layout, parent, false), new ModesAdapter.ModeHolder(changeListener));
            this.itemTouchHelper = itemTouchHelper;
        }

        @Override
        public void bindItem(Mode item, int offset) {
            super.bindItem(item, offset);
            // Called after super so the reset also applies to recycled rows: any horizontal offset
            // or fading left on the foreground is cleared, and the row starts in place and fully
            // opaque.
            resetForeground();
        }

        @OnTouch(R.id.gripper)
        boolean rearrangeModes() {
            // Starts a drag on every touch event it receives and consumes the event by returning
            // true.
            itemTouchHelper.startDrag(this);
            return true;
        }

        @OnClick(R.id.foreground)
        public void changeMode() {
            ((ModesAdapter.ModeHolder) getPresenter()).onClick();
        }

        @Override
        public void setIconAndName(String iconName, String modeName) {
            customModeNameForeground.setText(modeName);
            // Only the foreground name gets a spoken description, built from a format string with
            // the mode name.
            customModeNameForeground.setContentDescription(background.getResources().getString(R.string.button_append_string, modeName));
            customModeNameBackground.setText(modeName);
            // Foreground and background show the same icon and name, with both icons tinted black,
            // so the row looks the same whichever layer is showing.
            customModeIconForeground.setImageResource(ModeIcon.get(iconName).drawableResId);
            customModeIconForeground.setColorFilter(Color.BLACK);
            customModeIconBackground.setImageResource(ModeIcon.get(iconName).drawableResId);
            customModeIconBackground.setColorFilter(Color.BLACK);
        }

        public View getForeground() {
            return foreground;
        }

        public View getBackground() {
            return background;
        }

        public int getHeight() {
            return itemView.getHeight();
        }

        private void resetForeground() {
            foreground.setTranslationX(0);
            foreground.setAlpha(1);
        }
    }

    static class MainModesViewHolder extends PresenterViewHolder<ModesAdapter.ListHolder.ListView, List<Mode>> implements ModesAdapter.ListHolder.ListView {

        MainModesViewHolder(LayoutInflater inflater, ViewGroup parent, ModeChangeListener changeListener) {
            super(inflater.inflate(R.layout.main_modes_grid_layout, parent, false), new ModesAdapter.ListHolder(changeListener));
        }

        /**
         * The number passed to onItemClick is a position in the list the ListHolder presents, so
         * the four buttons (0 to 3) depend on that list's order.
         */
        @OnClick(R.id.focused_conversation_button)
        public void setFocusedConversationMode() {
            ((ModesAdapter.ListHolder) getPresenter()).onItemClick(0);
        }

        @OnClick(R.id.group_conversation_button)
        public void setGroupConversationMode() {
            ((ModesAdapter.ListHolder) getPresenter()).onItemClick(1);
        }

        @OnClick(R.id.music_button)
        public void setMusicMode() {
            ((ModesAdapter.ListHolder) getPresenter()).onItemClick(2);
        }

        @OnClick(R.id.television_button)
        public void setTelevisionMode() {
            ((ModesAdapter.ListHolder) getPresenter()).onItemClick(3);
        }
    }

    static class ModesCountViewHolder extends PresenterViewHolder<ModesAdapter.NumberHolder.NumberView, Integer> implements ModesAdapter.NumberHolder.NumberView {

        @BindView(R.id.number_of_modes)
        TextView numberOfModesText;

        ModesCountViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.number_of_modes_layout, parent, false), new ModesAdapter.NumberHolder());
        }

        @Override
        public void setValue(int value) {
            // The same count is formatted into two strings: the visible text and a separate
            // content description.
            String number = numberOfModesText.getResources().getString(R.string.number_of_modes, value);
            numberOfModesText.setText(number);
            numberOfModesText.setContentDescription(numberOfModesText.getResources()
                    .getString(R.string.personal_modes_count_content_description, value));
        }
    }

    /**
     * Logs a deletion event with the mode's name and a fixed product id string; a null mode logs
     * nothing.
     */
    private void notifyModeDeleted(Mode mode) {
        if (mode == null) {
            return;
        }

        EventLogger.get().logEventWithParams("Mode Deleted",
                new Pair<String, Object>("mode name", mode.getName()),
                new Pair<String, Object>("product id", "0x4015"));
    }
}
