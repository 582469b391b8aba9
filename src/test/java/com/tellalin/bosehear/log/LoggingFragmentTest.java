package com.tellalin.bosehear.log;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tellalin.bosehear.R;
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
    @Test
    public void listsLatestLogLines() {
        AboutActivity host = Robolectric.buildActivity(AboutActivity.class, new Intent()).setup().get();
        Timber.tag("Settings");
        Timber.w("auto-off set to %d", 45);

        LoggingFragment fragment = new LoggingFragment();
        fragment.show(host.getSupportFragmentManager(), "log");
        ShadowLooper.idleMainLooper();
        RecyclerView list = fragment.getDialog().findViewById(R.id.logging_recycler_view);
        View root = fragment.getDialog().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertTrue(list.getAdapter().getItemCount() > 0);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), shown);
        }
        assertTrue(shown.toString(), shown.toString().contains("Settings: auto-off set to 45"));
    }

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
