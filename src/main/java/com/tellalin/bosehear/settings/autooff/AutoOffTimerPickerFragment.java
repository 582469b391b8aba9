/*
 * Full-screen dialog that lists auto-off timer values and passes the user's choice to its host
 * activity. The host provides the current value and the text formatting and receives each
 * selection; this fragment adds only the wording for the checked row. The recycler and a new
 * adapter are set up on every onStart, so the list reflects the host's current value each time the
 * dialog becomes visible.
 */
package com.tellalin.bosehear.settings.autooff;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellalin.bmap.ui.autooff.TimerValueFormatter;
import com.tellalin.bosehear.R;

public class AutoOffTimerPickerFragment extends DialogFragment implements AutoOffTimerPickerAdapter.ValuePickerCallbacks {
    @BindView(R.id.auto_off_values_recycler_view)
    public RecyclerView autoOffValuesRecyclerView;

    private AutoOffTimerPickerFragment.TimerPickerHost host;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_auto_off_timer_picker, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        applyFullScreenWindow();
        setupRecycler();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getContext returns the context that was just attached. That activity must implement
        // TimerPickerHost, or this cast throws ClassCastException.
        host = (AutoOffTimerPickerFragment.TimerPickerHost) getContext();
    }

    @Override
    public void onDetach() {
        host = null;
        super.onDetach();
    }

    private void applyFullScreenWindow() {
        Dialog dialog = getDialog();
        // No dialog or window exists when the fragment is shown embedded, so the sizing and
        // animation are skipped then.
        if(dialog != null) {
            final Window window = dialog.getWindow();
            if(window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                // Applies the horizontal full-screen animation style to the window.
                window.setWindowAnimations(R.style.SettingsFullScreenDialogAnimationHorizontal);
            }
        }
    }

    private void setupRecycler() {
        autoOffValuesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Because a new adapter is built on each start, the row highlighted after a restart is
        // whatever host.getCurrentValue() returns at that point.
        autoOffValuesRecyclerView.setAdapter(new AutoOffTimerPickerAdapter(this, host.getCurrentValue()));
    }

    @Override
    public void onValueSelected(int value) {
        host.setSelectedValue(value);
    }

    @Override
    public String formatValue(int value) {
        return host.formatValue(value);
    }

    @Override
    public String getCheckedDescription(String valueText) {
        // The row text is inserted into the auto_off_timer_picker_checked_cd string resource.
        return getString(R.string.auto_off_timer_picker_checked_cd, valueText);
    }

    /**
     * Value formatting comes from TimerValueFormatter, which this interface extends.
     */
    public interface TimerPickerHost extends TimerValueFormatter {
        void setSelectedValue(int minutes);

        int getCurrentValue();
    }
}
