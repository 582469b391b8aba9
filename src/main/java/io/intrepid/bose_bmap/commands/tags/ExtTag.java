package io.intrepid.bose_bmap.commands.tags;

/**
 * Marker for tags that are extended by {@link ChainedTag}.
 */
public interface ExtTag extends Tag {
}
