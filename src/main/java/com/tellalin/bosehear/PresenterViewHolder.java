package com.tellalin.bosehear;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.tellalin.bmap.ui.hearing.SelectableItem;

/**
 * The type Presenter view holder.
 *
 * @param <T> the type parameter
 * @param <D> the type parameter
 */
public class PresenterViewHolder<T extends SelectableItem.SelectionListener, D> extends RecyclerView.ViewHolder
        implements SelectableItem.SelectionListener {
    /**
     * When no presenter is passed in, this per-holder no-op is used. That way presenter is never
     * null, and the click listener and bind calls need no null checks.
     */
    private final SelectableItem<?, ?> defaultPresenter = new EmptyPresenter();
    private final SelectableItem<T, D> presenter;

    /**
     * Instantiates a new Presenter view holder.
     *
     * @param view      the item view
     * @param presenter the presenter, or null to use a no-op one
     */
    public PresenterViewHolder(View view, SelectableItem<T, D> presenter) {
        super(view);

        ButterKnife.bind(this, view);
        // The cast is unchecked. EmptyPresenter ignores its type arguments, so it works for any T
        // and D.
        this.presenter = presenter != null ? presenter : (SelectableItem<T, D>) defaultPresenter;

        view.setOnClickListener(v -> this.presenter.select());
    }

    /**
     * Gets presenter.
     *
     * @param <H> the type parameter
     * @return the presenter
     */
    public <H extends SelectableItem<T, D>> H getPresenter() {
        // This cast is unchecked. If the caller asks for the wrong H, a ClassCastException is
        // thrown at the caller's assignment.
        return (H) presenter;
    }

    /**
     * Bind item.
     *
     * @param data     the data
     * @param position the position
     */
    public void bindItem(D data, int position) {
        // The holder passes itself as the listener. The cast is unchecked, so a subclass must
        // really be a T.
        presenter.bind((T) this, data, position);
    }

    /**
     * Sets selected.
     *
     * @param selected the selected
     */
    public void setSelected(boolean selected) {
        presenter.setSelected(selected);
    }

    /**
     * Unbind.
     */
    public void unbind() {
        presenter.unbind();
    }

    @Override
    public void onSelectedChanged(boolean selected) {
        // Selection shows up as the item view's activated state, which drawable selectors can
        // style.
        itemView.setActivated(selected);
    }

    /**
     * This is never selected, and it ignores select and setSelected.
     */
    static final class EmptyPresenter extends SelectableItem<SelectableItem.SelectionListener, Void> {
        @Override
        public void select() {
            //no-op
        }

        @Override
        public boolean isSelected() {
            return false;
        }

        @Override
        public void setSelected(boolean selected) {
            //no-op
        }
    }
}
