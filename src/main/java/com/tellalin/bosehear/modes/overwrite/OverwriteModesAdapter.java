/*
 * Shows a mode list in a RecyclerView by delegating data, counts, view types and selection to a
 * DefaultModesAdapter. That inner adapter calls back through AdapterListener: data changes become
 * notifyDataSetChanged, and selection changes are posted once to the owner's ModeActionListener.
 * Item updates trigger an immediate save while the owner locks selection. Each created row
 * holder's presenter is registered with the inner adapter. onItemUpdated dereferences the
 * listener, so setListener must run before the inner adapter reports updates.
 */
package com.tellalin.bosehear.modes.overwrite;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.tellalin.bmap.rx.mode.stetson.model.Mode;
import com.tellalin.bmap.ui.hearing.SelectableItem;
import com.tellalin.bmap.ui.hearing.SelectableListAdapter;
import com.tellalin.bmap.ui.mode.select.ModeIcon;
import com.tellalin.bmap.ui.items.modes.DefaultModesAdapter;
import com.tellalin.bmap.ui.util.DrawableUtils;
import com.tellalin.bosehear.PresenterViewHolder;
import com.tellalin.bosehear.R;

import java.util.List;

class OverwriteModesAdapter extends RecyclerView.Adapter<PresenterViewHolder> implements SelectableListAdapter.AdapterListener {
    /**
     * Built with this adapter as its AdapterListener, and owns the mode data and the current
     * selection.
     */
    private final DefaultModesAdapter modeAdapter;
    /**
     * A Handler made with no arguments uses the looper of the constructing thread, so refreshTask
     * runs there.
     */
    private final Handler handler = new Handler();
    /**
     * One Runnable instance is kept so that removeCallbacks in onSelectionChanged can cancel a
     * pending post of it.
     */
    private final Runnable refreshTask = () -> {
        if (this.listener != null) {
            this.listener.onSelectionChanged();
        }
    };

    private ModeActionListener listener;

    OverwriteModesAdapter(List<Mode> modes) {
        this.modeAdapter = new DefaultModesAdapter(this);
        modeAdapter.setData(modes);
    }

    void setListener(ModeActionListener listener) {
        this.listener = listener;
    }

    @Override
    public PresenterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        PresenterViewHolder holder;

