/*
 * A single yes-or-no check that implementers answer through isSatisfied().
 */
package com.tellalin.bmap.rx.condition;

public interface Condition {
    boolean isSatisfied();
}
