package io.intrepid.bose_bmap.service;

import io.intrepid.bose_bmap.commands.DeviceApi;
import io.intrepid.bose_bmap.event.external.device.ConnectFailedEvent;
import io.intrepid.bose_bmap.event.external.device.ConnectSuccessfulEvent;
import io.intrepid.bose_bmap.event.external.device.DisconnectSuccessfulEvent;
import io.intrepid.bose_bmap.event.external.device.PairedDeviceListEvent;
import io.intrepid.bose_bmap.event.external.device.RemoveDeviceSuccessfulEvent;
import io.intrepid.bose_bmap.event.external.device3.BoseDeviceConnectedEvent;
import io.intrepid.bose_bmap.event.external.device3.FirmwareVersionEvent;
import io.intrepid.bose_bmap.event.external.device3.GetFunctionBlocksEvent;
import io.intrepid.bose_bmap.event.external.device3.SerialNumberEvent;
import io.intrepid.bose_bmap.event.external.hearing.BooleanSettingEvent;
import io.intrepid.bose_bmap.event.external.hearing.DirectionalityEvent;
import io.intrepid.bose_bmap.event.external.hearing.HearingAssistanceByteEvent;
import io.intrepid.bose_bmap.event.external.hearing.HearingAssistanceByteSettingEvent;
import io.intrepid.bose_bmap.event.external.hearing.HearingAssistanceDataEvent;
import io.intrepid.bose_bmap.event.external.hearing.HearingAssistanceMinutesEvent;
import io.intrepid.bose_bmap.event.external.hearing.HearingAssistancePayloadEvent;
import io.intrepid.bose_bmap.event.external.hearing.LoudnessEvent;
import io.intrepid.bose_bmap.event.external.hearing.LrOffsetEvent;
import io.intrepid.bose_bmap.event.external.hearing.LrOffsetSettingEvent;
import io.intrepid.bose_bmap.event.external.hearing.VersionEvent;
import io.intrepid.bose_bmap.event.external.sensors.BatteryLevelEvent;
import io.intrepid.bose_bmap.event.external.settings.EmptyAckEvent;
import io.intrepid.bose_bmap.event.external.settings.ProductNameEvent;
import io.intrepid.bose_bmap.event.external.settings.StandbyTimerEvent;
import io.intrepid.bose_bmap.event.external.settings.VoicePromptEvent;
import io.intrepid.bose_bmap.model.BmapConnection;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.DiscoveredDevice;
import io.intrepid.bose_bmap.model.enums.NotificationBitmask;
import io.intrepid.bose_bmap.model.enums.VoicePromptLanguage;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;
import io.intrepid.bose_bmap.utils.ConnectionUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import standin.DeviceState;
import standin.PairedDevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Commands and replies: each DeviceApi request the app makes (BmapConnectedDeviceManager,
 * ConnectedStetsonManager, the connect presenter) goes out as its packet, the device's STATUS or
 * RESULT reply comes back as the event the app reads, and an ERROR reply as the error event.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceApiTest {
    /**
     * MAC of the second paired device added in setUp. The connect, disconnect and remove rows
     * address it, and the paired-devices row expects it second, named Tablet.
     */
    private static final String PHONE_TWO = "02:00:00:00:00:02";

    @Rule
    public final Rig rig = new Rig();
    private DeviceApi api;

    @Before
    public void setUp() {
        // These values go in before the service starts, so the device holds them when the first
        // request arrives. The get rows expect exactly these: for example, volume 0x0102 and tone
        // 3, -2 come back as "258 3 -2" in the loudness row.
        DeviceState state = rig.device.getState();
        state.setProductName("Den's Pair");
        state.setDefaultProductName(false);
        state.setStandbyTimerMinutes(45);
        state.setBatteryLevel(64);
        state.setLimits(-40, 90, -30, 80);
        state.setLrOffset(5);
        state.setVolume(0x0102);
        state.setTone(3, -2);
        state.setMuting(2);
        state.setDirectionality(2);
        state.setGlobalMute(true);
        state.setBoostEq(1);
        state.setDoffAutoOffMinutes(90);
        state.addPairedDevice(new PairedDevice(PHONE_TWO, "Tablet", false, false));
        rig.startService();
        rig.scan();
        // Rig.await polls for up to 8 s, idling the main looper, until the connected event is
        // recorded; the API is fetched only after that.
        assertNotNull("not connected", rig.await(BoseDeviceConnectedEvent.class, 8000));
        api = BmapConnection.getBmapInterface();
        assertNotNull(api);
    }

    /** One request, its bytes, and the event its reply becomes (null: no reply event checked). */
    private static final class Row<E> {
        final String name;
        final Consumer<DeviceApi> call;
        final byte[] request;
        /**
         * Null for rows that check only the outgoing bytes; value and expected are then null and
         * never used.
         */
        final Class<E> event;
        /**
         * Reads one comparable value out of the event. assertEquals compares with equals, so the
         * value must box to the same type as expected: a Byte 2 never equals an Integer 2, which
         * is why several rows cast to int.
         */
        final Function<E, Object> value;
        final Object expected;

        Row(String name, Consumer<DeviceApi> call, byte[] request, Class<E> event, Function<E, Object> value, Object expected) {
            this.name = name;
            this.call = call;
            this.request = request;
            this.event = event;
            this.value = value;
            this.expected = expected;
        }
    }

    /**
     * Lets E be inferred from the event class, so each value lambda can call that event's own
     * getters.
     */
    private static <E> Row<E> row(String name, Consumer<DeviceApi> call, byte[] request, Class<E> event, Function<E, Object> value, Object expected) {
        return new Row<>(name, call, request, event, value, expected);
    }

    /**
     * Takes ints so that negative and above-127 bytes can be written as plain literals. The cast
     * keeps the low 8 bits, so -3 becomes 0xFD and 200 becomes 0xC8.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    /**
     * Appends b after a, for example to put a name or MAC payload behind a four- or five-byte
     * header.
     */
    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /**
     * Turns each device into "MAC name", so the list compares as strings against the expected
     * entries in list order.
     */
    private static List<String> macs(List<DiscoveredDevice> devices) {
        List<String> out = new ArrayList<>();
        for (DiscoveredDevice d : devices) {
            out.add(ConnectionUtils.formatMacAddress(d.getMacAddress()) + " " + d.getName());
        }
        return out;
    }

    @Test
    public void eachRequestGoesOutAsItsPacketAndItsReplyComesBackAsItsEvent() {
        // The six address bytes of PHONE_TWO, used both as the call's argument and as the tail of
        // the expected packets.
        byte[] two = ConnectionUtils.getMacAddressBytes(PHONE_TWO);
        PairedDevice phone = rig.device.getState().getLocalPairedDevice();
        // Each request is [block][function][deviceId<<6 | port<<4 | operator][length][payload],
        // with SET 0, GET 1, SET_GET 2 and START 5. So 0x01 0x02 0x01 0x00 is a GET of settings
        // function 2 with no payload, and rename is a SET_GET with length 7 for the seven bytes of
        // Kitchen. Voice prompts send 0x23, which is bit 5 (enabled) plus language code 3 in bits
        // 0-4. Set offsets sends enabled 1 and then level -3.
        List<Row<?>> table = Arrays.asList(
                // settings (BmapConnectedDeviceManager)
                row("product name", DeviceApi::getDeviceName, bytes(0x01, 0x02, 0x01, 0x00),
                        ProductNameEvent.class, ProductNameEvent::getProductName, "Den's Pair"),
                row("rename", a -> a.setDeviceName("Kitchen"), concat(bytes(0x01, 0x02, 0x02, 0x07), "Kitchen".getBytes()),
                        ProductNameEvent.class, ProductNameEvent::getProductName, "Kitchen"),
                row("standby timer", DeviceApi::getStandbyTimer, bytes(0x01, 0x04, 0x01, 0x00),
                        StandbyTimerEvent.class, StandbyTimerEvent::getMinutes, 45),
                row("set standby timer", a -> a.setStandbyTimer(20), bytes(0x01, 0x04, 0x02, 0x01, 20),
                        StandbyTimerEvent.class, StandbyTimerEvent::getMinutes, 20),
                row("voice prompts", a -> a.setVoicePrompts(true, VoicePromptLanguage.GERMAN), bytes(0x01, 0x03, 0x02, 0x01, 0x23),
                        VoicePromptEvent.class, e -> e.getVoicePromptsEnabled() + " " + e.getVoicePromptLanguage(), "true GERMAN"),
                row("all settings", DeviceApi::getAllSettings, bytes(0x01, 0x01, 0x05, 0x00),
                        EmptyAckEvent.class, e -> true, true),
                // product info and status
                row("serial number", DeviceApi::getSerialNumber, bytes(0x00, 0x07, 0x01, 0x00),
                        SerialNumberEvent.class, SerialNumberEvent::getSerialNumber, "SN4015623000101"),
                row("firmware version", DeviceApi::getFirmwareVersion, bytes(0x00, 0x05, 0x01, 0x00),
                        FirmwareVersionEvent.class, FirmwareVersionEvent::getFirmwareVersion, "1.2.3"),
                row("function blocks", DeviceApi::getAllFunctionBlocks, bytes(0x00, 0x02, 0x01, 0x00),
                        GetFunctionBlocksEvent.class, e -> true, true),
                row("battery level", DeviceApi::getBatteryLevel, bytes(0x02, 0x02, 0x01, 0x00),
                        BatteryLevelEvent.class, BatteryLevelEvent::getBatteryLevel, 64),
                // device management
                row("paired devices", DeviceApi::getPairedDeviceList, bytes(0x04, 0x04, 0x01, 0x00),
                        PairedDeviceListEvent.class, e -> macs(e.getPairedDeviceList()),
                        Arrays.asList(phone.getMacAddress() + " " + phone.getName(), PHONE_TWO + " Tablet")),
                row("connect by MAC", a -> a.sendRawRequest(two), concat(bytes(0x04, 0x01, 0x05, 0x07, 0x00), two),
                        ConnectSuccessfulEvent.class, e -> ConnectionUtils.formatMacAddress(e.getConnectedMacAddress()), PHONE_TWO),
                row("disconnect by MAC", a -> a.sendRawPacket(two), concat(bytes(0x04, 0x02, 0x05, 0x06), two),
                        DisconnectSuccessfulEvent.class, e -> ConnectionUtils.formatMacAddress(e.getDisconnectedMacAddress()), PHONE_TWO),
                row("remove by MAC", a -> a.sendRawCommand(two), concat(bytes(0x04, 0x03, 0x05, 0x06), two),
                        RemoveDeviceSuccessfulEvent.class, e -> ConnectionUtils.formatMacAddress(e.getRemovedMacAddress()), PHONE_TWO),
                // hearing assistance (ConnectedStetsonManager)
                row("hearing assistance version", DeviceApi::getHearingAssistanceFunctionBlockInfo, bytes(0x0C, 0x00, 0x01, 0x00),
                        VersionEvent.class, VersionEvent::getVersion, "1.0.0"),
                row("limits", DeviceApi::getHearingAssistanceLimits, bytes(0x0C, 0x0D, 0x01, 0x00),
                        LrOffsetSettingEvent.class, e -> e.lrOffsetSetting.sourceLow + " " + e.lrOffsetSetting.targetLow + " "
                                + e.lrOffsetSetting.sourceHigh + " " + e.lrOffsetSetting.targetHigh, "-40 90 -30 80"),
                row("offsets", DeviceApi::getHearingAssistanceOffsets, bytes(0x0C, 0x0F, 0x01, 0x00),
                        LrOffsetEvent.class, e -> e.lrOffset.isEnabled() + " " + e.lrOffset.level, "true 5"),
                row("set offsets", a -> a.setHearingAssistanceLevel(new HearingAssistancePackets.LoudnessMappingSetting(1, -3), true),
                        bytes(0x0C, 0x0F, 0x02, 0x02, 0x01, -3), LrOffsetEvent.class, e -> (int) e.lrOffset.level, -3),
                row("loudness", DeviceApi::getHearingAssistanceLoudness, bytes(0x0C, 0x10, 0x01, 0x00),
                        LoudnessEvent.class, e -> e.loudness.frequency + " " + e.loudness.lowGain + " " + e.loudness.highGain, "258 3 -2"),
                row("set loudness", a -> a.setHearingAssistanceFlag(new HearingAssistancePackets.BandOffsetSetting((short) -5, 1, 2), true),
                        bytes(0x0C, 0x10, 0x02, 0x04, 0xFF, 0xFB, 0x01, 0x02), LoudnessEvent.class,
                        e -> e.loudness.frequency + " " + e.loudness.lowGain + " " + e.loudness.highGain, "-5 1 2"),
                row("muting", DeviceApi::getMutedEarbuds, bytes(0x0C, 0x0B, 0x01, 0x00),
                        HearingAssistanceByteSettingEvent.class, e -> (int) e.getPayload(), 2),
                row("set muting", a -> a.setAndGetMutedEarbuds(HearingAssistancePackets.MutingSetting.THREE), bytes(0x0C, 0x0B, 0x02, 0x01, 0x03),
                        HearingAssistanceByteSettingEvent.class, e -> (int) e.getPayload(), 3),
                row("directionality", DeviceApi::getHearingAssistanceDirectionality, bytes(0x0C, 0x03, 0x01, 0x00),
                        DirectionalityEvent.class, e -> e.directionality, HearingAssistancePackets.Directionality.FRONT),
                row("set directionality", a -> a.setAndGetHearingAssistanceDirectionality(HearingAssistancePackets.Directionality.HYPER),
                        bytes(0x0C, 0x03, 0x02, 0x01, 0x01), DirectionalityEvent.class, e -> e.directionality, HearingAssistancePackets.Directionality.HYPER),
                row("global mute", DeviceApi::getHearingAssistanceGlobalMute, bytes(0x0C, 0x11, 0x01, 0x00),
                        BooleanSettingEvent.class, e -> e.enabled, true),
                row("set global mute", a -> a.setAndGetHearingAssistanceGlobalMute(false), bytes(0x0C, 0x11, 0x02, 0x01, 0x00),
                        BooleanSettingEvent.class, e -> e.enabled, false),
                row("boost", DeviceApi::getHearingAssistanceBoost, bytes(0x0C, 0x0C, 0x01, 0x00),
                        HearingAssistanceByteEvent.class, e -> (int) e.getPayload(), 1),
                row("set boost", a -> a.setAndGetHearingAssistanceBoost(HearingAssistancePackets.BoostEqSetting.TWO), bytes(0x0C, 0x0C, 0x02, 0x01, 0x02),
                        HearingAssistanceByteEvent.class, e -> (int) e.getPayload(), 2),
                row("algorithm control", DeviceApi::getAlgorithmControlEnabled, bytes(0x0C, 0x12, 0x01, 0x00),
                        HearingAssistancePayloadEvent.class, e -> Arrays.toString(e.getPayload().getPayload()), "[1, 102, 115]"),
                row("set algorithm control", a -> a.setAndGetAlgorithmControlEnabled(new HearingAssistancePackets.AlgorithmControlPayload(bytes(0x03, 0x66, 0x73))),
                        bytes(0x0C, 0x12, 0x02, 0x03, 0x03, 0x66, 0x73), HearingAssistancePayloadEvent.class,
                        e -> Arrays.toString(e.getPayload().getPayload()), "[3, 102, 115]"),
                row("live metrics", DeviceApi::getLiveMetrics, bytes(0x0C, 0x13, 0x01, 0x00),
                        HearingAssistanceDataEvent.class, e -> Arrays.toString(e.getPayload().getLiveMetricsData()), "[1, 32, 33, 48, 49]"),
                row("doff timer", DeviceApi::getDoffAutoOffTime, bytes(0x0C, 0x14, 0x01, 0x00),
                        HearingAssistanceMinutesEvent.class, HearingAssistanceMinutesEvent::getMinutes, 90),
                row("set and get doff timer", a -> a.setAndGetDoffAutoOffTime(200), bytes(0x0C, 0x14, 0x02, 0x01, 200),
                        HearingAssistanceMinutesEvent.class, HearingAssistanceMinutesEvent::getMinutes, 200),
                row("set doff timer", a -> a.setDoffAutoOffTime(15), bytes(0x0C, 0x14, 0x00, 0x01, 15),
                        null, null, null),
                row("set offsets for now", a -> a.setHearingAssistanceLevel(new HearingAssistancePackets.LoudnessMappingSetting(1, 4), false),
                        bytes(0x0C, 0x0F, 0x00, 0x02, 0x01, 0x04), null, null, null),
                row("notifications", a -> a.subscribeNotifications(NotificationBitmask.ENABLE, BmapPacket.FUNCTION_BLOCK.HEARING_ASSISTANCE),
                        bytes(0x09, 0x02, 0x02, 0x03, 0x01, 0x10, 0x00), null, null, null),
                row("data collection records", DeviceApi::getDataCollectionRecords, bytes(0x0D, 0x02, 0x05, 0x00), null, null, null));

        // Rows run in table order against one shared device state. Each get row sits before its
        // set row (standby 45 then 20, offsets 5 then -3, doff 90 then 200). Remove by MAC also
        // comes after the paired-devices row. Reordering the rows would change the values that are
        // read.
        for (Row<?> row : table) {
            check(row);
        }
    }

    /**
     * Both clears are needed. await returns the first recorded event of the type, and awaitPacket
     * is given only block and function. Without them, the ProductNameEvent or GET packet left by
     * the product-name row would satisfy the rename row with the old name.
     */
    private <E> void check(Row<E> row) {
        rig.clearEvents();
        rig.device.getState().clearReceivedPackets();
        row.call.accept(api);
        // The mask turns the signed block and function bytes into 0-255 before matching.
        byte[] sent = rig.device.awaitPacket(row.request[0] & 0xFF, row.request[1] & 0xFF, 2000);
        assertNotNull(row.name + ": nothing sent", sent);
        assertArrayEquals(row.name + ": request bytes", row.request, sent);
        // Rows with no event stop after the byte check: the two SET-operator rows (operator 0x00),
        // notifications and data collection records. The notifications payload is mode 1 and then
        // a big-endian block bit vector. 0x10 in the first of its two bytes is bit 4 of blocks
        // 8-15, that is block 12 (0x0C), hearing assistance.
        if (row.event != null) {
            E event = rig.await(row.event, 2000);
            assertNotNull(row.name + ": no " + row.event.getSimpleName(), event);
            // Set loudness sends (short) -5 as 0xFF 0xFB, then gains 1 and 2, and expects "-5 1 2"
            // back. The doff row sends 0xC8 and expects 200, so the minutes byte has to be read
            // unsigned.
            assertEquals(row.name, row.expected, row.value.apply(event));
        }
    }

    @Test
    public void errorReplyBecomesTheErrorEventWithItsCode() {
        byte[] unknown = ConnectionUtils.getMacAddressBytes("02:00:00:00:00:09");

        api.sendRawRequest(unknown);

        ConnectFailedEvent failed = rig.await(ConnectFailedEvent.class, 2000);
        assertNotNull(failed);
        assertEquals(BmapPacket.ERROR.DEVICE_NOT_FOUND, failed.getError());
        assertArrayEquals(unknown, failed.getMacAddress());
    }
}
