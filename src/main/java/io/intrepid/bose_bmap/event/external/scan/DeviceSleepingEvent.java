package io.intrepid.bose_bmap.event.external.scan;

import io.intrepid.bose_bmap.model.ScannedDevice;

/**
 * Event telling that the Bose Device is sleeping.
 */
public class DeviceSleepingEvent {

    /**
     * The {@link ScannedDevice} concerned.
     */
    private ScannedDevice scannedBoseDevice;

    /**
     * Constructor
     *
     * @param scannedBoseDevice the device concerned.
     */
    public DeviceSleepingEvent(final ScannedDevice scannedBoseDevice) {
        // Not a BaseExternalEvent, so the scanned device travels only in this field. It is stored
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
        sb.append("DeviceSleepingEvent{");
        sb.append("scannedBoseDevice=").append(scannedBoseDevice);
        sb.append('}');
        return sb.toString();
    }
}
