/*
 * Declares an empty public class in the connection events package, with no members.
 */
package io.intrepid.bose_bmap.event.external.connection;

public class PlaceholderD {
}
