/*
 * Lists auto-off timer choices in a RecyclerView and tracks the selected one in a TimerValues
 * object. Each row's text and content description come from ValuePickerCallbacks. A row click
 * travels from the holder through TimerSelectionListener back to this adapter. The adapter then
 * updates the selection, passes the chosen minutes to the callbacks, and rebinds every row.
 */
package com.tellalin.bosehear.settings.autooff;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellalin.bmap.ui.autooff.TimerValues;
import com.tellalin.bosehear.R;

public class AutoOffTimerPickerAdapter extends RecyclerView.Adapter<AutoOffTimerPickerAdapter.TimeViewHolder> implements TimerSelectionListener {

    /**
     * Holds the minute values and the selected index. It is rebuilt from the clicked minutes when
     * a click arrives without an adapter position.
     */
    private TimerValues values;

    private AutoOffTimerPickerAdapter.ValuePickerCallbacks callbacks;

    public interface ValuePickerCallbacks {
        String formatValue(int valueMinutes);

        void onValueSelected(int valueMinutes);

        String getCheckedDescription(String valueText);
    }

    AutoOffTimerPickerAdapter(AutoOffTimerPickerAdapter.ValuePickerCallbacks callbacks, int initialValue) {
        this.callbacks = callbacks;
        this.values = new TimerValues(initialValue);
    }

    @Override
    public TimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rootView = inflater.inflate(R.layout.auto_off_viewholder, parent, false);
        // The adapter passes itself as each holder's listener, so every row reports its clicks to
        // onTimeValueSelected.
        return new TimeViewHolder(rootView, this);
    }

    @Override
    public void onBindViewHolder(TimeViewHolder holder, int position) {
        int valueMinutes = values.getValue(position);
        boolean selected = values.isSelected(position);

        String text = callbacks.formatValue(valueMinutes);
        holder.bind(text, valueMinutes, selected);

        // Only the selected row gets the checked wording; every other row is announced as its
        // plain text.
        String contentDescription = selected ? callbacks.getCheckedDescription(text) : text;
        holder.setupForAccessibility(contentDescription);
    }

    @Override
    public int getItemCount() {
        return values.getNumberOfValues();
    }

    @Override
    public void onTimeValueSelected(int adapterPosition, int value) {
        if (adapterPosition == RecyclerView.NO_POSITION) {
            // A rebind is pending, so the row is found again by the minutes its holder was bound
            // with.
            values = new TimerValues(value);
        } else {
            // Usual case: the clicked position becomes the selected index.
            values.setSelectedIndex(adapterPosition);
        }
        // In both branches the callback receives the minutes the holder was bound with, and it
        // runs before the rows are rebound.
        callbacks.onValueSelected(value);
        // A full rebind is needed because both the previously selected row and the new one change
        // their checked state and clickability.
        notifyDataSetChanged();
    }

    public static class TimeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.auto_off_timer_value)
        RadioButton autoOffTimerValue;

        @BindView(R.id.auto_off_view_holder)
        FrameLayout autoOffContainer;

        /**
         * The minutes this holder was last bound with; they are sent with each click, so selection
         * still works when the position is unknown.
         */
        int value;
        TimerSelectionListener listener;

        TimeViewHolder(View itemView, TimerSelectionListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.listener = listener;
        }

        public void bind(String valueText, int value, boolean isSelected) {
            this.value = value;
            autoOffTimerValue.setText(valueText);
            autoOffTimerValue.setChecked(isSelected);
            // The selected row is made unclickable, so tapping the current choice again does
            // nothing.
            autoOffContainer.setClickable(!isSelected);
        }

        @OnClick(R.id.auto_off_view_holder)
        public void onTimerValueClick() {
            // getAdapterPosition returns NO_POSITION while a rebind is pending;
            // onTimeValueSelected handles that case.
            listener.onTimeValueSelected(getAdapterPosition(), value);
        }

        public void setupForAccessibility(String contentDescription) {
            autoOffContainer.setContentDescription(contentDescription);
        }
    }
}
