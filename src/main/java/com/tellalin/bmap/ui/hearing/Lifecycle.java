/*
 * Start and stop contract that presenters implement.
 */
package com.tellalin.bmap.ui.hearing;

public interface Lifecycle {

    void start();

    void stop();
}
