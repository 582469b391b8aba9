/*
 * Pairs a string label with another Tag; because it is a Tag itself, one instance can wrap
 * another.
 */
package io.intrepid.bose_bmap.ble;

import io.intrepid.bose_bmap.commands.tags.Tag;

/**
 * Encapsulate tag and related delegate.
 *
 */
public class TaggedDelegate implements Tag {
    public final String tag;
    final Tag delegate;

    public TaggedDelegate(String tag, Tag delegate) {
        this.tag = tag;
        this.delegate = delegate;
    }
}
