package io.intrepid.bose_bmap.commands.tags;

/**
 * Marker interface for tags.
 */
public interface Tag {
}
