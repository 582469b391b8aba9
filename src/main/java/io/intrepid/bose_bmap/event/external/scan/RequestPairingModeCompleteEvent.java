package io.intrepid.bose_bmap.event.external.scan;

import io.intrepid.bose_bmap.model.ScannedDevice;

/**
 * Request pairing mode complete event for a scanned device.
 */
public class RequestPairingModeCompleteEvent {

    /**
     * The {@link ScannedDevice} concerned.
     */
    public ScannedDevice scannedBoseDevice;

    /**
     * Constructor
     *
     * @param scannedBoseDevice the device concerned.
     */
    public RequestPairingModeCompleteEvent(
            final ScannedDevice scannedBoseDevice
    ) {
        super();
        // The field is public and non-final, so any holder can replace it; the getter returns
        // whatever was assigned last.
        this.scannedBoseDevice = scannedBoseDevice;
    }

    public ScannedDevice getScannedBoseDevice() {
        return scannedBoseDevice;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("RequestPairingModeCompleteEvent{");
        sb.append("scannedBoseDevice=").append(scannedBoseDevice);
        sb.append('}');
        return sb.toString();
    }
}
