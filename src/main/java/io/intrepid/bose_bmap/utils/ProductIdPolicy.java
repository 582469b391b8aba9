/*
 * Holds process-wide product allow and deny sets in static fields. Callers install sets through
 * the setters, and the query methods read whatever was last installed. The primary and secondary
 * filters treat a null set as no restriction, while the OTA-disabled and FMB-allowed checks treat
 * a null set as matching nothing.
 */
package io.intrepid.bose_bmap.utils;

import io.intrepid.bose_bmap.model.enums.BoseProductId;

import java.util.EnumSet;

public class ProductIdPolicy {
    private static EnumSet<BoseProductId> primaryExcluded;
    private static EnumSet<BoseProductId> primaryIncluded;
    private static EnumSet<BoseProductId> secondaryExcluded;
    private static EnumSet<BoseProductId> secondaryIncluded;

    private static EnumSet<BoseProductId> otaDisabledProductIds;

    private static EnumSet<BoseProductId> fmbAllowedProductIds;

    public static void setPrimaryFilter(EnumSet<BoseProductId> excluded, EnumSet<BoseProductId> included) {
        // Sets are kept by reference, so later changes the caller makes to them affect the checks.
        primaryExcluded = excluded;
        primaryIncluded = included;
    }

    public static void setSecondaryFilter(EnumSet<BoseProductId> excluded, EnumSet<BoseProductId> included) {
        secondaryExcluded = excluded;
        secondaryIncluded = included;
    }

    public static void setOtaDisabledProductIds(EnumSet<BoseProductId> disabledIds) {
        otaDisabledProductIds = disabledIds;
    }

    public static void setFmbAllowedProductIds(EnumSet<BoseProductId> allowedIds) {
        fmbAllowedProductIds = allowedIds;
    }

    public static boolean isPrimaryAllowed(BoseProductId id) {
        // An id passes when it is not excluded and, if an included set exists, is in it; with both
        // sets null every id passes, even null.
        return (primaryExcluded == null || primaryExcluded.contains(id) == false)
                && (primaryIncluded == null || primaryIncluded.contains(id) == true);
    }

    public static boolean isSecondaryAllowed(BoseProductId id) {
        // Unlike the primary check, a null id is rejected here.
        return id != null && (secondaryExcluded == null || secondaryExcluded.contains(id) == false)
                && (secondaryIncluded == null || secondaryIncluded.contains(id) == true);
    }

    public static boolean isOtaDisabled(BoseProductId id) {
        // With no set installed, no product counts as OTA-disabled.
        return id != null && otaDisabledProductIds != null && otaDisabledProductIds.contains(id);
    }

    public static boolean isFmbAllowed(BoseProductId productId) {
        return productId != null && fmbAllowedProductIds != null && fmbAllowedProductIds.contains(productId);
    }
}
