/*
 * Catalogs product identifiers, each with a BLE broadcast value, a raw product value, a display
 * name, a supportedProfiles value and an optional hardware-revision parser. Lookups by raw value
 * go through EnumLookup with UNKNOWN as the fallback, while BLE lookups scan values() directly.
 * getHardwareRevision uses the per-product parser when one is present and otherwise returns the
 * wildcard "*". Only STETSON supplies a parser, and it turns a raw revision string into a version
 * string or null.
 */
package io.intrepid.bose_bmap.model.enums;

import android.support.annotation.Keep;

import java.util.EnumSet;
import java.util.Locale;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.utils.EnumLookup;
import rx.functions.Func1;

public enum BoseProductId implements ValueHolder<Integer> {

    ISAAC(0x0000, 0x400A, "Acme AE2 SoundLink"),
    WOLFCASTLE(0x0001, 0x400C, "Acme QuietComfort 35"),
    ICE(0x0002, 0x4012, "Acme SoundSport"),
    FOREMAN(0x0005, 0x400D, "Acme SoundLink Color II", 1),
    POWDER(0x0004, 0x4014, "Acme QuietControl 30"),
    FLURRY(0x0003, 0x4013, "Acme SoundSport Pulse"),
    HARVEY(0x0007, 0x4011, "Acme Revolve+ Soundlink", 1),
    FOLGERS(0x0006, 0x4010, "Acme Revolve Soundlink", 1),
    KLEOS(0x0008, 0x4017, "Acme SoundWear"),
    LEVI(0x000A, 0x4018, "Acme SoundSport Free"),
    LEVI_SLAVE(0x000B, 0x4019, "Acme SoundSport Free"),
    MINNOW(0x000C, 0x4022, "Acme SoundLink Micro"),
    BAYWOLF(0x0009, 0x4020, "Acme QuietComfort 35 Series 2"),
    ATLAS(0x000D, 0x4021, "Acme ProFlight"),
    BB2(0x000E, 0x1872, "ACMEbuild:2 (UNLISTED; DEV ONLY)", 1),
    CHIBI(0x0015, 0xA211, "Acme S1 Pro", 1),

    STETSON(-1, 0x4015, "Acme Hearphones", BoseProductId::parseHardwareRevForStetson),
    BEANIE(-1, 0x402B, "Acme Hearphones II"),
    LEVI_CASE(-1, 0x401A, "Levi Case"),

    MOONRAKER(-1, 0x4008, "SoundLink (UNLISTED; DEV ONLY)"),
    CHAMP(-1, 0x4006, "SoundLink Color (UNLISTED; DEV ONLY)", 1),
    KCUP(-1, 0x4009, "SoundLink Mini II (UNLISTED; DEV ONLY)", 1),
    BB1(-1, 0x1869, "ACMEbuild:1 (UNLISTED; DEV ONLY)", 1),

    UNKNOWN(-1, 0x0000, "Unknown Device");

    public static final String ANY_HARDWARE_REVISION = "*";

    /**
     * A value of -1 marks a product with no BLE broadcast value; getByBleValue never matches these
     * because it rejects negative input first.
     */
    private final int bleValue;
    private final int value;
    private final String originalName;
    private final int supportedProfiles;
    private final Func1<String, String> hardwareRevParser;

    BoseProductId(int bleValue, int rawValue, String originalDeviceId, int supportedProfiles,
                  Func1<String, String> hardwareRevParser) {
        this.bleValue = bleValue;
        this.value = rawValue;
        this.originalName = originalDeviceId;
        this.supportedProfiles = supportedProfiles;
        this.hardwareRevParser = hardwareRevParser;
    }

    /**
     * The shorter constructors default supportedProfiles to 1 and the parser to null.
     */
    BoseProductId(int bleValue, int rawValue, String originalDeviceId, Func1<String, String> hardwareRevParser) {
        this(bleValue, rawValue, originalDeviceId, 1, hardwareRevParser);
    }

    BoseProductId(int bleValue, int rawValue, String originalDeviceId, int supportedProfiles) {
        this(bleValue, rawValue, originalDeviceId, supportedProfiles, null);
    }

    BoseProductId(int bleValue, int rawValue, String originalDeviceId) {
        this(bleValue, rawValue, originalDeviceId, 1, null);
    }

