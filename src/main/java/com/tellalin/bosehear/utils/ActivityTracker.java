/*
 * Counts the activities that are currently started; it works as lifecycle callbacks registered
 * with the Application. onActivityStarted records an activity and onActivityStopped removes it.
 * Both calls also drop any reference whose activity has been collected.
 */
package com.tellalin.bosehear.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Weak references keep the list from holding activities alive, but a collected entry still
     * counts in the size until the next start or stop prunes it.
     */
    private final List<WeakReference<Activity>> startedActivities = new ArrayList<>();

    public final int getNumberOfStartedActivities() {
        return this.startedActivities.size();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Removing first keeps an activity that is started again without a stop from being counted
        // twice.
        removeActivity(activity);
        this.startedActivities.add(new WeakReference(activity));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        removeActivity(activity);
    }

    // Drops the given activity and any already collected references
    private void removeActivity(Activity activity) {
        Iterator<WeakReference<Activity>> it = this.startedActivities.iterator();
        while (it.hasNext()) {
            Activity act = it.next().get();
            if (act == null || act == activity) {
                it.remove();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
