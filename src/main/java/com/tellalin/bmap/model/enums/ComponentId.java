/*
 * Identifies which physical part of a product a message concerns: a single unit, the right bud,
 * the left bud or the charging case. The part can be derived either from a product ID or from an
 * integer code.
 */
package com.tellalin.bmap.model.enums;

import androidx.annotation.Keep;

import com.tellalin.bmap.utils.EnumLookup;
import valuetypes.ValueHolder;

/**
 * ComponentID message enumerations.
 */

public enum ComponentId implements ValueHolder<Integer> {

    UNKNOWN(-1),
    SINGLE(0),
    RIGHT_BUD(1),
    LEFT_BUD(2),
    CHARGING_CASE(3);

    private Integer value;

    ComponentId(Integer value) {
        this.value = value;
    }

    @Keep
    public static ComponentId getByBoseProductId(BoseProductId productId) {
        // Switching on a null productId throws NullPointerException. Only the REVEL and LANDO
        // units are split here; other paired models, such as GWEN and INDY, fall through to
        // SINGLE.
        switch (productId) {
            case LANDO_RIGHT:
            case REVEL_RIGHT: return ComponentId.RIGHT_BUD;

            case LANDO_LEFT:
            case REVEL_LEFT: return ComponentId.LEFT_BUD;

            case LANDO_CASE:
            case REVEL_CASE: return ComponentId.CHARGING_CASE;

            default: return ComponentId.SINGLE;
        }
    }

    @Keep
    public static ComponentId getByValue(Integer value) {
        // SINGLE rather than UNKNOWN is the fallback passed to the lookup.
        return EnumLookup.lookup(ComponentId.class, value, SINGLE);
    }

    @Override
    @Keep
    public Integer getValue() {
        return value;
    }

}
