/*
 * Checks both directions of the packet's wire form. First it builds a packet and checks its bytes.
 * Then it parses those bytes back and compares each field. The second test reaches the SPP
 * reader's private parsing by reflection, registers itself on the default EventBus and feeds one
 * buffer holding two packets. The packets the reader posts are collected in received.
 */
package io.intrepid.bose_bmap.model;

import android.bluetooth.BluetoothSocket;

import io.intrepid.bose_bmap.event.internal.PacketEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The wire form of a BMAP packet: built packets turn into bytes that parse back to the same
 * values, and the SPP reader drops a packet whose bytes end before its length byte says.
 * Robolectric runs the reader's logging (android.util.Log).
 */
@RunWith(RobolectricTestRunner.class)
public class BmapPacketTest {

    /**
     * Filled by onPacketEvent while parsePackets runs, so its size counts the packets the reader
     * accepted.
     */
    private final List<BmapPacket> received = new ArrayList<>();

    @Test
    public void builtPacketParsesBackToItsValues() {
        byte[] payload = {0x14, (byte) 0xA5};
        BmapPacket built = new BmapPacket.PacketConfig(BmapPacket.FUNCTION_BLOCK.SETTINGS).newBuilder()
                .function(() -> 4)
                .operator(BmapPacket.OPERATOR.SET_GET)
                .dataPayload(payload)
                .build();

        byte[] bytes = built.getPacket();
        // Four header bytes, then the payload; the fourth byte, 2, is the payload's length.
        assertArrayEquals(new byte[]{0x01, 0x04, 0x02, 0x02, 0x14, (byte) 0xA5}, bytes);

        // Parses the bytes just built, so the assertions check the full round trip and not only
        // the builder.
        BmapPacket parsed = new BmapPacket(bytes);
        assertEquals(BmapPacket.FUNCTION_BLOCK.SETTINGS.getValue().intValue(), parsed.getFunctionBlock());
        assertEquals(4, parsed.getFunction());
        assertEquals(BmapPacket.OPERATOR.SET_GET, BmapPacket.OPERATOR.getByValue(parsed.getOperator()));
        assertArrayEquals(payload, parsed.getDataPayload());
    }

    @Test
    public void readerDropsPacketShorterThanItsLengthByte() throws Exception {
        // One read: a whole packet (firmware version "1.2.3"), then a packet whose length byte
        // says 5 but that carries only 2 payload bytes.
        byte[] read = {0x00, 0x05, 0x03, 0x05, '1', '.', '2', '.', '3',
                0x01, 0x02, 0x03, 0x05, 'a', 'b'};

        Class<?> managerClass = Class.forName("io.intrepid.bose_bmap.service.SppConnectionManager");
        Constructor<?> managerConstructor = managerClass.getDeclaredConstructor();
        managerConstructor.setAccessible(true);
        Object manager = managerConstructor.newInstance();

        Class<?> readerClass = Class.forName("io.intrepid.bose_bmap.service.SppConnectionManager$ConnectedThread");
        Constructor<?> readerConstructor = readerClass.getDeclaredConstructor(managerClass, BluetoothSocket.class);
        readerConstructor.setAccessible(true);
        // Only parsePackets is called on the reader, so it is built without a socket.
        Object reader = readerConstructor.newInstance(manager, null);
        Method parsePackets = readerClass.getDeclaredMethod("parsePackets", int.class, byte[].class);
        parsePackets.setAccessible(true);

        // Registered just for the parse; the finally block unregisters and destroys the manager
        // even if the call throws.
        EventBus.getDefault().register(this);
        try {
            // The byte count is the whole buffer, as if one read filled it.
            parsePackets.invoke(reader, read.length, read);
        } finally {
            EventBus.getDefault().unregister(this);
            managerClass.getMethod("destroy").invoke(manager);
        }

        // The assertions run right after the call, so they count on the events having been
        // delivered before parsePackets returned.
        assertEquals(1, received.size());
        BmapPacket packet = received.get(0);
        assertEquals(0x00, packet.getFunctionBlock());
        assertEquals(0x05, packet.getFunction());
        assertEquals(BmapPacket.OPERATOR.STATUS.getValue().intValue(), packet.getOperator());
        assertArrayEquals("1.2.3".getBytes("US-ASCII"), packet.getDataPayload());
    }

    @Subscribe
    public void onPacketEvent(PacketEvent event) {
        received.add(event.getBmapPacket());
    }
}
