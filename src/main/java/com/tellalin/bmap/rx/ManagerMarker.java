package com.tellalin.bmap.rx;

/**
 * Marker interface.
 */
public interface ManagerMarker {

}
