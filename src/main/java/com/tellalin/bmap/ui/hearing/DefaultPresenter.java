/*
 * Concrete presenter that adds nothing to the inherited start and stop behaviour.
 */
package com.tellalin.bmap.ui.hearing;

public class DefaultPresenter extends BasePresenter {

    public DefaultPresenter() {
    }
}
