// Stand-in for the hearing device (on Robolectric's Bluetooth shadows): its BMAP side. It turns one
// whole request packet `[function block][function][deviceId<<6 | port<<4 | operator][length][payload]`
// into the device's reply packets, made from and applied to its DeviceState, in the byte layouts that
// the app's library parsers read. Usually one reply per request; the few "START ... RESULT"
// exchanges of the protocol (get-all settings, status, data-collection records) give several.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class BmapResponder {
    // Operators
    static final int SET = 0, GET = 1, SET_GET = 2, STATUS = 3, ERROR = 4, START = 5, RESULT = 6, PROCESSING = 7;
    // Error codes (payload[0] of an ERROR packet)
    static final int ERR_LENGTH = 1, ERR_FBLOCK_NOT_SUPP = 3, ERR_FUNC_NOT_SUPP = 4, ERR_OP_NOT_SUPP = 5,
            ERR_INVALID_DATA = 6, ERR_INVALID_STATE = 10, ERR_DEVICE_NOT_FOUND = 11;

    private final DeviceState state;
    /** Per (block << 8 | function): -1 = never answered, else the error code answered instead. */
    private final java.util.Map<Integer, Integer> overrides = new java.util.concurrent.ConcurrentHashMap<>();

    BmapResponder(DeviceState state) {
        this.state = state;
    }

    void ignore(int block, int function, boolean ignored) {
        if (ignored) {
            overrides.put((block << 8) | function, -1);
        } else {
            overrides.remove((block << 8) | function);
        }
    }

    void fail(int block, int function, int errorCode) {
        if (errorCode < 0) {
            overrides.remove((block << 8) | function);
        } else {
            overrides.put((block << 8) | function, errorCode);
        }
    }

    /** One request as read from the wire. */
    static final class Request {
        final int block, function, deviceId, port, operator;
        final byte[] payload;

        Request(byte[] packet) {
            block = packet[0] & 0xFF;
            function = packet[1] & 0xFF;
            deviceId = (packet[2] >> 6) & 0x3;
            port = (packet[2] >> 4) & 0x3;
            operator = packet[2] & 0xF;
            int length = packet[3] & 0xFF;
            payload = Arrays.copyOfRange(packet, 4, 4 + length);
        }

        boolean isWrite() {
            return operator == SET || operator == SET_GET;
        }

        byte[] reply(int op, byte[] data) {
            return packet(block, function, deviceId, port, op, data);
        }

        byte[] status(byte[] data) {
            return reply(STATUS, data);
        }

        byte[] error(int code, byte... extra) {
            return reply(ERROR, Bytes.concat(new byte[]{(byte) code}, extra));
        }
    }

    static byte[] packet(int block, int function, int deviceId, int port, int operator, byte[] payload) {
        if (payload.length > 255) {
            throw new IllegalArgumentException("BMAP payload over 255 bytes");
        }
        byte[] p = new byte[4 + payload.length];
        p[0] = (byte) block;
        p[1] = (byte) function;
        p[2] = (byte) (((deviceId & 0x3) << 6) | ((port & 0x3) << 4) | (operator & 0xF));
        p[3] = (byte) payload.length;
        System.arraycopy(payload, 0, p, 4, payload.length);
        return p;
    }

    /** The replies to one whole request packet, each a whole packet to be written on its own. */
    List<byte[]> respond(byte[] packet) {
        Request r = new Request(packet);
        synchronized (state) {
            state.recordReceived(packet);
            Integer override = overrides.get((r.block << 8) | r.function);
            if (override != null) {
                return override < 0 ? Collections.<byte[]>emptyList() : one(r.error(override));
            }
            if (r.operator >= STATUS && r.operator != START) {
                return one(r.error(ERR_OP_NOT_SUPP));
            }
            if (!state.supportsBlock(r.block)) {
                return one(r.error(ERR_FBLOCK_NOT_SUPP));
            }
            switch (r.block) {
                case DeviceState.PRODUCT_INFO: return productInfo(r);
                case DeviceState.SETTINGS: return settings(r);
                case DeviceState.STATUS: return status(r);
                case DeviceState.FIRMWARE_UPDATE: return firmwareUpdate(r);
                case DeviceState.DEVICE_MANAGEMENT: return deviceManagement(r);
                case DeviceState.NOTIFICATION: return notification(r);
                case DeviceState.HEARING_ASSISTANCE: return hearingAssistance(r);
                case DeviceState.DATA_COLLECTION: return dataCollection(r);
                default: return one(r.error(ERR_FBLOCK_NOT_SUPP));
            }
        }
    }

    /**
     * The current value of one function as an unsolicited STATUS packet (port 0), as the device sends
     * it for a notified block; null for a function that has no plain value.
     */
    byte[] currentStatus(int block, int function) {
        byte[] get = packet(block, function, 0, 0, GET, new byte[0]);
        synchronized (state) {
            List<byte[]> replies;
            switch (block) {
                case DeviceState.PRODUCT_INFO: replies = productInfo(new Request(get)); break;
                case DeviceState.SETTINGS: replies = settings(new Request(get)); break;
                case DeviceState.STATUS: replies = status(new Request(get)); break;
                case DeviceState.HEARING_ASSISTANCE: replies = hearingAssistance(new Request(get)); break;
                case DeviceState.DEVICE_MANAGEMENT: replies = deviceManagement(new Request(get)); break;
                default: return null;
            }
            byte[] reply = replies.size() == 1 ? replies.get(0) : null;
            return reply != null && (reply[2] & 0xF) == STATUS ? reply : null;
        }
    }

    private static List<byte[]> one(byte[] packet) {
        return Collections.singletonList(packet);
    }

    private List<byte[]> notSupported(Request r) {
        return one(r.error(ERR_FUNC_NOT_SUPP));
    }

    /** GET answers with the value; SET / SET_GET with a payload shorter than needed is an error. */
    private static boolean tooShort(Request r, int needed) {
        return r.isWrite() && r.payload.length < needed;
    }

    // ---------------------------------------------------------------- PRODUCT_INFO (0)
    private List<byte[]> productInfo(Request r) {
        if (r.isWrite()) {
            return one(r.error(ERR_OP_NOT_SUPP));
        }
        switch (r.function) {
            case 0x00: return one(r.status(Bytes.utf8(state.getFunctionBlockVersion())));
            case 0x01: return one(r.status(Bytes.utf8(state.getBmapVersion())));
            case 0x02: return one(r.status(functionBlockBits()));
            case 0x03: {
                int id = state.getProductId();
                return one(r.status(Bytes.of(id >> 8, id, state.getProductVariant())));
            }
            case 0x05: return one(r.status(Bytes.utf8(state.getFirmwareVersion())));
            case 0x06: return one(r.status(Bytes.mac(state.getMacAddress())));
            case 0x07: return one(r.status(Bytes.utf8(state.getSerialNumber())));
            case 0x0A: return one(r.status(Bytes.utf8(state.getHardwareRevision())));
            case 0x0B: return one(r.status(new byte[0])); // no component devices
            default: return notSupported(r);
        }
    }

    /** Big-endian bit set: the last byte holds blocks 0-7, the one before it 8-15, and so on. */
    private byte[] functionBlockBits() {
        int highest = 0;
        for (int b : state.getFunctionBlocks()) {
            highest = Math.max(highest, b);
        }
        int length = Math.max(2, highest / 8 + 1);
        byte[] bits = new byte[length];
        for (int b : state.getFunctionBlocks()) {
            bits[length - 1 - b / 8] |= (byte) (1 << (b % 8));
        }
        return bits;
    }

    // ---------------------------------------------------------------- SETTINGS (1)
    private List<byte[]> settings(Request r) {
        switch (r.function) {
            case 0x00:
                return one(r.status(Bytes.utf8(state.getFunctionBlockVersion())));
            case 0x01: { // GET_ALL: START, then each setting's STATUS, then RESULT
                if (r.operator != START) {
                    return one(r.error(ERR_OP_NOT_SUPP));
                }
                List<byte[]> out = new ArrayList<>();
                for (int fn : new int[]{0x02, 0x03, 0x04}) {
                    out.add(packet(r.block, fn, r.deviceId, r.port, STATUS, settingValue(fn)));
                }
                out.add(r.reply(RESULT, new byte[0]));
                return out;
            }
            case 0x02: // product name: [flags, bit 0 = default name][UTF-8 name]
                if (r.isWrite()) {
                    state.setProductName(Bytes.utf8(r.payload, 0, r.payload.length));
                    state.setDefaultProductName(false);
                }
                return one(r.status(settingValue(0x02)));
            case 0x03: // voice prompts: [bit 7 announcements, bit 5 enabled, bits 0-4 language][int32 supported]
                if (tooShort(r, 1)) {
                    return one(r.error(ERR_LENGTH));
                }
                if (r.isWrite()) {
                    state.setVoicePromptLanguage(r.payload[0] & 0x1F);
                    state.setVoicePromptsEnabled((r.payload[0] & 0x20) != 0);
                }
                return one(r.status(settingValue(0x03)));
            case 0x04: // standby timer: [minutes]
                if (tooShort(r, 1)) {
                    return one(r.error(ERR_LENGTH));
                }
                if (r.isWrite()) {
                    state.setStandbyTimerMinutes(r.payload[0] & 0xFF);
                }
                return one(r.status(settingValue(0x04)));
            default: // CNC, ANR, bass, alerts, buttons, multipoint: not on this device
                return notSupported(r);
        }
    }

    private byte[] settingValue(int function) {
        switch (function) {
            case 0x02:
                return Bytes.concat(new byte[]{(byte) (state.isDefaultProductName() ? 1 : 0)}, Bytes.utf8(state.getProductName()));
            case 0x03: {
                int first = (state.getVoicePromptLanguage() & 0x1F)
                        | (state.isVoicePromptsEnabled() ? 0x20 : 0)
                        | (state.isAnnouncementsEnabled() ? 0x80 : 0);
                return Bytes.concat(new byte[]{(byte) first}, Bytes.int32(state.getSupportedVoicePromptLanguages()));
            }
            case 0x04:
                return Bytes.of(state.getStandbyTimerMinutes());
            default:
                throw new IllegalArgumentException();
        }
    }

    // ---------------------------------------------------------------- STATUS (2)
    private List<byte[]> status(Request r) {
        if (r.isWrite()) {
            return one(r.error(ERR_OP_NOT_SUPP));
        }
        switch (r.function) {
            case 0x00:
                return one(r.status(Bytes.utf8(state.getFunctionBlockVersion())));
            case 0x01: { // get all: each value's STATUS, then RESULT
                List<byte[]> out = new ArrayList<>();
                out.add(packet(r.block, 0x02, r.deviceId, r.port, STATUS, Bytes.of(state.getBatteryLevel())));
                out.add(packet(r.block, 0x05, r.deviceId, r.port, STATUS, Bytes.of(state.isCharging() ? 1 : 0)));
                out.add(r.reply(RESULT, new byte[0]));
                return out;
            }
            case 0x02: return one(r.status(Bytes.of(state.getBatteryLevel())));
            case 0x05: return one(r.status(Bytes.of(state.isCharging() ? 1 : 0)));
            default: return notSupported(r); // aux cable, mic level
        }
    }

    // ---------------------------------------------------------------- FIRMWARE_UPDATE (3)
    private List<byte[]> firmwareUpdate(Request r) {
        int instance = r.deviceId != 0 ? r.deviceId : r.port;
        switch (r.function) {
            case 0x00:
                return one(r.status(Bytes.utf8(state.getFunctionBlockVersion())));
            case 0x01: // STATE
                return one(r.status(Bytes.of(state.getFirmwareUpdateState())));
            case 0x04: { // SYNCHRONIZE: [state][int32 offset][target version]
                String target = state.getPendingFirmwareVersion();
                return one(r.status(Bytes.concat(Bytes.of(state.getFirmwareUpdateState()),
                        Bytes.int32(state.getFirmwareBytesReceived()),
                        Bytes.utf8(target == null ? "0.0.0" : target))));
            }
            case 0x02: { // INIT: [single][int32 start offset][int32 total length][target version]
                if (r.operator != START) {
                    return one(r.error(ERR_OP_NOT_SUPP));
                }
                if (r.payload.length < 9) {
                    return one(r.error(ERR_LENGTH));
                }
                state.startFirmwareTransfer(Bytes.utf8(r.payload, 9, r.payload.length - 9),
                        Bytes.int32(r.payload, 1), Bytes.int32(r.payload, 5));
                return one(r.reply(RESULT, new byte[0]));
            }
            case 0x03: { // DATA_TRANSFER: a chunk gets PROCESSING, the empty end-of-data packet RESULT
                if (r.operator != START) {
                    return one(r.error(ERR_OP_NOT_SUPP));
                }
                if (state.getFirmwareUpdateState() != DeviceState.FW_READY_FOR_DATA_TRANSFER) {
                    return one(r.error(ERR_INVALID_STATE));
                }
                if (r.payload.length > 0) {
                    state.appendFirmware(r.payload, 0, r.payload.length);
                    return one(r.reply(PROCESSING, Bytes.int32(state.getFirmwareBytesReceived())));
                }
                state.setFirmwareUpdateState(DeviceState.FW_READY_FOR_VALIDATE);
                return one(r.reply(RESULT, Bytes.int32(state.getFirmwareBytesReceived())));
            }
            case 0x05: { // VALIDATE: [int32 crc]
                if (r.operator != START) {
                    return one(r.error(ERR_OP_NOT_SUPP));
                }
                if (state.getFirmwareUpdateState() != DeviceState.FW_READY_FOR_VALIDATE
                        || state.getFirmwareBytesReceived() == 0) {
                    return one(r.error(ERR_INVALID_STATE));
                }
                state.validateFirmware(r.payload.length >= 4 ? Bytes.int32(r.payload, 0) : 0);
                return one(r.reply(RESULT, new byte[0]));
            }
            case 0x06: { // RUN: instance 1 asks for an acknowledgement, instance 0 installs
                if (r.operator != START) {
                    return one(r.error(ERR_OP_NOT_SUPP));
                }
                if (instance == 1) {
                    return one(packet(r.block, r.function, r.deviceId, 1, PROCESSING, new byte[0]));
                }
                if (state.getFirmwareUpdateState() == DeviceState.FW_READY_FOR_RUN_UPDATE) {
                    state.installFirmware();
                }
                return one(r.reply(RESULT, new byte[0]));
            }
            case 0x07: // RESET
                if (r.operator != START) {
                    return one(r.error(ERR_OP_NOT_SUPP));
                }
                state.resetFirmwareTransfer();
                return one(r.reply(RESULT, new byte[0]));
            default:
                return notSupported(r);
        }
    }

    // ---------------------------------------------------------------- DEVICE_MANAGEMENT (4)
    private List<byte[]> deviceManagement(Request r) {
        switch (r.function) {
            case 0x00:
                return one(r.status(Bytes.utf8(state.getFunctionBlockVersion())));
            case 0x01: { // CONNECT: START [0][mac] -> RESULT [mac]
                if (r.payload.length < 7) {
                    return one(r.error(ERR_LENGTH, new byte[6]));
                }
                String mac = Bytes.mac(r.payload, 1);
                PairedDevice d = state.findPairedDevice(mac);
                if (d == null) {
                    return one(r.error(ERR_DEVICE_NOT_FOUND, Bytes.mac(mac)));
                }
                d.setConnected(true);
                return one(r.reply(RESULT, Bytes.mac(mac)));
            }
            case 0x02: { // DISCONNECT: START [mac] -> PROCESSING [reason][mac], RESULT [mac]
                if (r.payload.length < 6) {
                    return one(r.error(ERR_LENGTH));
                }
                String mac = Bytes.mac(r.payload, 0);
                PairedDevice d = state.findPairedDevice(mac);
                if (d == null) {
                    return one(r.error(ERR_DEVICE_NOT_FOUND, Bytes.mac(mac)));
                }
                d.setConnected(false);
                List<byte[]> out = new ArrayList<>();
                out.add(r.reply(PROCESSING, Bytes.concat(Bytes.of(0x00), Bytes.mac(mac))));
                out.add(r.reply(RESULT, Bytes.mac(mac)));
                return out;
            }
            case 0x03: { // REMOVE_DEVICE: START [mac] -> RESULT [mac]
                if (r.payload.length < 6) {
                    return one(r.error(ERR_LENGTH));
                }
                String mac = Bytes.mac(r.payload, 0);
                PairedDevice d = state.findPairedDevice(mac);
                if (d == null) {
                    return one(r.error(ERR_DEVICE_NOT_FOUND, Bytes.mac(mac)));
                }
                state.getPairedDevices().remove(d);
                return one(r.reply(RESULT, Bytes.mac(mac)));
            }
            case 0x04: { // LIST_DEVICES: [count][mac]...
                List<byte[]> macs = new ArrayList<>();
                for (PairedDevice d : state.getPairedDevices()) {
                    macs.add(d.macBytes());
                }
                byte[] out = Bytes.concat(new byte[]{(byte) macs.size()}, Bytes.concat(macs.toArray(new byte[0][])));
                return one(r.status(out));
            }
            case 0x05: { // INFO: GET [mac] -> [mac][flags][id hi][id lo][variant][name] or [mac][flags][0][0][name]
                if (r.payload.length < 6) {
                    return one(r.error(ERR_LENGTH, new byte[6]));
                }
                String mac = Bytes.mac(r.payload, 0);
                PairedDevice d = state.findPairedDevice(mac);
                if (d == null) {
                    return one(r.error(ERR_DEVICE_NOT_FOUND, Bytes.mac(mac)));
                }
                int flags = (d.isConnected() ? 0x01 : 0) | (d.isLocal() ? 0x02 : 0)
                        | (d.isMakerProduct() ? 0x04 : 0) | (d.isMakerProduct() && d.isSpeaker() ? 0x80 : 0);
                byte[] product = d.isMakerProduct()
                        ? Bytes.of(d.getProductId() >> 8, d.getProductId(), d.getProductVariant())
                        : Bytes.of(0, 0);
                return one(r.status(Bytes.concat(d.macBytes(), Bytes.of(flags), product, Bytes.utf8(d.getName()))));
            }
            case 0x07: // CLEAR_DEVICE_LIST: keeps the phone that asks
                if (r.operator != START) {
                    return one(r.error(ERR_OP_NOT_SUPP));
                }
                state.getPairedDevices().removeIf(d -> !d.isLocal());
                return one(r.reply(RESULT, new byte[0]));
            case 0x08: // PAIRING_MODE: GET -> STATUS [on]; START [on] -> RESULT [on]
                if (r.operator == START) {
                    if (r.payload.length < 1) {
                        return one(r.error(ERR_LENGTH));
                    }
                    state.setPairingMode(r.payload[0] == 1);
                    return one(r.reply(RESULT, Bytes.of(state.isPairingMode() ? 1 : 0)));
                }
                if (r.isWrite()) {
                    return one(r.error(ERR_OP_NOT_SUPP));
                }
                return one(r.status(Bytes.of(state.isPairingMode() ? 1 : 0)));
            case 0x09: { // LOCAL_MAC_ADDRESS: the address of the phone asking
                PairedDevice local = state.getLocalPairedDevice();
                return local == null ? one(r.error(0x07)) : one(r.status(local.macBytes()));
            }
            case 0x0C: // ROUTING: no component devices to route to
                if (r.operator == START) {
                    return one(r.error(ERR_INVALID_STATE, Bytes.of(0)));
                }
                return one(r.status(new byte[0]));
            default: // extended info, P2P
                return notSupported(r);
        }
    }

    // ---------------------------------------------------------------- NOTIFICATION (9)
    private List<byte[]> notification(Request r) {
        switch (r.function) {
            case 0x00:
                return one(r.status(Bytes.utf8(state.getFunctionBlockVersion())));
            case 0x01: // RESET: START -> RESULT
                if (r.operator != START) {
                    return one(r.error(ERR_OP_NOT_SUPP));
                }
                state.notifiedBlocks().clear();
                return one(r.reply(RESULT, new byte[0]));
            case 0x02: { // BY_FBLOCK: SET_GET [mode: 0 overwrite, 1 enable, 2 disable][block bit vector]
                if (r.isWrite()) {
                    if (r.payload.length < 1) {
                        return one(r.error(ERR_LENGTH));
                    }
                    int mode = r.payload[0];
                    List<Integer> blocks = bitsToBlocks(r.payload, 1);
                    if (mode == 0) {
                        state.notifiedBlocks().clear();
                    }
                    for (int b : blocks) {
                        if (!state.supportsBlock(b)) {
                            return one(r.error(ERR_INVALID_DATA));
                        }
                    }
                    if (mode == 2) {
                        state.notifiedBlocks().removeAll(blocks);
                    } else {
                        state.notifiedBlocks().addAll(blocks);
                    }
                }
                byte[] bits = new byte[2];
                for (int b : state.getNotifiedBlocks()) {
                    if (b < 16) {
                        bits[1 - b / 8] |= (byte) (1 << (b % 8));
                    }
                }
                return one(r.status(bits));
            }
            default: // by function, periodic
                return notSupported(r);
        }
    }

    /** Blocks named by a big-endian bit vector that starts at offset. */
    private static List<Integer> bitsToBlocks(byte[] data, int offset) {
        List<Integer> out = new ArrayList<>();
        int n = data.length - offset;
        for (int i = 0; i < n * 8; i++) {
            if ((data[data.length - 1 - i / 8] & (1 << (i % 8))) != 0) {
                out.add(i);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- HEARING_ASSISTANCE (0x0C)
    private List<byte[]> hearingAssistance(Request r) {
        switch (r.function) {
            case 0x00: // block info: the hearing-assistance version string
                return one(r.status(Bytes.utf8(state.getHearingAssistanceVersion())));
            case 0x03: // directionality: [number of modes][current]
                if (tooShort(r, 1)) {
                    return one(r.error(ERR_LENGTH));
                }
                if (r.isWrite()) {
                    int key = r.payload[0];
                    if (key < 0 || key >= state.getDirectionalityCaptions().size()) {
                        return one(r.error(ERR_INVALID_DATA));
                    }
                    state.setDirectionality(key);
                }
                return one(r.status(Bytes.of(state.getDirectionalityCaptions().size(), state.getDirectionality())));
            case 0x04: { // directionality settings: [0x01 = device captions, ISO-8859-1] caption 0 caption 0 ...
                if (r.isWrite()) {
                    return one(r.error(ERR_OP_NOT_SUPP));
                }
                List<byte[]> parts = new ArrayList<>();
                parts.add(Bytes.of(0x01));
                for (String c : state.getDirectionalityCaptions()) {
                    parts.add(c.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
                    parts.add(Bytes.of(0));
                }
                return one(r.status(Bytes.concat(parts.toArray(new byte[0][]))));
            }
            case 0x0B: // muting: [setting]
                if (tooShort(r, 1)) {
                    return one(r.error(ERR_LENGTH));
                }
                if (r.isWrite()) {
                    state.setMuting(r.payload[0]);
                }
                return one(r.status(Bytes.of(state.getMuting())));
            case 0x0C: // boost EQ: [setting]
                if (tooShort(r, 1)) {
                    return one(r.error(ERR_LENGTH));
                }
                if (r.isWrite()) {
                    state.setBoostEq(r.payload[0]);
                }
                return one(r.status(Bytes.of(state.getBoostEq())));
            case 0x0D: // limits: four bytes
                if (r.isWrite()) {
                    return one(r.error(ERR_OP_NOT_SUPP));
                }
                return one(r.status(state.getLimits()));
            case 0x0F: // mapped settings mode, the left/right offset: [enabled = 1][level]
                if (tooShort(r, 2)) {
                    return one(r.error(ERR_LENGTH));
                }
                if (r.isWrite()) {
                    state.setLrOffsetEnabled(r.payload[0] == 1);
                    state.setLrOffset(r.payload[1]);
                }
                return one(r.status(Bytes.of(state.isLrOffsetEnabled() ? 1 : 0, state.getLrOffset())));
            case 0x10: // mapped setting offset control, loudness and tone: [int16 volume][low gain][high gain]
                if (tooShort(r, 4)) {
                    return one(r.error(ERR_LENGTH));
                }
                if (r.isWrite()) {
                    state.setVolume((short) (((r.payload[0] & 0xFF) << 8) | (r.payload[1] & 0xFF)));
                    state.setTone(r.payload[2], r.payload[3]);
                }
                return one(r.status(Bytes.of(state.getVolume() >> 8, state.getVolume(), state.getToneLow(), state.getToneHigh())));
            case 0x11: // global mute: [bit 0]
                if (tooShort(r, 1)) {
                    return one(r.error(ERR_LENGTH));
                }
                if (r.isWrite()) {
                    state.setGlobalMute((r.payload[0] & 0x01) != 0);
                }
                return one(r.status(Bytes.of(state.isGlobalMute() ? 1 : 0)));
            case 0x12: // algorithm control: the payload as set
                if (tooShort(r, 1)) {
                    return one(r.error(ERR_LENGTH));
                }
                if (r.isWrite()) {
                    state.setAlgorithmControl(r.payload);
                }
                return one(r.status(state.getAlgorithmControl()));
            case 0x13: // live metrics
                if (r.isWrite()) {
                    return one(r.error(ERR_OP_NOT_SUPP));
                }
                return one(r.status(state.getLiveMetrics()));
            case 0x14: // doff auto-off time: [minutes]
                if (tooShort(r, 1)) {
                    return one(r.error(ERR_LENGTH));
                }
                if (r.isWrite()) {
                    state.setDoffAutoOffMinutes(r.payload[0] & 0xFF);
                }
                return one(r.status(Bytes.of(state.getDoffAutoOffMinutes())));
            default:
                return notSupported(r);
        }
    }

    // ---------------------------------------------------------------- DATA_COLLECTION (0x0D)
    /** Body bytes per record fragment; each fragment adds a 3-byte header [record][fragment][count]. */
    static final int RECORD_FRAGMENT = 100;

    private List<byte[]> dataCollection(Request r) {
        switch (r.function) {
            case 0x00:
                return one(r.status(Bytes.utf8(state.getFunctionBlockVersion())));
            case 0x02: { // RECORDS: START -> STATUS fragments of every record, then RESULT
                if (r.operator != START) {
                    return one(r.error(ERR_OP_NOT_SUPP));
                }
                List<byte[]> out = new ArrayList<>();
                List<byte[]> records = state.getDataRecords();
                for (int i = 0; i < records.size(); i++) {
                    byte[] rec = records.get(i);
                    int count = Math.max(1, (rec.length + RECORD_FRAGMENT - 1) / RECORD_FRAGMENT);
                    for (int f = 0; f < count; f++) {
                        int from = f * RECORD_FRAGMENT;
                        int to = Math.min(rec.length, from + RECORD_FRAGMENT);
                        byte[] header = Bytes.of(i + 1, f, count);
                        out.add(r.status(Bytes.concat(header, Arrays.copyOfRange(rec, from, to))));
                    }
                }
                out.add(r.reply(RESULT, new byte[0]));
                return out;
            }
            case 0x03: // PAUSE: [pause]
                if (tooShort(r, 1)) {
                    return one(r.error(ERR_LENGTH));
                }
                if (r.isWrite()) {
                    state.setDataCollectionPause(r.payload[0]);
                }
                return one(r.status(Bytes.of(state.getDataCollectionPause())));
            case 0x04: // CLEAR: START -> RESULT
                if (r.operator != START) {
                    return one(r.error(ERR_OP_NOT_SUPP));
                }
                state.clearDataRecords();
                return one(r.reply(RESULT, new byte[0]));
            default:
                return notSupported(r);
        }
    }
}
