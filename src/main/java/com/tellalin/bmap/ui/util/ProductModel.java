/*
 * Maps each BoseProductId to UI resources: a pairing video, a pairing message string, and a
 * product image chosen by colour variant. A static EnumMap built from values() resolves a product
 * id to its model, falling back to UNKNOWN, and productImageIdFromDevice chains that lookup with
 * the model's getProductImageId. Only UNKNOWN keeps the base getProductImageId, which returns the
 * default image; each override decodes the raw variant through getVariant for its own product id.
 * A fixed list marks which products report hearing assistance.
 */
package com.tellalin.bmap.ui.util;

import static com.tellalin.bmap.ui.AppResources.Raw.stetson_pairing_mode;
import static com.tellalin.bmap.ui.AppResources.Strings.pairing_headphone_video_message_ice;
import static com.tellalin.bmap.ui.AppResources.Strings.pairing_headphone_video_message_isaac;
import static com.tellalin.bmap.ui.AppResources.Strings.pairing_headphone_video_message_wolfcastle;
import static com.tellalin.bmap.ui.AppResources.Strings.pairing_outloud_video_message_flurry;
import static com.tellalin.bmap.ui.AppResources.Strings.pairing_outloud_video_message_foreman;
import static com.tellalin.bmap.ui.AppResources.Strings.pairing_outloud_video_message_powder;
import static com.tellalin.bmap.ui.AppResources.Strings.pairing_outloud_video_message_stetson;

import io.intrepid.bose_bmap.model.BaseBoseDevice;
import io.intrepid.bose_bmap.model.enums.BoseProductId;
import io.intrepid.bose_bmap.model.enums.ProductVariant;

import com.tellalin.bmap.ui.AppResources.Drawables;

import java.util.EnumMap;

public enum ProductModel {
    /**
     * Fallback returned for product ids with no model; every resource is a default.
     */
    UNKNOWN(BoseProductId.UNKNOWN,
            PairingDefaults.DEFAULT_MOVIE_RES,
            PairingDefaults.DEFAULT_MESSAGE_RES),
    POWDER(BoseProductId.POWDER,
            PairingDefaults.DEFAULT_MOVIE_RES,
            pairing_outloud_video_message_powder) {
        @Override
        public int getProductImageId(int productVariant) {
            // Both branches return the black image, so every variant of this product shows it.
            switch (getVariant(productVariant)) {
                case POWDER_BLACK:
                    return Drawables.product_powder_black;
                default:
                    return Drawables.product_powder_black;
            }
        }
    },
    ISAAC(BoseProductId.ISAAC, PairingDefaults.DEFAULT_MOVIE_RES, pairing_headphone_video_message_isaac) {
        @Override
        public int getProductImageId(int productVariant) {
            // Any variant other than black, including unrecognised values, shows the white image.
            switch (getVariant(productVariant)) {
                case ISAAC_BLACK:
                    return Drawables.product_isaac_black;
                default:
                    return Drawables.product_isaac_white;
            }
        }
    },
    WOLFCASTLE(BoseProductId.WOLFCASTLE, PairingDefaults.DEFAULT_MOVIE_RES, pairing_headphone_video_message_wolfcastle) {
        @Override
        public int getProductImageId(int productVariant) {
            // Silver is the fallback for every variant not listed, including unrecognised values.
            switch (getVariant(productVariant)) {
                case WOLFCASTLE_BLACK:
                    return Drawables.product_wolfcastle_black;
                case WOLFCASTLE_ORNAMENT:
                    return Drawables.product_wolfcastle_ornament;
                case WOLFCASTLE_GRETA:
                    return Drawables.product_wolfcastle_greta;
                default:
                    return Drawables.product_wolfcastle_silver;
            }
        }
    },
    ICE(BoseProductId.ICE, PairingDefaults.DEFAULT_MOVIE_RES, pairing_headphone_video_message_ice) {
        @Override
        public int getProductImageId(int productVariant) {
            // Any variant other than blue or yellow shows the black image.
            switch (getVariant(productVariant)) {
                case ICE_BLUE:
                    return Drawables.product_ice_blue;
                case ICE_YELLOW:
                    return Drawables.product_ice_yellow;
                default:
                    return Drawables.product_ice_black;
            }
        }
    },
    FOREMAN(BoseProductId.FOREMAN, PairingDefaults.DEFAULT_MOVIE_RES, pairing_outloud_video_message_foreman) {
        @Override
        public int getProductImageId(int productVariant) {
            // Any variant other than white, red or blue shows the black image.
            switch (getVariant(productVariant)) {
                case FOREMAN_WHITE:
                    return Drawables.product_foreman_white;
                case FOREMAN_RED:
                    return Drawables.product_foreman_red;
                case FOREMAN_BLUE:
                    return Drawables.product_foreman_blue;
                default:
                    return Drawables.product_foreman_black;
            }
        }
    },
    FLURRY(BoseProductId.FLURRY, PairingDefaults.DEFAULT_MOVIE_RES, pairing_outloud_video_message_flurry) {
        @Override
        public int getProductImageId(int productVariant) {
            switch (getVariant(productVariant)) {
                case FLURRY_RED:
                    return Drawables.product_flurry_red;
                default:
                    return Drawables.product_flurry_red;
            }
        }
    },
    /**
     * Ignores the variant and always shows one image.
     */
    KLEOS(BoseProductId.KLEOS, PairingDefaults.DEFAULT_MOVIE_RES, PairingDefaults.DEFAULT_MESSAGE_RES) {
        @Override
        public int getProductImageId(int productVariant) {
            return Drawables.product_kleos;
        }
    },
    LEVI(BoseProductId.LEVI, PairingDefaults.DEFAULT_MOVIE_RES, PairingDefaults.DEFAULT_MESSAGE_RES) {
        @Override
        public int getProductImageId(int productVariant) {
            switch (getVariant(productVariant)) {
                case LEVI_ORANGE:
                    return Drawables.product_levi_300_orange;
                case LEVI_CITRON:
                    return Drawables.product_levi_300_blue;
                default:
                    return Drawables.product_levi_300_black;
            }
        }
    },
    /**
     * Any variant other than silver shows the black image.
     */
    BAYWOLF(BoseProductId.BAYWOLF, PairingDefaults.DEFAULT_MOVIE_RES, PairingDefaults.DEFAULT_MESSAGE_RES) {
        @Override
        public int getProductImageId(int productVariant) {
            switch (getVariant(productVariant)) {
                case BAYWOLF_SILVER:
                    return Drawables.product_baywolf_300_silver;
                default:
                    return Drawables.product_baywolf_300_black;
            }
        }
    },
    /**
     * These are the same resources PairingDefaults holds, so every model in this enum ends up with
     * the same pairing video.
     */
    STETSON(BoseProductId.STETSON, stetson_pairing_mode, pairing_outloud_video_message_stetson) {
        @Override
        public int getProductImageId(int productVariant) {
            return Drawables.product_stetson;
        }
    },
    /**
     * Shares STETSON's pairing video and message but shows the default product image.
     */
    BEANIE(BoseProductId.BEANIE, stetson_pairing_mode, pairing_outloud_video_message_stetson) {
        @Override
        public int getProductImageId(int productVariant) {
            return Drawables.product_default;
        }
    };

