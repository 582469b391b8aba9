/*
 * Base for packet handlers bound to one function block: it keeps a class-keyed map of Tag
 * handlers, logs through Logger, and posts events to a BusManager listener. Packet events go
 * straight to onPacket. Tag events all pass through sendPacket, which first stamps any unsealed
 * external event with the active connected device, then posts it keyed by BLE MAC address when one
 * is held, or unkeyed otherwise.
 */
package io.intrepid.bose_bmap.model.base;

import io.intrepid.bose_bmap.commands.PacketHandler;
import io.intrepid.bose_bmap.commands.tags.Tag;
import io.intrepid.bose_bmap.errors.Logger;
import io.intrepid.bose_bmap.event.BusManager;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.event.internal.BmapPacketEvent;
import io.intrepid.bose_bmap.model.BmapConnection;
import io.intrepid.bose_bmap.model.BmapPacket;

import java.util.Arrays;
import java.util.HashMap;

public abstract class InterimBmapModel implements PacketHandler {
    private final BmapPacket.PacketConfig packet;
    /**
     * Keyed by tag class; the interim-event methods use this same map, so putInterimEvent and
     * putHandler overwrite each other's entries.
     */
    private final HashMap<Class, Tag> handlers;
    private final BusManager.Listener eventPoster;
    private String bleMacAddress;

    protected InterimBmapModel(final BmapPacket.PacketConfig packetConfig) {
        // Without an explicit poster, uses the bus's communication listener fetched under a fixed
        // key string.
        this(
                packetConfig,
                BusManager.getInstance().getCommunicationListener(
                        "72D73C65-F408-4F50-B59B-E69324055335:E5B2F8AA-9489-4C8D-B673-9D9DB4964C29:222ABA0B-BA96-46B0-8626-46200DC60514"));
    }

    protected InterimBmapModel(
            final BmapPacket.PacketConfig packetConfig,
            final BusManager.Listener eventPoster) {
        this.packet = packetConfig;
        this.handlers = new HashMap<>(5);
        this.eventPoster = eventPoster;
    }

    @Override
    public BmapPacket.FUNCTION_BLOCK getFunctionBlock() {
        return packet.getFunctionBlock();
    }

    protected final String getBleMacAddress() {
        return bleMacAddress;
    }

    /**
     * Returns the Tag previously stored under the key, or null if there was none, as HashMap.put
     * does.
     */
    protected Tag putHandler(Class tagKey, Tag handler) {
        return handlers.put(tagKey, handler);
    }

    protected Tag getHandler(Class tagKey) {
        return handlers.get(tagKey);
    }

    protected Tag putInterimEvent(Class tagKey, Tag handler) {
        return putHandler(tagKey, handler);
    }

    protected Tag getInterimEvent(Class tagKey) {
        return getHandler(tagKey);
    }

    /**
     * The operator fills the first placeholder and the function block the second, which matches
     * the message's wording.
     */
    protected void logInvalidOperation(final int functionBlock, final int operator) {
        Logger.get().print(
                Logger.LogLevel.DEBUG,
                "An invalid operation (%d) found for the '%d' function",
                operator,
                functionBlock);
    }

    protected void logThrowable(final Throwable err) {
        Logger.get().print(Logger.LogLevel.INFO, err, "A throwable has been logged");
    }

    protected void postEvent(BmapPacketEvent event) {
        eventPoster.onPacket(event);
    }

    protected void publish(BmapPacketEvent event) {
        postEvent(event);
    }

    /**
     * Posts an event on the normal bus (flags 1, see sendPacket).
     */
    protected void postEvent(Tag event) {
        sendPacket(event);
    }

    protected void publish(Tag event) {
        sendPacket(event);
    }

    public void sendPacket(Tag packet, int timeoutSeconds) {
        // Sealing right after setting the device means a later send of the same event keeps the
        // device it was first stamped with.
        if(packet instanceof BaseExternalEvent) {
            BaseExternalEvent packetEvent = (BaseExternalEvent) packet;
            if (!packetEvent.isDeviceSealed()) {
                // Attach the active device before the event is posted.
                packetEvent.setDevice(BmapConnection.getActiveConnectedDevice());
                packetEvent.sealDevice();
            }
        }

        // A non-null MAC address routes the event through onKeyedEvent; otherwise onEvent receives
        // it with the same timeout.
        if (bleMacAddress != null) {
            eventPoster.onKeyedEvent(bleMacAddress, packet, timeoutSeconds);
        } else {
            eventPoster.onEvent(packet, timeoutSeconds);
        }
    }

    protected void sendPacket(Tag packet) {
        sendPacket(packet, 1);
    }

    protected void dispatchEvent(Tag packet, int flags) {
        sendPacket(packet, flags);
    }

    protected void dispatch(Tag packet, int flags) {
        sendPacket(packet, flags);
    }

    protected byte[] copyRange(byte[] array, int start, int end) {
        // A null or empty array, or a start past the last index, yields an empty array instead of
        // an exception.
        if (array == null || array.length == 0 || (array.length - 1) < start) {
            return new byte[0];
        }

        // Clamps an end beyond the array: for length 5, start 2 and end 10, 8 > 3, so end becomes
        // 5 and bytes 2 to 4 are copied.
        if (end - start > array.length - start) {
            end = array.length;
        }

        return Arrays.copyOfRange(array, start, end);
    }
}
