package com.tellalin.bmap.rx;

import rx.functions.Action1;

/**
 * Wraps an Action1 and forwards every call to it.
 */

final class ThrottledAction implements Action1 {
    private final Action1 action;

    private ThrottledAction(Action1 action) {
        this.action = action;
    }

    static Action1 wrap(Action1 action) {
        return new ThrottledAction(action);
    }

    @Override
    public void call(Object t) {
        // Every call is forwarded at once; none is dropped, delayed or merged.
        action.call(t);
    }
}
