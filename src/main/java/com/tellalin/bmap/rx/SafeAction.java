package com.tellalin.bmap.rx;

import rx.functions.Action1;

/**
 * Wraps an Action1 and forwards every call to it.
 */

final class SafeAction implements Action1 {

    private final Action1 action;

    private SafeAction(Action1 action) {
        this.action = action;
    }

    static Action1 wrap(Action1 action) {
        return new SafeAction(action);
    }

    @Override
    public void call(Object t) {
        // The call goes straight through, and any exception from the wrapped action reaches the
        // caller.
        action.call(t);
    }
}