    /**
     * Get BoseProductId by int value.
     * @deprecated use {@link #getByValue}
     * @param value int value
     * @return BoseProductId model for value
     */
    @Deprecated
    public static BoseProductId getBoseProductIdByValue(int value) {
        return getByValue(value);
    }

    /**
     * Get BoseProductId by ble broadcast value.
     * @param bleValue ble broadcast value
     * @return BoseProductId model for value
     */
    @Keep
    public static BoseProductId getByBleValue(int bleValue) {
        if (bleValue < 0) {
            return UNKNOWN;
        }

        // Returns the first constant, in declaration order, whose bleValue matches, or UNKNOWN
        // when none does.
        for (BoseProductId productId : BoseProductId.values()) {
            if (productId.bleValue == bleValue) {
                return productId;
            }
        }

        return UNKNOWN;
    }

    @Keep
    public static BoseProductId getByValue(Integer value) {
        return EnumLookup.getEnumByValue(BoseProductId.class, value, UNKNOWN);
    }

    public String getOriginalName() {
        return originalName;
    }

    public String getAnalyticsString() {
        // Formats the raw value as uppercase hex without padding: 0x400C gives "0x400C", and
        // UNKNOWN gives "0x0".
        return String.format("0x%X", value);
    }

    public int getSupportedProfiles() {
        return supportedProfiles;
    }

    public String getHardwareRevision(String fullHardwareRev) {
        // Products without a parser ignore the input, including null, and return
        // ANY_HARDWARE_REVISION.
        return (hardwareRevParser != null ? hardwareRevParser.call(fullHardwareRev) :
                parseHardwareRevDefault(fullHardwareRev));
    }

    public int getBleValue() {
        return bleValue;
    }

    @Override
    @Keep
    public Integer getValue() {
        return value;
    }

    @Keep
    public int getSpecialCaseType() {
        // Only UNKNOWN reports -1; every listed product reports 0.
        return (this == UNKNOWN) ? -1 : 0;
    }

    /**
     * Both variant methods delegate to ProductVariant, passing this product.
     */
    public ProductVariant variantForValue(Integer value) {
        return ProductVariant.forValue(this, value);
    }

    public EnumSet<ProductVariant> getAllVariants() {
        return ProductVariant.variantsForId(this);
    }

    static String parseHardwareRevForStetson(String fullHardwareRev) {
        // Null, empty and whitespace-only input return null; other input is trimmed and lowercased
        // in the ENGLISH locale, so the marker checks ignore case.
        if (fullHardwareRev == null) return null;
        fullHardwareRev = fullHardwareRev.trim();
        if (fullHardwareRev.length() == 0) return null;
        fullHardwareRev = fullHardwareRev.toLowerCase(Locale.ENGLISH);

        if (fullHardwareRev.contains("dp0") || fullHardwareRev.contains("qs1")) {
            //First check if the full hardware rev string contains a specific string for the DP0/QS1.
            return "00.10.00";
        } else {
            //Otherwise, parse out the production code digits and compare against the known ranges.
            if (fullHardwareRev.length() < 16 || fullHardwareRev.length() > 17) {
                return null;
            }

            // The revision digit sits ten characters from the end, so a 16-character string is
            // read at index 6 and a 17-character one at index 7.
            int releaseDigitOffset = fullHardwareRev.length() - 10;

            int nineDigit = Character.getNumericValue(fullHardwareRev.charAt(releaseDigitOffset));
            if (nineDigit != 6) {
                return null;
            }

            // The three characters after that digit form the production code: for
            // "abcdef6118xxxxxx", index 6 holds 6 and "118" falls in 117 to 120, giving
            // "00.30.00".
            String dateCode = fullHardwareRev.substring(releaseDigitOffset + 1, releaseDigitOffset + 4);
            try {
                // A non-numeric code throws NumberFormatException, which is swallowed, so it ends
                // at return null just like a code outside both ranges.
                int productionCode = Integer.valueOf(dateCode);

                if (productionCode >= 117 && productionCode <= 120) {
                    return "00.30.00";
                } else if (productionCode >= 220 && productionCode <= 243) {
                    return "01.00.00";
                }
            } catch (NumberFormatException ignored) {
            }
        }

        return null;
    }

    static String parseHardwareRevDefault(String ignored) {
        return ANY_HARDWARE_REVISION;
    }
}
