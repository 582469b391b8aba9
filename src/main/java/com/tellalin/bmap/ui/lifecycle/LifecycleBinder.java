/*
 * Supplies RxLifecycle transformers that end a stream at a chosen activity event.
 */
package com.tellalin.bmap.ui.lifecycle;

public interface LifecycleBinder {
    <T> com.trello.rxlifecycle.LifecycleTransformer<T> bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent event);
}
