/*
 * Drives drag-to-reorder and swipe-to-remove for mode list rows through an ItemTouchHelper. Only
 * CustomModeViewHolder rows receive movement flags. Moves and swipes are forwarded to whichever
 * ReorderableAdapter the provider returns at that moment, and each move is logged. onChildDraw
 * draws only the foreground of a row in action state 1 and fades the row at position 2 as it is
 * dragged upward.
 */
package com.tellalin.bosehear.utils;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Pair;

import com.tellalin.bmap.rx.logging.EventLogger;
import com.tellalin.bosehear.modes.mymodes.MyModesAdapter;

public class ModesReorderCallback extends ItemTouchHelper.Callback {

    public interface ModesAdapterProvider {
        ReorderableAdapter getAdapter();
    }

    public interface ReorderableAdapter {
        void moveItem(int i, int i2);

        void removeItem(int i);
    }

    private ModesAdapterProvider adapterProvider;

    public ModesReorderCallback(ModesAdapterProvider adapterProvider) {
        this.adapterProvider = adapterProvider;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        int swipeFlags = 0;
        // Any other holder keeps zero flags, so it can be neither dragged nor swiped, and the
        // casts further down rely on this.
        if (viewHolder instanceof MyModesAdapter.CustomModeViewHolder) {
            dragFlags = 3;
            swipeFlags = 12;
        }
        // Combines the drag and swipe directions into one flag value
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        this.adapterProvider.getAdapter().moveItem(source.getAdapterPosition(), target.getAdapterPosition());
        // ItemTouchHelper calls onMove each time the row passes another row, so one drag can log
        // several events.
        EventLogger.get().logEventWithParams("Mode Reordered", new Pair<String, Object>("product id", "0x4015"));
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int index) {
        this.adapterProvider.getAdapter().removeItem(viewHolder.getAdapterPosition());
    }

    // Draws a row while it is swiped or dragged
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == 1) {
            resetBackground(viewHolder, actionState);
            getDefaultUIUtil().onDraw(c, recyclerView, ((MyModesAdapter.CustomModeViewHolder) viewHolder).getForeground(), dX, dY, actionState, isCurrentlyActive);
            return;
        }
        // Only the row at adapter position 2 has its alpha set here; the alpha of other rows is
        // left as it is.
        if (viewHolder.getAdapterPosition() == 2) {
            int translation = ((MyModesAdapter.CustomModeViewHolder) viewHolder).getHeight();
            float alpha = 1.0f;
            if (dY < ((float) (-translation))) {
                alpha = 0.2f;
            } else if (viewHolder.getAdapterPosition() == 2 && dY < 0.0f) {
                // Alpha falls linearly from 1.0 at dY 0 to 0.2 when dY equals minus the row
                // height. With a height of 100 and dY of -50, alpha is -0.5 * 0.8 + 1 = 0.6, and
                // beyond the height it stays at 0.2.
                alpha = ((dY / ((float) translation)) * 0.8f) + 1.0f;
            }
            viewHolder.itemView.setAlpha(alpha);
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    private static void resetBackground(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The background's right edge is reset to a fixed value only in action state 1, the same
        // state the caller has already checked.
        if (actionState == 1) {
            ((MyModesAdapter.CustomModeViewHolder) viewHolder).getBackground().setRight(1080);
        }
    }
}
