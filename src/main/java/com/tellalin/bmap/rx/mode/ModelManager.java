package com.tellalin.bmap.rx.mode;

import android.content.Context;
import android.support.v4.util.Pair;

import com.tellalin.bmap.rx.mode.stetson.StetsonModesRepository;
import com.tellalin.bmap.rx.mode.stetson.model.Mode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import rx.Emitter;
import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Keeps the records in an in-memory map keyed by id. Writes update the map first and run the DAO
 * call with dbScheduler.
 */
public abstract class ModelManager<M extends Record<M>> {

    /**
     * One manager per record class. current is whichever manager open() returned last.
     */
    private static final Map<Class<?>, ModelManager<?>> instances = new HashMap<>();
    private static ModelManager<?> current;

    /**
     * If necessary creates an instance of the ModelManager and assigns it as
     * the current instance. Call {@link #get()} to get a reference to the active instance.
     *
     * @param context the context to use for loading data
     * @param type    the record type to manage
     * @param <T>     the record type to get a manager for
     * @return a singleton model manager
     */
    public static synchronized <T extends Record<T>> ModelManager<T> open(Context context, Class<T> type) {
        // Replaces current even when it held a manager for another type.
        current = getInstance(context, type);
        return (ModelManager<T>) current;
    }

    /**
     * If necessary creates an instance of the ModelManager. Keeps a reference internally
     * to avoid creating more than in instance. This does not assign the returned manager
     * as the current instance.
     *
     * @param context the context to use for loading data
     * @param type    the record type to manage
     * @param <T>     the record type to get a manager for
     * @return a singleton model manager
     */
    public static synchronized <T extends Record<T>> ModelManager<T> getInstance(Context context, Class<T> type) {
        ModelManager<T> instance = (ModelManager<T>) instances.get(type);
        if (instance == null) {
            instance = (ModelManager<T>) createFor(context, type);
            instances.put(type, instance);
        }
        return instance;
    }

    /**
     * Get the previously loaded instance using {@link #open(Context, Class)}
     *
     * @return the current model manager
     * @see #open(Context, Class)
     */
    public static synchronized <T extends Record<T>> ModelManager<T> get() {
        // Null until open() has run. The cast is unchecked, so a wrong T only fails later, when a
        // record is used.
        return (ModelManager<T>) current;
    }

    private static ModelManager<?> createFor(Context context, Class<?> type) {
        // Mode is the only supported type. Any other type throws, and nothing is cached for it.
        if (Mode.class.equals(type)) {
            return StetsonModesRepository.create(context);
        }
        throw new IllegalArgumentException("Unknown Mode type " + type.getName());
    }

    /**
     * A comparator for {@link Record} objects. Used for sorting
     * collections of mode records.
     */
    private static final Comparator<Record<?>> comparator = (item1, item2) -> {
        // Ascending order, with ties broken newest first. Orders 2 and 5 give -3, so the first
        // sorts first. With equal orders, versionTime 200 sorts before 100.
        int value = item1.getOrder() - item2.getOrder();
        return value != 0 ? value : Long.compare(item2.getVersionTime(), item1.getVersionTime());
    };
    /**
     * While true, save, saveAll and deleteDirty are deferred until load finishes.
     */
    private boolean loading;
    private Observable<ModelManager<M>> changes;
    private Emitter<ModelManager<M>> emitter;
    private final ModelDao<M> dao;
    private final ModelSync<M> syncTask;
    private final Map<String, M> items = new ConcurrentHashMap<>();
    private final Scheduler dbScheduler;
    private final Scheduler uiScheduler;

    /**
     * Create a new model manager. Be aware this will immediately try to load any saved
     * records during the constructor call.
     *
     * @param dao      the dao implementation
     * @param syncTask the job used to sync to the remote source
     */
    protected ModelManager(ModelDao<M> dao, ModelSync<M> syncTask) {
        // load() runs at the end because it reads dao and dbScheduler, so both must already be
        // set.
        uiScheduler = AndroidSchedulers.mainThread();
        this.dao = dao;
        this.dbScheduler = dao.getScheduler();
        this.syncTask = syncTask;
        load();
    }

    public final void save(M model) {
        // A copy is stored, so later changes by the caller don't reach the map.
        M item = model.copy();
        // Deferred because the load callback clears items and would discard this put.
        if (loading) {
            observeChanges().subscribe(manager -> manager.save(item));
            return;
        }
        items.put(item.getId(), item);
        Observable.fromCallable((Callable<Boolean>) () -> dao.save(item))
                .subscribeOn(dbScheduler)
                .subscribe();
    }

