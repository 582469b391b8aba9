package io.intrepid.bose_bmap.commands.tags;

/**
 * Marker for tags that extend {@link ExtTag}.
 */
public interface ChainedTag extends ExtTag {
}
