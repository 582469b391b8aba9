/*
 * Turns a BmapPacket into a one-line, human-readable log description when the object is
 * constructed. The description combines the active device's MAC, the transport, the direction, the
 * block, function and operator names, the port, and the payload as hex. Names come from a static
 * cache, falling back to title-cased enum names. A function name is resolved only when the current
 * device interface implements EnumResolver.
 */
package io.intrepid.bose_bmap.model;

import io.intrepid.bose_bmap.commands.DeviceApi;
import io.intrepid.bose_bmap.utils.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PacketLog {

    /**
     * Shared by all instances; nameOf consults it before formatting an enum name.
     */
    private static final Map<Object, String> nameCache = new HashMap<>();

    private final String description;

    /**
     * Implemented by a device interface that can turn a block and raw function number into that
     * block's function enum.
     */
    public interface EnumResolver {
        <T extends Enum<T>> T resolveEnum(BmapPacket.FUNCTION_BLOCK block, int function);
    }

    public enum Transport {
        BT, BLE
    }

    public enum PacketDirection {
        INCOMING, OUTGOING
    }

    static {
        initBlockNames();
        initOperatorNames();
        initEnumNames();
    }

    /**
     * Reads the global connection state at construction time, so the MAC shown is the active
     * device's MAC when the log entry was made. It is "?" when no device is active.
     */
    public PacketLog(Transport transport, PacketDirection direction, BmapPacket bmapPacket) {
        ConnectedBoseDevice device = BmapConnection.getActiveConnectedDevice();
        DeviceApi bmapInterface = BmapConnection.getBmapInterface();

        String macAddress = device != null ? device.getFormattedMacAddress() : "?";
        BmapPacket.FUNCTION_BLOCK function_block = BmapPacket.FUNCTION_BLOCK.getByValue(bmapPacket.getFunctionBlock());
        BmapPacket.OPERATOR operator = BmapPacket.OPERATOR.getByValue(bmapPacket.getOperator());
        Enum<?> function = null;
        byte[] payload = bmapPacket.getDataPayload();
        int dataLength = payload != null ? payload.length : 0;

        // Without a resolver the function stays null and is formatted through nameOf's null path.
        if(bmapInterface instanceof EnumResolver) {
            function = ((EnumResolver)bmapInterface).resolveEnum(function_block, bmapPacket.getFunction());
        }

        StringBuilder payloadStr = new StringBuilder(dataLength * 2);
        for(int i = 0; i < dataLength; i++) {
            // Each byte becomes two lowercase hex digits formatted unsigned, e.g. -1 becomes "ff".
            // The builder is pre-sized to two characters per byte.
            payloadStr.append(String.format(Locale.ENGLISH, "%02x", payload[i]));
        }

        // The fields are joined with dots after the MAC, transport and direction: block, function,
        // operator, "port:N", payload length, then the hex payload.
        description = String.format(
                Locale.ENGLISH,
                "(%s) (%s) %s %s.%s.%s.%s.%d.%s",
                macAddress, transport.name().toLowerCase(),
                direction == PacketDirection.INCOMING ? "incoming" : "outgoing",
                nameOf(function_block),
                nameOf(function),
                nameOf(operator),
                "port:" + bmapPacket.getPort(),
                dataLength,
                payloadStr.toString());
    }

    @Override
    public String toString() {
        return description;
    }

    /**
     * A null enum bypasses the cache and goes straight to StringUtils. A cache miss formats the
     * enum name on every call, since results are not stored back.
     */
    private static String nameOf(Enum<?> e) {
        String name = e != null ? nameCache.get(e) : null;
        if(name == null) {
            name = (String) StringUtils.toTitleCase(StringUtils.enumName(e), '_', true);
        }

        return name;
    }

    private static void initBlockNames() {
    }

    private static void initOperatorNames() {
    }

    private static void initEnumNames() {
    }
}
