/*
 * Catalogues device models, each with a BLE code, an analytics code, a display name, a
 * supportedProfiles value and an optional name formatter. getByBleValue scans the constants for a
 * BLE code, while getByValue resolves analytics codes through the shared lookup. formatName routes
 * a raw string through the constant's formatter or a fixed default. toCanonical and isCeline fold
 * the two CELINE constants together, and getAllVariants hands the constant to ProductVariant.
 */
package com.tellalin.bmap.model.enums;

import androidx.annotation.Keep;

import com.tellalin.bmap.utils.EnumLookup;
import com.tellalin.bmap.utils.TextUtils;
import functions.StringMapper;
import valuetypes.ValueHolder;

import java.util.EnumSet;
import java.util.Locale;

/**
 * Enumerates all known device models.
 */

public enum BoseProductId implements ValueHolder<Integer> {

    ISAAC(0x00, 0x400A, "Bose AE2 SoundLink"),
    WOLFCASTLE(0x01, 0x400C, "Bose QuietComfort 35"),
    ICE(0x02, 0x4012, "Bose SoundSport"),
    FOREMAN(0x05, 0x400D, "Bose SoundLink Color II", 1),
    POWDER(0x04, 0x4014, "Bose QuietControl 30"),
    FLURRY(0x03, 0x4013, "Bose SoundSport Pulse"),
    HARVEY(0x07, 0x4011, "Bose Revolve+ Soundlink", 1),
    FOLGERS(0x06, 0x4010, "Bose Revolve Soundlink", 1),
    KLEOS(0x08, 0x4017, "Bose SoundWear"),
    LEVI(0x0A, 0x4018, "Bose SoundSport Free"),
    LEVI_SLAVE(0x0B, 0x4019, "Bose SoundSport Free"),
    MINNOW(0x0C, 0x4022, "Bose SoundLink Micro"),
    BAYWOLF(0x09, 0x4020, "Bose QuietComfort 35 Series 2"),
    ATLAS(0x0D, 0x4021, "Bose Aviation Headset"),
    BB2(0x0E, 0x1872, "Bosebuild 2"),
    GOODYEAR(0x0F, 0x4024, "Bose NC 700 Headphones"),
    /**
     * A BLE code of -1 marks models without one; getByBleValue never returns these, because
     * negative input short-circuits to UNKNOWN.
     */
    RIO(-1, 0x4025, "Rio"),
    EDDIE(0x10, 0x4026, "Bose Home Speaker 500"),
    PROFESSOR(0x11, 0x4027, "Bose Soundbar 500"),
    GINGER_CHEEVERS(0x12, 0x4028, "Bose Soundbar 700"),
    SAN_DIEGO(0x29, 0x403D, "Bose Soundbar 300"),
    LINUS(0x28, 0x403C, "Bose Music Adapter"),
    EXETER(0x2A, 0x403E, "Bose Music Amplifier"),
    WOOBIE(0x13, 0x4029, "Woobie"),
    FLIPPER(0x14, 0x402A, "Bose Home Speaker 300"),
    CHIBI(0x15, 0xA211, "Chibi"),
    CELINE(0x16, 0x402C, "Bose Frames", 1),
    CELINE_II(0x20, 0x404C, "Bose Frames", 1),
    TAYLOR(0x17, 0x4033, "Bose Portable Home Speaker"),
    EDDIE_CLUB(0x18, 0x4031, "Bose Home Speaker 450"),
    ANGUS(0x33, 0x94D, "Bose Angus"),
    DURAN(0x37, 0x4039, "Bose QuietComfort Headphones"),

    ZAKIM(0x3c, 0x94C, "Bose Zakim"),

