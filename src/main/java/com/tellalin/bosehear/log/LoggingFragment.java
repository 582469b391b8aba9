/*
 * Shows the latest log lines in a full-screen dialog with no title. onCreate sets the dialog
 * style, and onCreateView inflates the layout and binds the RecyclerView. Each onStart sizes the
 * window, attaches a vertical layout manager and a fresh LoggingAdapter, and then loads whatever
 * LogBridge currently holds.
 */
package com.tellalin.bosehear.log;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellalin.bmap.ui.logging.LogBridge;
import com.tellalin.bosehear.R;

import java.util.List;

public class LoggingFragment extends DialogFragment {

    private LoggingAdapter adapter;

    @BindView(R.id.logging_recycler_view) RecyclerView loggingRecyclerView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.fragment_log, container, false);
        ButterKnife.bind(this, inflatedView);
        return inflatedView;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the dialog is built, which happens after onCreate, so the no-title style
        // and theme take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.StetsonTheme);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog window exists by then; the null checks cover the
        // fragment being shown without a dialog.
        resizeDialog();
        loggingRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter must exist before showLogs, which dereferences it; creating a new one on
        // each start means a restart shows a fresh snapshot instead of adding to the old rows.
        setupAdapter();
        showLogs(LogBridge.get().getLatestLogs());
    }

    private void resizeDialog() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void setupAdapter() {
        adapter = new LoggingAdapter();
        loggingRecyclerView.setAdapter(adapter);
    }

    private void showLogs(final List<String> entries) {
        adapter.setLogs(entries);
        adapter.notifyDataSetChanged();
    }
}