    /**
     * The products for which isHearingAssistanceEnabled returns true.
     */
    public static final ProductModel[] HEARING_ASSISTANCE_WHITE_LIST = new ProductModel[] {STETSON, BEANIE};

    /**
     * Fallback resources; the message and movie are the STETSON ones, and the image is what the
     * base getProductImageId and a null device return.
     */
    public static class PairingDefaults {
        public static final int DEFAULT_MESSAGE_RES = pairing_outloud_video_message_stetson;
        public static final int DEFAULT_MOVIE_RES = stetson_pairing_mode;
        public static final int DEFAULT_IMAGE_RES = Drawables.product_default;
    }

    /**
     * Filled once by the static block below; each model's product id is distinct, so every
     * constant is reachable through it.
     */
    private static final EnumMap<BoseProductId, ProductModel> ID_MAP = new EnumMap<>(BoseProductId.class);

    static {
        // Enum constants are created before this block runs, so values() already holds every model
        // here.
        for (ProductModel model : values()) {
            ID_MAP.put(model.getProductId(), model);
        }
    }

    /**
     * Ids with no model fall back to UNKNOWN; a null id also does, since EnumMap.get returns null
     * for a null key.
     */
    public static ProductModel fromBoseProductId(BoseProductId productId) {
        ProductModel model = ID_MAP.get(productId);
        return model != null ? model : UNKNOWN;
    }

    /**
     * A null device gets the default image; otherwise both product id and variant decide, e.g. a
     * WOLFCASTLE with an unlisted variant shows the silver image.
     */
    public static int productImageIdFromDevice(BaseBoseDevice device) {
        if( device != null ){
            return fromBoseProductId(device.getBoseProductId()).getProductImageId(device.getProductVariant());
        }
        return PairingDefaults.DEFAULT_IMAGE_RES;
    }

    /**
     * Compares the device's product id with each listed model's id, so the device must not be
     * null.
     */
    public static boolean isHearingAssistanceEnabled(BaseBoseDevice device){
        for(ProductModel model : HEARING_ASSISTANCE_WHITE_LIST){
            if(model.getProductId().equals(device.getBoseProductId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * These three fields are fixed per constant by its constructor arguments.
     */
    private final BoseProductId productId;
    private final int pairingMovieResId;
    private final int pairingMessageId;

    ProductModel(BoseProductId productId,
                 int pairingMovieResId,
                 int pairingMessageId) {

        this.productId = productId;
        this.pairingMovieResId = pairingMovieResId;
        this.pairingMessageId = pairingMessageId;
    }

    public BoseProductId getProductId() {
        return productId;
    }

    /**
     * Base version, kept only by UNKNOWN; the variant is ignored.
     */
    public int getProductImageId(int productVariant) {
        return PairingDefaults.DEFAULT_IMAGE_RES;
    }

    public int getPairingMovieResId() {
        return pairingMovieResId;
    }

    public int getPairingMessageId() {
        return pairingMessageId;
    }

    /**
     * Passes this model's own product id along with the raw value; the getProductImageId overrides
     * switch on the result.
     */
    public ProductVariant getVariant(int productVariant){
        return ProductVariant.forValue(productId, productVariant);
    }
}
