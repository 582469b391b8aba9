/*
 * Feeds log lines to a RecyclerView. The rows are backed by a LimitedStringList, each row shows
 * one entry as text, and setLogs passes in a batch and redraws the list.
 */
package com.tellalin.bosehear.log;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellalin.bmap.ui.entries.LimitedStringList;
import com.tellalin.bosehear.R;

import java.util.List;

public class LoggingAdapter extends RecyclerView.Adapter<LoggingAdapter.LoggingViewHolder> {

    /**
     * Package-private and final: the list object stays the same while its contents change through
     * setLogs.
     */
    final LimitedStringList logEntries = new LimitedStringList();

    @Override public LoggingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.logging_viewholder, parent, false);
        LoggingViewHolder holder = new LoggingViewHolder(view);
        return holder;
    }

    @Override public void onBindViewHolder(LoggingViewHolder holder, int position) {
        // Position maps straight to an entry index in logEntries, and getItemCount bounds it.
        String logLine = logEntries.getEntry(position);
        holder.setLogText(logLine);
    }

    @Override public int getItemCount() {
        return logEntries.getNumberOfEntries();
    }

    public void setLogs(final List<String> list) {
        // The whole list is redrawn rather than a range, so the rows stay correct however
        // addEntries changes the stored entries.
        logEntries.addEntries(list);
        notifyDataSetChanged();
    }

    static class LoggingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.log_text) TextView logText;

        public LoggingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setLogText(String text) {
            logText.setText(text);
        }
    }
}