    public final void saveAll(Collection<M> list, boolean cleanUp) {
        // Copies are taken before the loading check, so a deferred call uses a snapshot of the
        // list.
        Collection<M> collection = new ArrayList<>(list.size());
        for (M model : list) {
            M item = model.copy();
            collection.add(item);
        }
        if (loading) {
            observeChanges().subscribe(manager -> manager.saveAll(collection, cleanUp));
            return;
        }
        if (cleanUp)
            items.clear();
        for (M item : collection) {
            items.put(item.getId(), item);
        }
        Observable.fromCallable((Callable<Boolean>) () -> persist(collection, cleanUp))
                .subscribeOn(dbScheduler)
                .subscribe();
    }

    Boolean persist(Collection<M> collection, boolean cleanUp) {
        if (cleanUp)
            dao.deleteAll();
        return dao.saveAll(collection);
    }

    public final void deleteDirty() {
        if (loading) {
            observeChanges().subscribe(ModelManager::deleteDirty);
            return;
        }
        List<M> list = new ArrayList<>();
        // Removing through the values iterator removes the whole entry from the map.
        for (Iterator<M> iterator = items.values().iterator(); iterator.hasNext(); ) {
            M item = iterator.next();
            if (item.isDirty()) {
                iterator.remove();
                list.add(item);
            }
        }
        Observable.fromCallable((Callable<Boolean>) () -> deleteIds(list))
                .subscribeOn(dbScheduler)
                .subscribe();
    }

    Boolean deleteIds(List<M> models) {
        for (M item : models) {
            dao.deleteById(item.getId());
        }
        return true;
    }

