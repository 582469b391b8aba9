package io.intrepid.bose_bmap.event.external.scan;

import io.intrepid.bose_bmap.commands.tags.Tag;
import io.intrepid.bose_bmap.model.ScannedDevice;

/**
 * Event telling that a profile of a scanned device timed out.
 */
public class ConnectionTimeoutEvent implements Tag {

    /**
     * The {@link ScannedDevice} concerned.
     */
    private ScannedDevice scannedBoseDevice;

    /**
     * Which profile timed out.
     */
    private int profileTimedOut;

    /**
     * Constructor
     *
     * @param scannedBoseDevice the device concerned.
     * @param profileTimedOut which profile timed out.
     */
    public ConnectionTimeoutEvent(
            final ScannedDevice scannedBoseDevice,
            final int profileTimedOut
    ) {
        super();
        this.scannedBoseDevice = scannedBoseDevice;
        // The profile number is stored as given, with no range check.
        this.profileTimedOut = profileTimedOut;
    }

    public ScannedDevice getScannedBoseDevice() {
        return scannedBoseDevice;
    }

    public int getProfileTimedOut() {
        return profileTimedOut;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ConnectionTimeoutEvent{");
        sb.append("scannedBoseDevice=").append(scannedBoseDevice);
        // The two fields are appended one after the other in the output.
        sb.append("profileTimedOut=").append(profileTimedOut);
        sb.append('}');
        return sb.toString();
    }
}
