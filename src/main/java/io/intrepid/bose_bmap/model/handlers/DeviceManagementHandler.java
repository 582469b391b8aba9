/*
 * Decodes incoming device-management packets by function and operator and turns them into events
 * for the rest of the library, sometimes sending follow-up request packets. A LIST_DEVICES reply
 * rebuilds the devices list and sends one info request per listed address. Each later INFO reply
 * fills in the matching entry, and once every entry is answered the full list and a shared-device
 * change are sent. A disconnect PROCESSING packet stores the reason that the following RESULT
 * reuses, and the componentNotified flag ties a connect result to the routing replies that follow.
 * Shared, routed and component device state is read from the active connected device held by
 * BmapConnection.
 */
package io.intrepid.bose_bmap.model.handlers;

import io.intrepid.bose_bmap.errors.Logger;
import io.intrepid.bose_bmap.event.external.device.ConnectFailedEvent;
import io.intrepid.bose_bmap.event.external.device.ConnectSuccessfulEvent;
import io.intrepid.bose_bmap.event.external.device.DisconnectFailedEvent;
import io.intrepid.bose_bmap.event.external.device.DisconnectProcessingReceivedEvent;
import io.intrepid.bose_bmap.event.external.device.DisconnectSuccessfulEvent;
import io.intrepid.bose_bmap.event.external.device.ErrorCodeEvent;
import io.intrepid.bose_bmap.event.external.device.P2PConnectionTypeEvent;
import io.intrepid.bose_bmap.event.external.device.PairedBoseDeviceFoundEvent;
import io.intrepid.bose_bmap.event.external.device.PairedDeviceChangedEvent;
import io.intrepid.bose_bmap.event.external.device.PairedDeviceListEvent;
import io.intrepid.bose_bmap.event.external.device.PairingModeEvent;
import io.intrepid.bose_bmap.event.external.device.RemoveDeviceFailedEvent;
import io.intrepid.bose_bmap.event.external.device.RemoveDeviceSuccessfulEvent;
import io.intrepid.bose_bmap.event.external.device.RoutingMacAddressEvent;
import io.intrepid.bose_bmap.event.external.device.UnspecifiedDeviceEvent;
import io.intrepid.bose_bmap.event.internal.BmapPacketEvent;
import io.intrepid.bose_bmap.model.BmapConnection;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.BmapPacket.ERROR;
import io.intrepid.bose_bmap.model.BmapPacket.OPERATOR;
import io.intrepid.bose_bmap.model.ConnectedBoseDevice;
import io.intrepid.bose_bmap.model.DiscoveredDevice;
import io.intrepid.bose_bmap.model.base.InterimBmapModel;
import io.intrepid.bose_bmap.model.enums.BoseProductId;
import io.intrepid.bose_bmap.model.enums.DisconnectReasonCode;
import io.intrepid.bose_bmap.model.enums.P2PMode;
import io.intrepid.bose_bmap.model.enums.ProductType;
import io.intrepid.bose_bmap.model.factories.DeviceManagementPackets;
import io.intrepid.bose_bmap.model.factories.DeviceManagementPackets.FUNCTIONS;
import io.intrepid.bose_bmap.utils.ConnectionUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * One process-wide instance is built by create and then fetched with getInstance, so create must
 * run before the first getInstance call.
 */
public class DeviceManagementHandler extends InterimBmapModel {

    /**
     * Stays null until create runs; getInstance throws a RuntimeException while it is null.
     */
    private static DeviceManagementHandler instance;
    /**
     * Null until the first LIST_DEVICES packet, which replaces it with a new list each time; INFO
     * replies are ignored while it is null.
     */
    private List<DiscoveredDevice> devices;
    /**
     * Written by a disconnect PROCESSING packet and read by the next disconnect RESULT, so a
     * RESULT with no PROCESSING before it reuses the previous reason.
     */
    private DisconnectReasonCode disconnectReason = DisconnectReasonCode.UNKNOWN;
    private String logTag = "Disconnect Reason Code";
    /**
     * Set when a routing request is sent after a connect result and cleared by any ROUTING RESULT
     * or ERROR, so at most one such request goes out per routing round.
     */
    private boolean componentNotified;
    private Logger logger;

    // disable assertions
    private static final boolean assertionsOff = true;

    /**
     * Private so that instances come only from create.
     */
    private DeviceManagementHandler(BmapPacket.PacketConfig packetConfig)
    {
        super(packetConfig);
        logger = Logger.get();
    }

