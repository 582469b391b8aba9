package io.intrepid.bose_bmap.event.external.scan;

import io.intrepid.bose_bmap.model.ScannedDevice;

/**
 * Event telling that a Bose device was found by a scan.
 */
public class OnScannedBoseDeviceFoundEvent {

    /**
     * The {@link ScannedDevice} that was found.
     */
    private ScannedDevice scannedBoseDevice;

    /**
     * Constructor
     *
     * @param scannedBoseDevice the device that was found.
     */
    public OnScannedBoseDeviceFoundEvent(final ScannedDevice scannedBoseDevice) {
        // Not a BaseExternalEvent, so the found device travels only in this field. It is stored as
        // given and may be null.
        super();
        this.scannedBoseDevice = scannedBoseDevice;
    }

    public ScannedDevice getScannedBoseDevice() {
        return scannedBoseDevice;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("OnScannedBoseDeviceFoundEvent{");
        sb.append("scannedBoseDevice=").append(scannedBoseDevice);
        sb.append('}');
        return sb.toString();
    }
}
