// Stand-in for the crash-reporting service's Fabric (io.fabric.sdk.android), which no registry serves.
// It sends nothing: with() records the kits the app starts, so code that checks them can run.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Fabric {
    private static final List<Kit> kits = new ArrayList<>();

    public static synchronized void with(Context context, Kit... started) {
        Collections.addAll(kits, started);
    }

    public static synchronized boolean isInitialized() {
        return !kits.isEmpty();
    }

    public static synchronized List<Kit> getKits() {
        return new ArrayList<>(kits);
    }
}
