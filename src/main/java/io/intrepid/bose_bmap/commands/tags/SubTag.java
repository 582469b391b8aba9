package io.intrepid.bose_bmap.commands.tags;

/**
 * Marker for tags that directly extend {@link Tag}.
 */
public interface SubTag extends Tag {
}
