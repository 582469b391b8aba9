/*
 * Shows mode icons in a RecyclerView, one of which can be selected. Item order, positions and the
 * selected icon live in a wrapped SingleSelectAdapter: each view holder's presenter is registered
 * with it as a listener, binding asks it for the item and selection state, and it calls back here
 * when data or selection changes. Selection changes reach the IconUpdateListener through a Handler
 * post, so the listener set with setListener is told once after a burst of changes.
 */
package com.tellalin.bosehear.modes.create;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.tellalin.bmap.ui.items.modes.SingleSelectAdapter;
import com.tellalin.bmap.ui.hearing.SelectableListAdapter;
import com.tellalin.bmap.ui.mode.select.ModeIcon;
import com.tellalin.bosehear.PresenterViewHolder;
import com.tellalin.bosehear.R;

import java.util.List;

class ModeIconsAdapter extends RecyclerView.Adapter<PresenterViewHolder>
        implements SelectableListAdapter.AdapterListener {
    /**
     * Passing this registers the adapter for the onDataChanged and onSelectionChanged callbacks.
     */
    private final SingleSelectAdapter selectAdapter = new SingleSelectAdapter(this);
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the adapter, and that thread needs a looper.
     */
    private final Handler handler = new Handler();
    private final Runnable updateRunnable = () -> {
        // Read into a local once so the null check and the call use the same listener.
        IconUpdateListener listener = this.listener;
        if (listener != null) {
            listener.onIconsUpdated();
        }
    };
    private IconUpdateListener listener;

    ModeIconsAdapter(List<ModeIcon> icons) {
        selectAdapter.setData(icons);
    }

    void setListener(IconUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public PresenterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        PresenterViewHolder<SingleSelectAdapter.IconHolder.IconView, ModeIcon> holder = new ModeIconViewHolder(inflater, parent);
        // Every new holder's presenter is added as a listener, so selection events reach that
        // holder.
        selectAdapter.addListener(holder.getPresenter());
        return holder;
    }

    @Override
    public void onViewRecycled(PresenterViewHolder holder) {
        super.onViewRecycled(holder);
        holder.unbind();
    }

    @Override
    public void onBindViewHolder(PresenterViewHolder holder, int position) {
        // The adapter position is turned into an offset within the data; the bound item index and
        // the selection check both use that offset, not the raw position.
        int offset = selectAdapter.getOffset(position);
        holder.bindItem(selectAdapter.getItem(position), offset);
        holder.setSelected(selectAdapter.isSelected(offset));
    }

    @Override
    public int getItemViewType(int position) {
        return selectAdapter.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return selectAdapter.getItemCount();
    }

    @Override
    public void onDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public void onSelectionChanged() {
        // Removing before posting merges changes: three selection changes in the same main-thread
        // pass leave one pending runnable, so onIconsUpdated runs once.
        handler.removeCallbacks(updateRunnable);
        handler.post(updateRunnable);
    }

    @Override
    public void onItemUpdated(int position) {}

    /**
     * Returns the adapter position of icon, or -1 whenever the select adapter reports a negative
     * index; a found data index is converted with getPosition because data indexes and adapter
     * positions are kept apart.
     */
    int indexOfItem(ModeIcon icon) {
        int result = selectAdapter.indexOf(icon);
        if (result >= 0) {
            result = selectAdapter.getPosition(result);
        } else {
            result = -1;
        }
        return result;
    }

    ModeIcon getSelectedIcon() {
        return selectAdapter.getSelectedItem();
    }

    interface IconUpdateListener {
        void onIconsUpdated();
    }

    static class ModeIconViewHolder extends PresenterViewHolder<SingleSelectAdapter.IconHolder.IconView, ModeIcon> implements SingleSelectAdapter.IconHolder.IconView {
        @BindView(android.R.id.icon) ImageView icon;

        ModeIconViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_mode_icon, parent, false), new SingleSelectAdapter.IconHolder());
        }

        @Override
        public void setIcon(int icon) {
            // Zero means no resource, so the image is cleared instead of passing 0 to
            // setImageResource.
            if (icon != 0) {
                this.icon.setImageResource(icon);
            } else {
                this.icon.setImageDrawable(null);
            }
        }

        @Override
        public void bindItem(ModeIcon icon, int position) {
            super.bindItem(icon, position);
        }
    }
}