    /**
     * Returns the stored instance, not a copy as filter does. With duplicate names, the first
     * match in map iteration order wins.
     */
    public final M findByName(String name) {
        for (M item : items.values()) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns copies, sorted with comparator.
     */
    public final List<M> filter(Func1<M, Boolean> filter) {
        final List<M> out = new ArrayList<>(items.size());
        for (M item : items.values()) {
            if (filter.call(item)) {
                out.add(item.copy());
            }
        }
        Collections.sort(out, comparator);
        return out;
    }

    public final List<M> getAll() {
        return filter(model -> true);
    }

    public int count(Func1<M, Boolean> filter) {
        int count = 0;
        for (M item : items.values()) {
            if (filter.call(item)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Observe changes to this model manager. The returned observable will immediately
     * return this model manager and any changes will be notified on the ui thread.
     *
     * @return an observable which generates model manager change events
     */
    public final Observable<ModelManager<M>> observeChanges() {
        // changes is non-null only while a load is running.
        if (changes != null)
            return changes;
        return Observable.just(this);
    }

    /**
     * Returns true once observeChanges delivers. Returns false on timeout or interrupt.
     */
    private boolean awaitIdle(long millis) {
        CountDownLatch latch = new CountDownLatch(1);
        observeChanges().subscribe(manager -> latch.countDown());
        try {
            return latch.await(millis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return false;
        }
    }

    public final void load() {
        if (loading)
            return;
        // Calling load again while a load is running is a no-op.
        loading = true;
        // The emitter is captured so finishLoad can deliver this manager to everyone waiting. It
        // is captured as the first waiter subscribes, so a load ending right after still reaches it.
        changes = Observable.create(emitter -> this.emitter = emitter, Emitter.BackpressureMode.DROP);
        changes = changes
                .share();
        Observable.fromCallable((Callable<Collection<M>>) QueryAllCallable.of(dao))
                .subscribeOn(dbScheduler)
                .observeOn(uiScheduler)
                .subscribe(models -> {
                    items.clear();
                    for (M item : models) {
                        items.put(item.getId(), item);
                    }
                    // Cleared before finishLoad, so deferred calls run instead of being queued
                    // again.
                    loading = false;
                    finishLoad();
                });
    }

    /**
     * Removes all dirty records and stores the remaining ones in place of all saved records.
     */
    public final void saveClean() {
        // saveAll with cleanUp deletes dirty records from both the map and the table.
        List<M> models = filter(model -> !model.isDirty());
        saveAll(models, true);
    }

    /**
     * Sync models to the remote source.
     * This will request pending records from the {@link ModelSync}
     * <p/>
     * Waits up to 10 seconds for a running load to finish before starting.
     *
     * @return true if the sync executed successfully and all models are stored.
     */
    public final boolean sync() {
        // Returns false without syncing if a running load doesn't finish within 10_000 ms.
        if (!awaitIdle(10_000))
            return false;
        return Boolean.TRUE.equals(Observable.zip(
                Observable.fromCallable((Callable<List<M>>) SyncPendingCallable.of(syncTask))
                        .subscribeOn(Schedulers.io()),
                Observable.fromCallable((Callable<List<M>>) this::getAll)
                        .subscribeOn(uiScheduler),
                (Func2<List<M>, List<M>, Collection<M>>) this::merge)
                .map(this::filterValid)
                .doOnNext((Action1<Collection<M>>) result -> syncTask.onComplete())
                .onErrorReturn(e -> {
                    // The null result makes replaceAll return false, leaving stored records
                    // untouched.
                    syncTask.onError(e);
                    return null;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(uiScheduler)
                .take(1)
                .map(this::replaceAll)
                .toBlocking()
                .first());
    }

    public boolean canSync() {
        return syncTask.hasMore();
    }

    private void finishLoad() {
        if (emitter != null) {
            emitter.onNext(this);
            emitter.onCompleted();
            emitter = null;
        }
        // After loading, observeChanges falls back to a single-value stream of this manager.
        changes = null;
    }

    Collection<M> merge(List<M> remote, List<M> local) {
        // A null passes through. filterValid and replaceAll treat it as no result.
        if (remote == null) {
            return null;
        }
        Collections.sort(remote, comparator);
        return mergeRecords(remote, local);
    }

    Collection<M> filterValid(Collection<M> models) {
        // Null skips upload. If upload returns false, the merged result is dropped.
        if (models == null || syncTask.upload(models)) {
            return models;
        }
        return null;
    }

    boolean replaceAll(Collection<M> models) {
        if (models != null) {
            // Replaces every stored record, then removes those the merge marked dirty.
            saveAll(models, true);
            deleteDirty();
            return true;
        }
        return false;
    }

    /**
     * Merge two sets of models. This will find records with matching ids and merge them
     *
     * @return a collection of local and remote records
     */
    private Collection<M> mergeRecords(List<M> remote, List<M> local) {
        // Keyed by id. Pair field first holds the remote record and second the local one.
        Map<String, Pair<M, M>> merge = new HashMap<>();
        // populate with remote and null
        for (M model : remote) {
            Pair<M, M> pair = new Pair<>(model, null);
            merge.put(model.getId(), pair);
        }
        // populate pairs with local
        for (M localModel : local) {
            Pair<M, M> sameId = merge.get(localModel.getId());
            // Keeps the remote record with the same id. For duplicate local ids, the last one
            // wins.
            Pair<M, M> pair = new Pair<>(sameId == null ? null : sameId.first, localModel);
            merge.put(localModel.getId(), pair);
        }

        List<M> newLocal = new ArrayList<>();
        List<M> newRemote = new ArrayList<>();

        // both: just choose which ever is newer

        for (Pair<M, M> pair : merge.values()) {
            M remoteItem = pair.first;
            M localItem = pair.second;
            if (remoteItem == null) {
                newLocal.add(localItem);
                localItem.setDirty(null);
            } else if (localItem == null) {
                // Remote-only records are kept without calling setDirty.
                newRemote.add(remoteItem);
            } else {
                // Ties go to local: with versionTime 100 on both sides, the local record is
                // chosen.
                newLocal.add(localItem.getVersionTime() >= remoteItem.getVersionTime() ? localItem : remoteItem);
                // The local instance is marked even when the remote one was chosen.
                localItem.setDirty(remoteItem);
            }
        }
        Collections.sort(newLocal, comparator);
        Collections.sort(newRemote, comparator);
        // create the result set
        List<M> collection = new ArrayList<>(local.size() + remote.size());
        collection.addAll(newLocal);
        collection.addAll(newRemote);
        // post process
        collection = postProcess(collection);
        // Sorted again because postProcess may add or reorder records.
        Collections.sort(collection, comparator);
        return collection;
    }

    /**
     * Override this to perform any post processing on the merged records of a sync.
     *
     * @param records the merged collection of records of a sync.
     * @return the collection of records that will be stored by
     * {@link #sync()}
     * @see #sync()
     */
    public List<M> postProcess(List<M> records) {
        return records;
    }
}