        // The inner adapter maps the view type to a view class: NamedModeView gets a
        // DefaultModeViewHolder, SelectionListener gets a divider, and any other class gets a
        // ModeViewHolder.
        Class modeViewClass = modeAdapter.getViewClass(viewType);
        if (DefaultModesAdapter.NamedModeHolder.NamedModeView.class.equals(modeViewClass)) {
            holder = new DefaultModeViewHolder(inflater, parent);
        } else if (SelectableItem.SelectionListener.class.equals(modeViewClass)) {
            holder = new DividerViewHolder(inflater, parent);
        } else {
            holder = new ModeViewHolder(inflater, parent);
        }
        // Every new holder's presenter is added as a listener on the inner adapter.
        modeAdapter.addListener(holder.getPresenter());
        return holder;
    }

    @Override
    public void onViewRecycled(PresenterViewHolder holder) {
        super.onViewRecycled(holder);
        // Unbinding on recycle detaches the holder from its old item before reuse.
        holder.unbind();
    }

    /**
     * Binds the item and offset that the inner adapter reports for this position, leaving the
     * holder's presenter to fill the row.
     */
    @Override
    public void onBindViewHolder(PresenterViewHolder holder, int layoutPosition) {
        //noinspection unchecked
        holder.bindItem(modeAdapter.getMode(layoutPosition), modeAdapter.getOffset(layoutPosition));
    }

    @Override
    public int getItemViewType(int position) {
        // The inner adapter's item id is used as the view type, and onCreateViewHolder turns it
        // back into a view class through getViewClass.
        return modeAdapter.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return modeAdapter.getItemCount();
    }

    @Override
    public void onDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public void onSelectionChanged() {
        // Removing before posting coalesces bursts. For example, three selection changes in one
        // pass leave one pending task and one listener call.
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }

    /**
     * Runs only while the listener locks selection and the updated position holds the selected
     * mode.
     */
    @Override
    public void onItemUpdated(int position) {
        // this is used to trigger call back to onSaveRequested after mode selection.
        if (listener.isSelectionLocked() && isSelectedPosition(position)) {
            listener.onSaveRequested();
        }
    }

    Mode getSelectedMode() {
        // The activity treats a null result as no selection.
        return (Mode) modeAdapter.getSelectedItem();
    }

    private boolean isSelectedPosition(int position) {
        // The position is first translated by getPosition, then the mode found there is compared
        // with equals against the selection. A null mode yields false.
        Mode selectedModePosition = modeAdapter.getMode(modeAdapter.getPosition(position));
        return selectedModePosition != null && selectedModePosition.equals(getSelectedMode());
    }

    /**
     * Divider rows carry no mode data, so they use an EmptyHolder presenter and an Object item
     * type.
     */
    private static class DividerViewHolder extends PresenterViewHolder<SelectableItem.SelectionListener, Object> {

        DividerViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_overwrite_modes_divider, parent, false),
                    new DefaultModesAdapter.EmptyHolder());
        }
    }

    /**
     * Implemented by the owning activity to refresh its menu, save the selection, and say whether
     * selection should save immediately.
     */
    interface ModeActionListener {
        void onSelectionChanged();

        void onSaveRequested();

        boolean isSelectionLocked();
    }

    static class DefaultModeViewHolder extends PresenterViewHolder<DefaultModesAdapter.NamedModeHolder.NamedModeView, Mode> implements DefaultModesAdapter.NamedModeHolder.NamedModeView {
        @BindView(android.R.id.icon)
        ImageView icon;
        @BindView(android.R.id.title)
        TextView title;

        DefaultModeViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_overwrite_modes_mode, parent, false), new DefaultModesAdapter.NamedModeHolder());
        }

        @Override
        public void setTitle(int modeIconRes, int modeTitleRes) {
            // The icon is tinted with the title's current text color so that both match.
            Drawable tintedIcon = DrawableUtils.getTintedDrawable(icon.getContext(),
                    modeIconRes,
                    title.getCurrentTextColor());
            icon.setImageDrawable(tintedIcon);
            title.setText(modeTitleRes);
        }

        @Override
        public void onSelectedChanged(boolean selected) {
            super.onSelectedChanged(selected);
            // Re-tints after super runs, so the icon follows the title color that results from the
            // selection change.
            DrawableCompat.setTint(icon.getDrawable(), title.getCurrentTextColor());
        }
    }

    static class ModeViewHolder extends PresenterViewHolder<DefaultModesAdapter.DefaultModeHolder.DefaultModeView, Mode>
            implements DefaultModesAdapter.DefaultModeHolder.DefaultModeView {
        @BindView(android.R.id.icon)
        ImageView icon;
        @BindView(android.R.id.title)
        TextView title;

        ModeViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_overwrite_modes_mode, parent, false), new DefaultModesAdapter.DefaultModeHolder());
        }

        @Override
        public void setIconAndName(String iconId, String name) {
            // The icon resource is looked up from the mode's icon id through ModeIcon.
            Drawable tintedIcon = DrawableUtils.getTintedDrawable(icon.getContext(),
                    ModeIcon.get(iconId).drawableResId,
                    title.getCurrentTextColor());
            icon.setImageDrawable(tintedIcon);
            title.setText(name);
        }

        @Override
        public void onSelectedChanged(boolean selected) {
            super.onSelectedChanged(selected);
            // Skips tinting while the icon has no drawable yet.
            if (icon.getDrawable() != null) {
                DrawableCompat.setTint(icon.getDrawable(), title.getCurrentTextColor());
            }
        }
    }
}
