package com.tellalin.bmap.rx.mode;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tellalin.bmap.rx.mode.stetson.StetsonModesServerStorage;
import com.tellalin.bmap.rx.mode.stetson.db.StetsonModesDao;
import com.tellalin.bmap.rx.mode.stetson.model.Mode;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;

/** What the mode tests share: waiting on the store's threads and starting the store afresh. */
public final class ModeTesting {

    private ModeTesting() {
    }

    /**
     * The store and its DAO/server storage are process singletons; a new test (a new application and
     * data directory) or a simulated app restart starts them afresh.
     */
    public static void forgetOpenedStores() {
        Map<?, ?> instances = ReflectionHelpers.getStaticField(ModelManager.class, "instances");
        instances.clear();
        ReflectionHelpers.setStaticField(ModelManager.class, "current", null);
        StetsonModesDao.set(null);
        StetsonModesServerStorage.set(null);
    }

    /** Runs the main looper until the store's load (database thread, then main thread) has ended. */
    public static void awaitLoaded(ModelManager<?> manager) {
        AtomicBoolean loaded = new AtomicBoolean();
        manager.observeChanges().subscribe(m -> loaded.set(true));
        long end = System.currentTimeMillis() + 5000;
        while (!loaded.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertTrue("modes loaded", loaded.get());
    }

    /** The DAO writes on one thread in order: a task queued behind the writes ends after them. */
    public static void flushDatabase(Context context) {
        Observable.just(0).subscribeOn(StetsonModesDao.getInstance(context).getScheduler()).toBlocking().first();
    }

    public static List<String> ids(List<Mode> modes) {
        List<String> ids = new ArrayList<>();
        for (Mode mode : modes) {
            ids.add(mode.getId());
        }
        return ids;
    }

    static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
