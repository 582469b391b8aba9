/*
 * Keeps the terms view passed to it and adds no behavior beyond DefaultPresenter.
 */
package com.tellalin.bmap.ui.terms;

import com.tellalin.bmap.ui.hearing.DefaultPresenter;
import com.tellalin.bmap.ui.lifecycle.LifecycleBinder;

public class TermsPresenter extends DefaultPresenter {
    private final TermsView view;

    public TermsPresenter(TermsView view) {
        this.view = view;
    }

    public interface TermsView extends LifecycleBinder {

    }
}
