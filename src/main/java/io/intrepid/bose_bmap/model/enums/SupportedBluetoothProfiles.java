package io.intrepid.bose_bmap.model.enums;

/**
 * Reads a product's supported-profiles bit mask: bit 0 SPP, bit 1 A2DP.
 */
public final class SupportedBluetoothProfiles {
    public static final int SPP = 0;
    public static final int A2DP = 1;

    private SupportedBluetoothProfiles() {
    }

    public static boolean supportsProfile(int profiles, int bit) {
        return ((profiles >> bit) & 1) == 1;
    }
}
