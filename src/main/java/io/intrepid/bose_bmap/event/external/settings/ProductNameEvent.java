/*
 * Event carrying a product name and a flag that says whether that name is the default one, both
 * final and set in the constructor.
 */
package io.intrepid.bose_bmap.event.external.settings;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class ProductNameEvent extends BaseExternalEvent implements ExtTag {
    private final boolean isDefaultProductName;
    private final String productName;

    public ProductNameEvent(boolean isDefaultProductName, String productName) {
        this.isDefaultProductName = isDefaultProductName;
        this.productName = productName;
    }

    public boolean getIsDefaultProductName() {
        return isDefaultProductName;
    }

    public String getProductName() {
        return productName;
    }

    @Override
    public String toString() {
        // The name is quoted, so leading or trailing spaces and an empty name stay visible in the
        // output.
        return "ProductNameEvent{" +
                "isDefaultProductName=" + isDefaultProductName +
                ", productName='" + productName + '\'' +
                '}';
    }
}
