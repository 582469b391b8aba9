/*
 * Resolves a product plus its reported variant byte to a colour constant by scanning values(), and
 * lists a product's variants as a new EnumSet. The byte alone is ambiguous, since 0 means black
 * for several products.
 */
package io.intrepid.bose_bmap.model.enums;

import java.util.EnumSet;

/**
 * Colour variants of a product, keyed by product and the variant byte it reports (advert byte 4,
 * product-info id/variant). UNKNOWN is returned for any pair not listed.
 */
public enum ProductVariant {
    ISAAC_BLACK(BoseProductId.ISAAC, 0),
    ISAAC_WHITE(BoseProductId.ISAAC, 1),
    WOLFCASTLE_BLACK(BoseProductId.WOLFCASTLE, 0),
    WOLFCASTLE_SILVER(BoseProductId.WOLFCASTLE, 1),
    WOLFCASTLE_ORNAMENT(BoseProductId.WOLFCASTLE, 2),
    WOLFCASTLE_GRETA(BoseProductId.WOLFCASTLE, 3),
    ICE_BLACK(BoseProductId.ICE, 0),
    ICE_BLUE(BoseProductId.ICE, 1),
    ICE_YELLOW(BoseProductId.ICE, 2),
    FOREMAN_BLACK(BoseProductId.FOREMAN, 0),
    FOREMAN_WHITE(BoseProductId.FOREMAN, 1),
    FOREMAN_RED(BoseProductId.FOREMAN, 2),
    FOREMAN_BLUE(BoseProductId.FOREMAN, 3),
    POWDER_BLACK(BoseProductId.POWDER, 0),
    FLURRY_RED(BoseProductId.FLURRY, 0),
    LEVI_BLACK(BoseProductId.LEVI, 0),
    LEVI_ORANGE(BoseProductId.LEVI, 1),
    LEVI_CITRON(BoseProductId.LEVI, 2),
    BAYWOLF_BLACK(BoseProductId.BAYWOLF, 0),
    BAYWOLF_SILVER(BoseProductId.BAYWOLF, 1),
    UNKNOWN(BoseProductId.UNKNOWN, -1);

    private final BoseProductId productId;
    private final int value;

    ProductVariant(BoseProductId productId, int value) {
        this.productId = productId;
        this.value = value;
    }

    public static ProductVariant forValue(BoseProductId productId, Integer value) {
        // A null product or null value skips the scan and gives UNKNOWN; the null check also keeps
        // the unboxing in the comparison below from throwing.
        if (productId != null && value != null) {
            for (ProductVariant variant : values()) {
                // The first declared match wins, so each product and value pair must stay unique:
                // (WOLFCASTLE, 2) gives WOLFCASTLE_ORNAMENT, while (ICE, 3) matches nothing and
                // gives UNKNOWN.
                if (variant.productId == productId && variant.value == value) {
                    return variant;
                }
            }
        }
        return UNKNOWN;
    }

    public static EnumSet<ProductVariant> variantsForId(BoseProductId productId) {
        EnumSet<ProductVariant> variants = EnumSet.noneOf(ProductVariant.class);
        for (ProductVariant variant : values()) {
            // UNKNOWN is left out, so an unlisted or UNKNOWN product id yields an empty set, not
            // null.
            if (variant != UNKNOWN && variant.productId == productId) {
                variants.add(variant);
            }
        }
        return variants;
    }

    public BoseProductId getProductId() {
        return productId;
    }

    public int getValue() {
        return value;
    }
}