    /**
     * Left and right units share one analytics code (0x402D here, and likewise for the LANDO, GWEN
     * and INDY pairs) but have distinct BLE codes, so only the BLE code separates them.
     */
    REVEL_LEFT(0x1a, 0x402D, "Bose Sport Earbuds"),
    REVEL_RIGHT(0x19, 0x402D, "Bose Sport Earbuds"),
    REVEL_CASE(0x1b, 0x402E, "Bose Sport Earbuds"),
    LANDO_LEFT(0x1d, 0x402F, "Bose QuietComfort Earbuds"),
    LANDO_RIGHT(0x1c, 0x402F, "Bose QuietComfort Earbuds"),
    LANDO_CASE(0x1e, 0x4030, "Bose QuietComfort Earbuds"),
    GWEN_LEFT_HOOK(0x22, 0x403A, "Bose Sport Open Earbuds"),
    GWEN_RIGHT_HOOK(0x21, 0x403A, "Bose Sport Open Earbuds"),

    OLIVIA(0x2c, 0x4060, "Bose Frames"),
    VEDDER(0x2d, 0x4061, "Bose Frames"),
    
    FERRARI(0x24, 0xA300, "Bose L1 Pro"),
    MCLAREN(0x25, 0xA301, "Bose L1 Pro"),
    LOTUS(0x26, 0xA302, "Bose L1 Pro"),

    BABYYODA(0x38, 0xA213, "Bose Baby Yoda"),

    /**
     * The only constant given a name formatter, so formatName on it returns parseVersion's result
     * instead of "*".
     */
    STETSON(-1, 0x4015, "Bose Hearphones", BoseProductId::parseVersion),
    BEANIE_DEV(-1, 0x402B, "Bose Hearphones II"),
    BUDLITE_DEV(-1, 0x4034, "Bose Budlite"),

    INDY_RIGHT(0x31, 0x4037, "Bose SoundControl Hearing Aids"),
    INDY_LEFT(0x32, 0x4037, "Bose SoundControl Hearing Aids"),
    INDY2_RIGHT(0x34, 0x4038, "Bose SoundControl II Hearing Aids"),
    INDY2_LEFT(0x35, 0x4038, "Bose SoundControl II Hearing Aids"),

    LEVI_CASE(-1, 0x401A, "Levi Case"),

    MOONRAKER(-1, 0x4008, "SoundLink (UNLISTED; DEV ONLY)"),
    CHAMP(-1, 0x4006, "SoundLink Color (UNLISTED; DEV ONLY)", 1),
    KCUP(-1, 0x4009, "SoundLink Mini II (UNLISTED; DEV ONLY)", 1),
    BB1(-1, 0x1869, "BOSEbuild (UNLISTED; DEV ONLY)", 1),

    // For unknown codes
    UNKNOWN(-1, 0, "Unknown Device");

    private final int bleValue;
    private final int analyticsValue;
    /**
     * Set to 3 by the constructors that omit it, and to 1 where a constant passes it explicitly.
     */
    private final int supportedProfiles;
    private final String originalName;
    /**
     * Null for every constant except STETSON.
     */
    private final StringMapper<String, String> nameFormatter;

    BoseProductId(int bleValue, int analyticsValue, String originalName, int supportedProfiles, StringMapper<String, String> nameFormatter) {
        this.bleValue = bleValue;
        this.analyticsValue = analyticsValue;
        this.originalName = originalName;
        this.supportedProfiles = supportedProfiles;
        this.nameFormatter = nameFormatter;
    }

    BoseProductId(int bleValue, int analyticsValue, String originalName, int supportedProfiles) {
        this(bleValue, analyticsValue, originalName, supportedProfiles, null);
    }

    BoseProductId(int bleValue, int analyticsValue, String originalName, StringMapper<String, String> nameFormatter) {
        this(bleValue, analyticsValue, originalName, 3, nameFormatter);
    }

    BoseProductId(int bleValue, int analyticsValue, String originalName) {
        this(bleValue, analyticsValue, originalName, 3, null);
    }

