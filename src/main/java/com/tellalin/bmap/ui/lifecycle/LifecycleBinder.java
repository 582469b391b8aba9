package com.tellalin.bmap.ui.lifecycle;

/**
 * Generic in T so one binder serves streams of any element type.
 */
public interface LifecycleBinder {
    <T> com.trello.rxlifecycle.a_2<T> bindUntilEvent(com.trello.rxlifecycle.a.a_2 event);
}
