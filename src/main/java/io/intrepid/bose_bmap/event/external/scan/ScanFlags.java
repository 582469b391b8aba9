package io.intrepid.bose_bmap.event.external.scan;

/**
 * Scan Flags holds a primary and a secondary flag.
 */
public class ScanFlags {
    private final boolean primary;
    private final boolean secondary;

    /**
     * Constructor with both flags.
     *
     * @param primary the primary flag.
     * @param secondary the secondary flag.
     */
    public ScanFlags(final boolean primary, final boolean secondary) {
        super();
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Sets both flags to true.
     */
    public ScanFlags() {
        // Chains through the one-argument constructor, so both flags end up true.
        this(true);
    }

    /**
     * Constructor with only the primary flag; the secondary flag is true.
     *
     * @param primary the primary flag.
     */
    public ScanFlags(final boolean primary) {
        this.primary = primary;
        // The secondary flag is always true here, whatever primary is. Only the two-argument
        // constructor can make it false.
        secondary = true;
    }

    public boolean isSecondary() {
        return secondary;
    }

    public boolean isPrimary() {
        return primary;
    }
}
