/*
 * Defers a ModelDao's full table read into a Callable, so ModelManager.load can run it on the
 * DAO's scheduler.
 */
package com.tellalin.bmap.rx.mode;

import java.util.concurrent.Callable;

final class QueryAllCallable implements Callable {

    private final ModelDao dao;

    private QueryAllCallable(ModelDao dao) {
        this.dao = dao;
    }

    static Callable of(ModelDao dao) {
        return new QueryAllCallable(dao);
    }

    @Override
    public Object call() {
        // Returns loadAll's Collection untyped; the caller casts it back to Collection<M>.
        return dao.loadAll();
    }
}
