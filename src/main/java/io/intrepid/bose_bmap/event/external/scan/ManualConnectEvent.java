package io.intrepid.bose_bmap.event.external.scan;

import io.intrepid.bose_bmap.model.ScannedDevice;

/**
 * Manual Connect event for a scanned device.
 */
public class ManualConnectEvent {

    /**
     * The device to connect to.
     */
    private ScannedDevice scannedBoseDevice;

    /**
     * Constructor
     *
     * @param scannedBoseDevice device to connect to.
     */
    public ManualConnectEvent(final ScannedDevice scannedBoseDevice) {
        // Not a BaseExternalEvent, so there is no setDevice or seal. The scanned device is stored
        // as given and may be null.
        super();
        this.scannedBoseDevice = scannedBoseDevice;
    }

    public ScannedDevice getScannedBoseDevice() {
        return scannedBoseDevice;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ManualConnectEvent{");
        sb.append("scannedBoseDevice=").append(scannedBoseDevice);
        sb.append('}');
        return sb.toString();
    }
}
