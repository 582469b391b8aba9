/*
 * Event pairing a BoseProductId with an integer variant number; both are set only by the
 * constructor.
 */
package io.intrepid.bose_bmap.event.external.device3;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.enums.BoseProductId;

/**
 * No toString override here, so printing this event shows whatever BaseExternalEvent or Object
 * supplies.
 */
public class ProductInfoEvent extends BaseExternalEvent implements ExtTag {
    private BoseProductId productId;
    private int productVariant;

    public ProductInfoEvent(BoseProductId productId, int productVariant) {
        this.productId = productId;
        this.productVariant = productVariant;
    }

    public BoseProductId getBoseProductId() {
        return productId;
    }

    public int getProductVariant() {
        return productVariant;
    }
}