    @Keep
    public static BoseProductId getByBleValue(int bleValue) {
        // Negative input returns early because several constants store -1; without this check, -1
        // would match the first of them in declaration order, RIO.
        if (bleValue < 0) {
            return UNKNOWN;
        } else {
            // Linear scan in declaration order. BLE codes are distinct among the non-negative
            // entries, so at most one constant can match.
            for (BoseProductId id : values()) {
                if (id.bleValue == bleValue) {
                    return id;
                }
            }
            return UNKNOWN;
        }
    }

    @Keep
    public static BoseProductId getByValue(Integer value) {
        // UNKNOWN is the fallback. Analytics codes repeat across paired units, so a lookup by this
        // value alone cannot tell left from right.
        return EnumLookup.lookup(BoseProductId.class, value, UNKNOWN);
    }

    static String parseVersion(String raw) {
        // Derives a version string from a raw identifier. After normalizing and lower-casing,
        // "dp0" or "qs1" anywhere gives "00.10.00". Otherwise the string must be 16 or 17
        // characters long, with the digit 6 ten characters from the end, and the three characters
        // after that 6 decide the result.
        String str = TextUtils.normalize(raw);
        if (str == null || str.length() == 0) {
            return null;
        }
        str = str.toLowerCase(Locale.ENGLISH);
        if (str.contains("dp0") || str.contains("qs1")) {
            return "00.10.00";
        }
        if (str.length() < 16 || str.length() > 17) {
            return null;
        }
        int model = 0;
        // Index length minus 10: for a 16-character string this is index 6, and for 17 characters
        // it is index 7.
        int value = str.length() - 10;
        int digit0 = Character.getNumericValue(str.charAt(value));
        if (digit0 != 6) {
            return null;
        }
        try {
            // ++value steps past the 6, and the second argument then adds 3, so the substring
            // covers exactly the three characters after it (indices 7 to 9 for length 16). A
            // non-numeric triple leaves model at 0, which falls through to null.
            model = Integer.parseInt(str.substring(++value, (value = (value + 3))));
        } catch (NumberFormatException ignored) {
        }
        // For a normalized "abcdef6118ghijkl", the triple 118 gives "00.30.00"; a triple of 230
        // would give "01.00.00", and 150 would give null.
        if (model >= 117 && model <= 120) {
            return "00.30.00";
        }
        if (model < 220 || model > 243) {
            return null;
        }
        return "01.00.00";
    }

    public String formatName(String input) {
        if (this.nameFormatter != null) {
            return this.nameFormatter.call(input);
        } else {
            return defaultName(input);
        }
    }

    public boolean isCeline() {
        return this == CELINE || this == CELINE_II;
    }

    static String defaultName(String input) {
        // Ignores its input and always returns "*".
        return "*";
    }

    @Override
    @Keep
    public Integer getValue() {
        return analyticsValue;
    }

    public String getAnalyticsString() {
        // Uppercase hex without padding: 0x4012 gives "0x4012", and ANGUS's 0x94D gives "0x94D".
        return String.format("0x%X", analyticsValue);
    }

    public int getBleValue() {
        return bleValue;
    }

    public String getOriginalName() {
        return originalName;
    }

    @Keep
    public int getSpecialCaseType() {
        // -1 only for UNKNOWN, and 0 for every model.
        return this == UNKNOWN ? -1 : 0;
    }

    public int getSupportedProfiles() {
        return supportedProfiles;
    }

    /**
     * Maps all Frames variants to CELINE.
     *
     * @return Canonical product ID depending on the original one.
     */
    public BoseProductId toCanonical() {
        // Only CELINE_II changes; OLIVIA and VEDDER share the "Bose Frames" display name but map
        // to themselves.
        return isCeline() ? CELINE : this;
    }

    /**
     * @return All variants of the current device.
     */
    public EnumSet<ProductVariant> getAllVariants() {
        return ProductVariant.variantsOf(this);
    }

}
