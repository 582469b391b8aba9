/*
 * Logs a tagged warning through Timber, shows LoggingFragment over an AboutActivity, and checks
 * that one of the listed rows holds the tag and formatted message. Each adapter item is bound into
 * a fresh view holder and all of its text collected, so items beyond the laid-out rows count too.
 */
package com.tellalin.bosehear.log;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tellalin.bosehear.R;
import com.tellalin.bosehear.ScreenHost;
import com.tellalin.bosehear.about.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import timber.log.Timber;

/** Logs: the logging screen lists the latest log lines, the newest among them. */
@RunWith(RobolectricTestRunner.class)
public class LoggingFragmentTest {
    private final ScreenHost screens = new ScreenHost();

    @org.junit.After
    public void tearDown() {
        // Ends the screens the host opened.
        screens.end();
    }

    @Test
    public void listsLatestLogLines() {
        AboutActivity host = screens.open(AboutActivity.class, new Intent());
        Timber.tag("Settings");
        // Expected in the list as "Settings: auto-off set to 45", the tag joined to the formatted
        // message.
        Timber.w("auto-off set to %d", 45);

        LoggingFragment fragment = new LoggingFragment();
        fragment.show(host.getSupportFragmentManager(), "log");
        // Runs the fragment transaction so the dialog and its list exist.
        ShadowLooper.idleMainLooper();
        RecyclerView list = fragment.getDialog().findViewById(R.id.logging_recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertTrue(adapter.getItemCount() > 0);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creating and binding a holder for each item reaches every item, not only the rows on
            // screen.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            collect(row.itemView, shown);
        }
        assertTrue(shown.toString(), shown.toString().contains("Settings: auto-off set to 45"));
    }

    /**
     * Walks the view tree depth first, adding each TextView's text as one line; other views that
     * are not ViewGroups add nothing.
     */
    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
