/*
 * Declares an empty public class in the misc events package, with no members.
 */
package io.intrepid.bose_bmap.event.external.misc;

public class PlaceholderA {
}
