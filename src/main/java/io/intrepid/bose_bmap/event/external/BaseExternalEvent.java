package io.intrepid.bose_bmap.event.external;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.commands.tags.SubTag;
import io.intrepid.bose_bmap.model.ConnectedBoseDevice;

/**
 * Base class for external events, optionally bound to a device.
 */
public abstract class BaseExternalEvent implements SubTag, ExtTag {

    private ConnectedBoseDevice device;

    private boolean deviceSealed;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("BaseExternalEvent{");
        sb.append("device=").append(device);
        sb.append(", devSealed=").append(deviceSealed);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Set the device.
     *
     * @param dev The {@link ConnectedBoseDevice} that has been connected.
     */
    public final void setDevice(final ConnectedBoseDevice dev) {
        // Only the seal flag blocks a change. Before sealDevice is called, the device may be
        // replaced any number of times, including with null.
        if (deviceSealed) {
            throw new RuntimeException("You may not set a device once it "
                                               + "has been set.");
        }
        device = dev;
    }

    /**
     * Get the device.
     *
     * @return reference to the device. May be null.
     */
    public final ConnectedBoseDevice getDevice() {
        // Null until setDevice has been called.
        return device;
    }

    /**
     * See {@link #setDevice(ConnectedBoseDevice)}.
     *
     * @return whether the device is sealed or not.
     *
     * @see #sealDevice()
     */
    public final boolean isDeviceSealed() {
        return deviceSealed;
    }

    /**
     * Call to lock down the device so that no other objects can muck with it.
     */
    public final void sealDevice() {
        // One-way: nothing here clears the flag, so every later setDevice call throws.
        deviceSealed = true;
    }

}
