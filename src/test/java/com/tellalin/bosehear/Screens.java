package com.tellalin.bosehear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tellalin.bmap.rx.BmapManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The host's part in moving between the app's screens: an activity the app starts is created,
 * started and resumed, the one in front is paused before and stopped after (a single-top screen
 * already in front takes the intent instead), and activities that finished are destroyed;
 * finishAffinity finishes the caller and every screen below it in the task. A screen started for a
 * result hands its result to its caller when it finishes, before the caller resumes. Started
 * intents of other apps (browser, settings, store) are only recorded.
 */
public final class Screens {
    /**
     * The host's record of finishAffinity (Robolectric's activity only marks the caller finishing);
     * named in robolectric.properties.
     */
    @Implements(Activity.class)
    public static class TaskActivity extends ShadowActivity {
        boolean affinityFinished;

        @Implementation
        @Override
        protected void finishAffinity() {
            super.finishAffinity();
            affinityFinished = true;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Screens behind others: paused and stopped already. */
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    /** Intents the app started that no activity of this app answers. */
    public final List<Intent> outside = new ArrayList<>();
    /** For each screen started for a result: its caller and the intent that started it. */
    private final Map<ActivityController<? extends Activity>, Object[]> callers = new HashMap<>();
    /** Results waiting for their caller to come to the front: request intent, code, data. */
    private final Map<Activity, List<Object[]>> results = new HashMap<>();

    /** Starts the first screen as the host does for the launcher (or another explicit intent). */
    public Activity launch(Class<? extends Activity> type, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        stack.add(controller);
        return controller.get();
    }

    /** The activity in front, or null. */
    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Runs the app's next started intent, if any, as the host does; returns the new front activity
     * when it was one of the app's screens.
     */
    public Activity step() {
        idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            sweep();
            return null;
        }
        Class<? extends Activity> type = screenClass(next);
        if (type == null) {
            outside.add(next);
            return null;
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && below.get().getClass() == type && !below.get().isFinishing() && singleTop(next)) {
            below.newIntent(next); // the screen in front takes the intent, as its launch mode says
            sweep();
            return front();
        }
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
        stack.add(controller);
        if (below != null && requestCode(next) >= 0) {
            callers.put(controller, new Object[] {below.get(), next});
        }
        if (below != null) {
            below.stop();
            stopped.add(below);
        }
        sweep();
        return front();
    }

    /** How many screens of this type are alive (started and not finishing). */
    public int count(Class<? extends Activity> type) {
        int n = 0;
        for (ActivityController<? extends Activity> c : stack) {
            n += type.isInstance(c.get()) && !c.get().isFinishing() ? 1 : 0;
        }
        return n;
    }

    /**
     * Idles the main looper (and waits in short steps for the app's background timers) until the
     * front screen is of this type; returns it, or null after the timeout.
     */
    @SuppressWarnings("unchecked")
    public <A extends Activity> A await(Class<A> type, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            step();
            Activity front = front();
            if (type.isInstance(front)) {
                return (A) front;
            }
            if (System.currentTimeMillis() > end) {
                return null;
            }
            advance(10);
        }
    }

    /**
     * Waits until the condition holds, idling the main looper every 2 ms of wall-clock time and
     * moving its clock on by clockStepMs each time (0: only what is due runs; 2: the clock keeps
     * up with the wall clock; 10: the app's timers, rate limiters and animations run faster);
     * false after the timeout.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs, long clockStepMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockStepMs));
        }
        return true;
    }

    /** Lets this much time pass for the main looper (its clock and the wall clock's timers). */
    public static void advance(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The front screen goes behind another app's screen (settings, a permission prompt) and
     * comes back.
     */
    public void returnToFront() {
        ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
        c.pause().stop();
        c.start().resume();
        idle();
    }

    /** Ends every activity still alive, front first. */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            end(stack.get(i));
        }
        stack.clear();
        idle();
        // The library's hub outlives the Application (one per process here, one per test): its
        // starts, cached and sticky events go with the app's process.
        java.util.concurrent.atomic.AtomicInteger starts =
                org.robolectric.util.ReflectionHelpers.getField(BmapManager.get(), "startCount");
        while (starts.get() > 0) {
            BmapManager.get().stop();
        }
        BmapManager.get().reset();
    }

    private void sweep() {
        for (int i = stack.size() - 1; i > 0; i--) {
            if (((TaskActivity) Shadow.extract(stack.get(i).get())).affinityFinished) {
                for (int j = 0; j < i; j++) {
                    stack.get(j).get().finish();
                }
                break;
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                boolean front = i == stack.size() - 1;
                boolean paused = front && !c.get().isDestroyed() && !stopped.contains(c);
                if (paused) {
                    c.pause();
                }
                Object[] caller = callers.remove(c);
                if (caller != null) {
                    ShadowActivity shadow = shadowOf(c.get());
                    results.computeIfAbsent((Activity) caller[0], k -> new ArrayList<>())
                            .add(new Object[] {caller[1], shadow.getResultCode(), shadow.getResultIntent()});
                }
                stack.remove(i);
                if (front && i > 0 && !stack.get(i - 1).get().isFinishing()) {
                    // The one below comes to the front again, with the results meant for it.
                    ActivityController<? extends Activity> below = stack.get(i - 1);
                    below.start();
                    List<Object[]> waiting = results.remove(below.get());
                    if (waiting != null) {
                        for (Object[] r : waiting) {
                            shadowOf(below.get()).receiveResult((Intent) r[0], (Integer) r[1], (Intent) r[2]);
                        }
                    }
                    below.resume();
                    stopped.remove(below);
                }
                results.remove(c.get());
                if (paused) {
                    c.stop().destroy();
                } else {
                    end(c);
                }
            }
        }
    }

    private static int requestCode(Intent intent) {
        Object target = ReflectionHelpers.callInstanceMethod(Shadow.extract(ShadowInstrumentation.getInstrumentation()),
                "getTargetAndRequestCodeForIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        return ReflectionHelpers.getField(target, "requestCode");
    }

    private void end(ActivityController<? extends Activity> c) {
        if (c.get().isDestroyed()) {
            return;
        }
        if (!stopped.remove(c)) {
            c.pause().stop();
        }
        c.destroy();
    }

    private boolean singleTop(Intent intent) {
        try {
            return app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private Class<? extends Activity> screenClass(Intent intent) {
        if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
            return null;
        }
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** What the screen shows: its visible texts, buttons as [text], check boxes as [ ]/[x] text. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append(':');
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    public static String describe(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            String shown = text == null ? "" : text.toString().trim();
            if (view instanceof CompoundButton) {
                out.append("\n  [").append(((CompoundButton) view).isChecked() ? 'x' : ' ').append("] ").append(shown);
            } else if (view instanceof Button) {
                out.append("\n  [").append(shown).append(']').append(view.isEnabled() ? "" : " (disabled)");
            } else if (!shown.isEmpty()) {
                out.append("\n  ").append(shown.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