    public static DeviceManagementHandler getInstance()
    {
        if(instance == null)
        {
            throw new RuntimeException("You must supply a factory for the first call to getInstance.");
        }
        else
        {
            return instance;
        }
    }

    /**
     * The packetConfig argument is used only on the first call; later calls return the existing
     * instance and ignore it.
     */
    public static DeviceManagementHandler create(BmapPacket.PacketConfig packetConfig)
    {
        if(instance == null)
        {
            instance = new DeviceManagementHandler(packetConfig);
        }
        return instance;
    }

    @Override
    public <T extends Enum<T>> T fromCode(int code)
    {
        // Unchecked cast of the FUNCTIONS constant for this code, so the caller's T must be
        // FUNCTIONS or the cast fails where the value is used.
        return (T) FUNCTIONS.getByValue(code);
    }

    @Override
    public void handlePacket(BmapPacket packet)
    {
        // Codes with no matching constant give null here, and the check below then drops the
        // packet.
        FUNCTIONS function = FUNCTIONS.getByValue(packet.getFunction());
        OPERATOR operator = OPERATOR.getByValue(packet.getOperator());

        if (!assertionsOff && operator == null) {
            throw new AssertionError();
        }

        if (function == null || operator == null) {
            return;
        }

        switch(function)
        {
            case CONNECT:

                switch(operator)
                {
                    case RESULT:
                        // The first six payload bytes are the connected MAC address; shorter
                        // payloads are dropped without any event.
                        if (!hasLength(packet.getDataPayload(), 6)) {
                            break;
                        }
                        byte[] connectedMacAddress = new byte[6];
                        System.arraycopy(packet.getDataPayload(),0,connectedMacAddress,0,6);
                        ConnectSuccessfulEvent connectSuccessfulEvent = new ConnectSuccessfulEvent(connectedMacAddress);
                        sendPacket(connectSuccessfulEvent, 7);
                        // Runs after the success event and may send a routing request if this
                        // address is the single component of the active device.
                        routeToComponentDevice(connectedMacAddress);
                        break;
                    case ERROR:
                        if (!hasLength(packet.getDataPayload(), 6)) {
                            break;
                        }
                        ERROR error = packet.getErrorCode();
                        byte[] attemptedMacAddress = new byte[6];
                        // The attempted address is the last six bytes; for an 8-byte payload that
                        // is bytes 2 to 7.
                        System.arraycopy(packet.getDataPayload(),packet.getDataPayload().length - 6,attemptedMacAddress,0,6);
                        DeviceManagementPackets.ConnectionError functionBlockError = null;
                        if(error.equals(ERROR.FBLOCK_SPECIFIC))
                        {
                            // Only for FBLOCK_SPECIFIC errors is payload byte 1 read as the
                            // connection error; otherwise the event carries null.
                            functionBlockError = DeviceManagementPackets.ConnectionError.getByValue(packet.getDataPayload()[1]);
                        }
                        ConnectFailedEvent connectFailedEvent = new ConnectFailedEvent(attemptedMacAddress, error, functionBlockError);
                        sendPacket(connectFailedEvent, 5);
                        break;
                }
                break;
            case DISCONNECT:

                switch(operator)
                {
                    case PROCESSING:
                        logger.withTag(logTag).print(Logger.LogLevel.DEBUG,"Getting a processing packet for disconnect...");
                        byte[] disconnectInfo = packet.getDataPayload();
                        byte[] addressInfo = new byte[6];

                        if (disconnectInfo == null || disconnectInfo.length == 0) {
                            logger.withTag(logTag).print(Logger.LogLevel.DEBUG,"Null or 0 length disconnect processing payload");
                            disconnectReason = DisconnectReasonCode.UNKNOWN;
                        } else {
                            // The reason code comes from byte 0; the address then depends on the
                            // payload length.
                            disconnectReason = DisconnectReasonCode.getReasonCodeByValue(disconnectInfo[0]);
                            //if 1 length packet with a reason code of 15 or lower, set the address to the active device
                            if (disconnectInfo.length == 1 && disconnectReason.getValue().byteValue() <= 15) {
                                ConnectedBoseDevice connectedBoseDevice = BmapConnection.getActiveConnectedDevice();
                                if (connectedBoseDevice != null) {
                                    addressInfo = connectedBoseDevice.getMacAddressBytes();
                                }
                            } else if (disconnectInfo.length >= 7) {
                                System.arraycopy(disconnectInfo, 1, addressInfo, 0, 6);
                            }
                        }
                        logger.withTag(logTag).print(Logger.LogLevel.DEBUG,"Disconnect Reason code: " + disconnectReason);
                        logger.withTag(logTag).print(Logger.LogLevel.DEBUG,"Mac Address: " + ConnectionUtils.formatMacAddress(addressInfo));
                        // The event is sent even when the reason is UNKNOWN and the address is all
                        // zeros.
                        DisconnectProcessingReceivedEvent disconnectProcessingReceivedEvent = new DisconnectProcessingReceivedEvent(disconnectReason, addressInfo);
                        sendPacket(disconnectProcessingReceivedEvent, 5);
                        break;
                    case RESULT:
                        logger.withTag(logTag).print(Logger.LogLevel.DEBUG,"Getting a result packet for disconnect...");
                        // The whole payload is treated as the address of the disconnected device,
                        // and the reason comes from the last PROCESSING packet.
                        byte[] disconnectedDevice = packet.getDataPayload();
                        DisconnectSuccessfulEvent disconnectSuccessfulEvent = new DisconnectSuccessfulEvent(disconnectReason, disconnectedDevice);
                        sendPacket(disconnectSuccessfulEvent, 5);

                        // Both checks compare with Arrays.equals, so they match only when the
                        // payload holds exactly the stored six address bytes.
                        checkSharedDeviceDisconnected(disconnectedDevice);
                        checkRoutedDeviceDisconnected(disconnectedDevice);
                        break;
                    case ERROR:
                        // The raw payload is passed on unparsed.
                        DisconnectFailedEvent disconnectFailedEvent = new DisconnectFailedEvent(packet.getDataPayload());
                        sendPacket(disconnectFailedEvent, 5);
                        break;
                }

                break;
            case REMOVE_DEVICE:

                switch(operator)
                {
                    case RESULT:
                        // The raw payload is passed on unparsed, the same as in the ERROR branch
                        // below.
                        RemoveDeviceSuccessfulEvent removeDeviceSuccessfulEvent = new RemoveDeviceSuccessfulEvent(packet.getDataPayload());
                        sendPacket(removeDeviceSuccessfulEvent, 5);
                        break;
                    case ERROR:
                        RemoveDeviceFailedEvent removeDeviceFailedEvent = new RemoveDeviceFailedEvent(packet.getDataPayload());
                        sendPacket(removeDeviceFailedEvent, 5);
                        break;
                }

                break;
            case LIST_DEVICES:

                // The list is reset before the length check, so even a too-short reply empties any
                // earlier list, and later INFO replies then find no entry.
                devices = new ArrayList<>();
                if (!hasLength(packet.getDataPayload(), 1)) {
                    break;
                }
                ByteBuffer buffer = ByteBuffer.wrap(packet.getDataPayload());

                // skip the first byte, the mac addresses follow it
                buffer.get();

                // The loop reads whole 6-byte addresses after the first byte. For a 13-byte
                // payload, i takes the values 1 and 7, giving two devices, and the loop stops at
                // 13. Trailing bytes that don't make a full address are ignored, and i stays in
                // step with the buffer position.
                for(int i = 1; i + 6 <= packet.getDataPayload().length; i = i + 6)
                {
                    byte[] macAddress = new byte[6];

                    buffer.get(macAddress);

                    final DiscoveredDevice device = new DiscoveredDevice(macAddress);
                    devices.add(device);

                    // request the info for each listed device
                    BmapPacket infoRequest = DeviceManagementPackets.getInfoPacket(macAddress);

                    // Each info request is sent as soon as its address is read, so replies can
                    // start before the whole list is parsed.
                    final BmapPacketEvent bmapPacketEvent = new BmapPacketEvent(infoRequest);

                    sendPacket(bmapPacketEvent);
                }

                break;
            // devices are matched by mac address, so info replies may arrive in any order
            case INFO:

                // Both the error and success forms need at least 7 bytes.
                if (!hasLength(packet.getDataPayload(), 7)) {
                    break;
                }

                if(operator== OPERATOR.ERROR)
                {
                    byte[] macAddress = new byte[6];
                    // In the error form, byte 0 comes before the address, so the address is bytes
                    // 1 to 6.
                    System.arraycopy(packet.getDataPayload(),1,macAddress,0,6);

                    if(devices != null)
                    {
                        DiscoveredDevice device = findDevice(macAddress);
                        if (device != null) {
                            // An error reply still counts as an answer for that entry when
                            // checking whether all info has arrived.
                            device.setInfoQueryError(packet.getErrorCode());
                        }
                        // Runs after every reply, matched or not, so the list event is sent once
                        // the last entry is answered.
                        notifyIfAllInfoReceived();
                    }
                }
                else
                {
                    byte[] macAddress = new byte[6];
                    System.arraycopy(packet.getDataPayload(),0,macAddress,0,6);
                    // Byte 6 holds flags: bit 0 connected, bit 1 local, bit 2 the isBose flag, and
                    // bit 7 the product type. For 0x85 that gives connected, not local, isBose
                    // true and product type value 1. Sign extension of the byte affects only
                    // higher bits, so these tests are exact.
                    boolean isConnected = (packet.getDataPayload()[6] & 1) == 1;
                    boolean isLocal = (packet.getDataPayload()[6]>>1 & 1) == 1;
                    boolean isBose = (packet.getDataPayload()[6]>>2 & 1) == 1;
                    ProductType productType = ProductType.UNKNOWN;
                    int productId = 0;
                    int productVariant = 0;
                    // Without the isBose flag the name starts at byte 9, so bytes 7 and 8 are
                    // skipped.
                    int nameStartIndex = 9;

                    // With the isBose flag, bytes 7 to 9 must be present before the product fields
                    // are read.
                    if (isBose && !hasLength(packet.getDataPayload(), 10)) {
                        break;
                    }

                    if(isBose)
                    {
                        productType = ProductType.getByValue(packet.getDataPayload()[6] >> 7 & 1);
                        // The product ID is big-endian in bytes 7 and 8, so 0x40 and 0x0C give
                        // 0x400C, which is 16396. The variant is byte 9 read as unsigned.
                        productId = ((packet.getDataPayload()[7] & 0xFF) << 8) | (packet.getDataPayload()[8] & 0xFF);
                        productVariant = packet.getDataPayload()[9] & 0xFF;
                        nameStartIndex = 10;
                    }

                    // The name is the rest of the payload; a 14-byte payload with the isBose flag
                    // gives 4 name bytes from index 10, and a payload that ends at the start index
                    // gives an empty name.
                    int nameLength = Math.max(0, packet.getDataPayload().length - nameStartIndex);

                    byte[] nameBuffer = new byte[nameLength];
                    if (nameLength > 0) {
                        System.arraycopy(packet.getDataPayload(),nameStartIndex,nameBuffer,0,nameLength);
                    }

                    String deviceName = null;
                    try {
                        // Every Java platform must support UTF-8, so in practice the catch does
                        // not run.
                        deviceName = new String(nameBuffer,"UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    if(devices != null)
                    {
                        DiscoveredDevice device = findDevice(macAddress);
                        if (device != null) {
                            device.setConnected(isConnected);
                            device.setLocalDevice(isLocal);
                            device.setBoseProduct(isBose);
                            device.setName(deviceName);

                            if (isBose) {
                                device.setProductType(productType);
                                device.setBoseProductId(BoseProductId.getByValue(productId));
                                device.setProductVariant(productVariant);

                                PairedBoseDeviceFoundEvent pairedBoseDeviceFoundEvent = new PairedBoseDeviceFoundEvent(device);
                                // Posted only for entries with the isBose flag, and before the
                                // entry is marked answered.
                                postEvent(pairedBoseDeviceFoundEvent);
                            }

                            // Marks the entry as answered so the completion check can count it.
                            device.setInfoReturned(true);
                        }
                        notifyIfAllInfoReceived();
                    }
                }

                break;
            case PAIRING_MODE:

                // the pairing mode state is reported for operator ordinals 4 and 7
                if (!hasLength(packet.getDataPayload(), 1)) {
                    break;
                }

                switch(operator.ordinal())
                {
                    case 4:
                        // Both ordinals give true only when byte 0 equals 1; any other value gives
                        // false. Other operators send nothing.
                        boolean inPairingModeStart = packet.getDataPayload()[0] == 1;
                        PairingModeEvent pairingModeEventStart = new PairingModeEvent(inPairingModeStart);
                        sendPacket(pairingModeEventStart, 7);
                        break;
                    case 7:
                        boolean inPairingModeStop = packet.getDataPayload()[0] == 1;
                        PairingModeEvent pairingModeEventStop = new PairingModeEvent(inPairingModeStop);
                        sendPacket(pairingModeEventStop, 7);
                        break;
                }

                break;
            case P2P_MODE:

                if (!hasLength(packet.getDataPayload(), 1)) {
                    break;
                }

                switch(operator)
                {
                    case STATUS:
                        // Byte 0 is mapped to a P2PMode, and the event goes through postEvent
                        // rather than sendPacket.
                        P2PMode connectionType = P2PMode.getByValue(packet.getDataPayload()[0]);
                        P2PConnectionTypeEvent p2PConnectionTypeEvent = new P2PConnectionTypeEvent(connectionType);
                        postEvent(p2PConnectionTypeEvent);
                        break;
                }

                break;
            case ROUTING:

                switch(operator)
                {
                    case RESULT:

                        // device has routed and returned a mac address
                        componentNotified = false;
                        // The flag is cleared before the length check, so even a short reply lets
                        // the next connect result send a new route request.
                        if (!hasLength(packet.getDataPayload(), 7)) {
                            break;
                        }
                        byte[] macAddress = new byte[6];
                        // Byte 0 is skipped; the routed address is bytes 1 to 6.
                        System.arraycopy(packet.getDataPayload(),1,macAddress,0,6);

                        notifyRoutingMacAddress(macAddress);

                        break;
                    case ERROR:

                        // device has failed in routing, report the error code
                        componentNotified = false;
                        if (!hasLength(packet.getDataPayload(), 2)) {
                            break;
                        }
                        // The error code is big-endian in bytes 0 and 1, so 0x01 and 0x05 give
                        // 261.
                        int errorCode = ((packet.getDataPayload()[0] & 0xFF)<< 8) | (packet.getDataPayload()[1] & 0xFF);

                        ErrorCodeEvent errorCodeEvent = new ErrorCodeEvent(errorCode);
                        sendPacket(errorCodeEvent, 2);

                        break;
                    case STATUS:

                        // Payloads of 0 to 5 bytes try the single-component route, 6 or 7 bytes do
                        // nothing, and 8 or more give an address in bytes 2 to 7.
                        if(packet.getDataPayload().length < 6)
                        {
                            // no mac address: if there is exactly one composing device,
                            // route to that device

                            ConnectedBoseDevice device = BmapConnection.getActiveConnectedDevice();
                            if (device != null) {
                                List<byte[]> deviceList = device.getComponentDevices();

                                if(deviceList != null && deviceList.size() == 1)
                                {
                                    // This request does not set componentNotified, unlike the one
                                    // sent after a connect result.
                                    BmapPacketEvent packetEvent = new BmapPacketEvent(DeviceManagementPackets.routedPacket(deviceList.get(0)));
                                    sendPacket(packetEvent);
                                }
                            }
                        }
                        else if (packet.getDataPayload().length >= 8)
                        {
                            byte[] routedMacAddress = new byte[6];
                            System.arraycopy(packet.getDataPayload(),2,routedMacAddress,0,6);
                            notifyRoutingMacAddress(routedMacAddress);
                        }
                        break;
                }

                break;
        }
    }

    /**
     * Null-safe minimum-length check used before every fixed-offset read.
     */
    private static boolean hasLength(byte[] payload, int length) {
        return payload != null && payload.length >= length;
    }

    /**
     * Linear search that compares by content and returns the first match or null; callers check
     * that devices is non-null first.
     */
    private DiscoveredDevice findDevice(byte[] macAddress) {
        Iterator<DiscoveredDevice> iterator = devices.iterator();
        while (iterator.hasNext()) {
            DiscoveredDevice device = iterator.next();
            if (Arrays.equals(macAddress, device.getMacAddress())) {
                return device;
            }
        }
        return null;
    }

    /**
     * Returns at the first entry that has neither info nor an error, so nothing is sent until all
     * entries are answered. After that, each further INFO reply sends the list again.
     */
    private void notifyIfAllInfoReceived() {
        DiscoveredDevice boseDevice = null;
        for (DiscoveredDevice device : devices) {
            if (device.isInfoReturned() || device.getInfoQueryError() != null) {
                // If several answered entries are connected Bose products, the last one in list
                // order becomes the new shared device; if none is, null is passed.
                if (device.isBoseProductConnected()) {
                    boseDevice = device;
                }
            } else {
                // Not ready yet.
                return;
            }
        }
        // If we get here, all devices are accounted for.
        // Finally send the full event.
        PairedDeviceListEvent pairedDeviceListEvent = new PairedDeviceListEvent(devices);
        sendPacket(pairedDeviceListEvent, 5);

        notifySharedDeviceChanged(boseDevice);
    }

    /**
     * Check here to see if the disconnected device is our shared device.
     */
    private void checkSharedDeviceDisconnected(byte[] macAddress)
    {
        ConnectedBoseDevice connectedBoseDevice = BmapConnection.getActiveConnectedDevice();

        if (connectedBoseDevice != null) {
            DiscoveredDevice currentSharedDevice = connectedBoseDevice.getCurrentSharedDevice();

            // check to see if our shared device just disconnected
            if(currentSharedDevice != null && Arrays.equals(macAddress, currentSharedDevice.getMacAddress()))
            {
                // clear the shared device
                notifySharedDeviceChanged(null);
            }
        }
    }

    /**
     * Sends a shared device change event when either the new or the current
     * shared device is set.
     */
    private void notifySharedDeviceChanged(DiscoveredDevice newSharedDevice)
    {

        // Sends nothing when there is no active device. This method does not update the current
        // shared device itself; it only reports the new and current values.
        ConnectedBoseDevice connectedBoseDevice = BmapConnection.getActiveConnectedDevice();

        if(connectedBoseDevice != null) {
            DiscoveredDevice currentSharedDevice = connectedBoseDevice.getCurrentSharedDevice();

            // The event is skipped only when both the new and the current shared device are null.
            if(newSharedDevice != null || currentSharedDevice != null)
            {
                PairedDeviceChangedEvent event = new PairedDeviceChangedEvent(newSharedDevice, currentSharedDevice);
                sendPacket(event, 5);
            }
        }

    }

    /**
     * Check here to see if the disconnected device is our routed component.
     */
    private void checkRoutedDeviceDisconnected(byte[] macAddress)
    {
        ConnectedBoseDevice connectedBoseDevice = BmapConnection.getActiveConnectedDevice();

        if (connectedBoseDevice != null) {
            // The null check prevents a null routing address from being matched.
            if(connectedBoseDevice.getRoutingMacAddress() != null && Arrays.equals(macAddress, connectedBoseDevice.getRoutingMacAddress()))
            {

                // reset any routing event items and go back to the base device
                connectedBoseDevice.getEventBus().removeStickyEvent(RoutingMacAddressEvent.class);

                UnspecifiedDeviceEvent unspecifiedDeviceEvent = new UnspecifiedDeviceEvent();
                sendPacket(unspecifiedDeviceEvent, 1);
            }
        }
    }

    /**
     * Checks to see if a device with the mac address passed in is a hosted device and attempt to route to it
     */
    private void routeToComponentDevice(byte[] macAddress)
    {
        // looks to see if the mac address matches the single hosted component
        // if it does, then issue a routing command
        ConnectedBoseDevice connectedBoseDevice = BmapConnection.getActiveConnectedDevice();

        if (connectedBoseDevice != null) {
            // Routing is attempted only when the active device lists components and has no routing
            // address yet.
            if(connectedBoseDevice.getComponentDevices() != null && connectedBoseDevice.getRoutingMacAddress() == null) {
                List<byte[]> hostedDevices = connectedBoseDevice.getComponentDevices();

                // The request needs exactly one component, no request already pending, and that
                // component's address equal to the connected one; the loop therefore checks a
                // single entry.
                if (!componentNotified && hostedDevices.size() == 1) {
                    for (byte[] hostedDeviceAddress : hostedDevices) {
                        if (Arrays.equals(macAddress, hostedDeviceAddress)) {
                            // device is a hosted device, send a request to route
                            componentNotified = true;
                            BmapPacketEvent packetEvent = new BmapPacketEvent(DeviceManagementPackets.routedPacket(hostedDeviceAddress));
                            sendPacket(packetEvent);
                            return;
                        }
                    }
                }
            }
        }
    }

    private void notifyRoutingMacAddress(byte[] macAddress)
    {
        ConnectedBoseDevice connectedBoseDevice = BmapConnection.getActiveConnectedDevice();

        if (connectedBoseDevice != null) {
            // Once the active device has a routing address, further routed addresses are dropped
            // until it is cleared.
            if(connectedBoseDevice.getRoutingMacAddress() == null) {
                RoutingMacAddressEvent event = new RoutingMacAddressEvent(macAddress);
                sendPacket(event, 5);
            }
        }
    }
}
