package io.intrepid.bose_bmap.model.enums;

/**
 * Which devices of a paired set get a location fix.
 */
public enum LocationFetchTarget {
    MASTER_ONLY,
    PUPPET_ONLY,
    BOTH
}
