/*
 * Decodes notification packets and turns them into events. handlePacket picks a handler from the
 * packet's function code. Each handler first checks the operator, then checks the payload length,
 * then splits the payload into a function block and an event bit set and dispatches the matching
 * event. A wrong operator is logged and dropped. A null or too-short payload is dropped without a
 * log. Only one instance exists: create must be called before getInstance.
 */
package io.intrepid.bose_bmap.model.handlers;

import io.intrepid.bose_bmap.event.external.notification.NotificationByFunctionBlockStatusEvent;
import io.intrepid.bose_bmap.event.external.notification.NotificationByFunctionStatusEvent;
import io.intrepid.bose_bmap.event.external.notification.PeriodicNotificationByFunctionStatusEvent;
import io.intrepid.bose_bmap.event.external.notification.ResetEvent;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.BmapPacket.FUNCTION_BLOCK;
import io.intrepid.bose_bmap.model.BmapPacket.OPERATOR;
import io.intrepid.bose_bmap.model.BmapPacket.PacketConfig;
import io.intrepid.bose_bmap.model.EnumeratedBitSet;
import io.intrepid.bose_bmap.model.FunctionBlocksBitSet;
import io.intrepid.bose_bmap.model.factories.NotificationPackets;
import io.intrepid.bose_bmap.model.base.InterimBmapModel;
import io.intrepid.bose_bmap.utils.ByteConverter;

import java.util.Arrays;

/**
 * Handler for Bmap packets in the {@link io.intrepid.bose_bmap.model.factories.NotificationPackets} fBlock.
 */
public class NotificationPacketHandler extends InterimBmapModel {

    /**
     * Shared singleton. It is set by the first create call only, so configs passed to later calls
     * are ignored.
     */
    private static NotificationPacketHandler instance;

    private NotificationPacketHandler(PacketConfig config) {
        super(config);
    }

    /**
     * Throws instead of creating an instance, because building one needs a PacketConfig that only
     * create receives.
     */
    public static NotificationPacketHandler getInstance() {
        if (instance == null) {
            throw new RuntimeException("You must supply a factory for the first call to getInstance.");
        }

        return instance;
    }

    public static NotificationPacketHandler create(PacketConfig config) {
        if (instance == null) {
            instance = new NotificationPacketHandler(config);
        }

        return instance;
    }

    @Override
    public <T extends Enum<T>> T fromCode(int function) {
        // Unchecked cast: the caller's T must be NotificationPackets.FUNCTIONS, or the value fails
        // later where it is used as T.
        return (T) NotificationPackets.FUNCTIONS.getByValue(function);
    }

    @Override
    public void handlePacket(BmapPacket packet) {
        NotificationPackets.FUNCTIONS function = NotificationPackets.FUNCTIONS.getByValue(packet.getFunction());
        OPERATOR operator = OPERATOR.getByValue(packet.getOperator());

        // The assert only runs when assertions are enabled.
        assert operator != null;

        switch (function) {
            case BY_FBLOCK:
                handleByFunctionBlock(packet, operator);
                break;
            case PERIODIC:
                handlePeriodic(packet, operator);
                break;
            case BY_FUNCTION:
                handleByFunction(packet, operator);
                break;
            case RESET:
                handleReset(packet, operator);
                break;
            // Function-block info packets are accepted silently: no event is sent and nothing is
            // logged.
            case FUNCTION_BLOCK_INFO:
                break;
            default:
                logInvalidOperation(packet.getFunction(), operator.getValue());
                break;
        }
    }

    /**
     * Only a RESULT operator produces a ResetEvent. The payload is not read.
     */
    private void handleReset(BmapPacket packet, OPERATOR operator) {
        if (operator != OPERATOR.RESULT) {
            logInvalidOperation(packet.getFunction(), packet.getOperator());
            return;
        }

        dispatchEvent(new ResetEvent(), 17);
    }

    /**
     * The whole payload, which must have at least one byte, becomes the function-block bit set
     * carried by the event.
     */
    private void handleByFunctionBlock(BmapPacket packet, OPERATOR operator) {
        if (operator != OPERATOR.STATUS) {
            logInvalidOperation(packet.getFunction(), packet.getOperator());
            return;
        }

        byte[] data = packet.getDataPayload();

        if (data == null || data.length < 1) {
            return;
        }

        FunctionBlocksBitSet fBlocks = new FunctionBlocksBitSet(data);
        dispatchEvent(new NotificationByFunctionBlockStatusEvent(fBlocks), 5);
    }

    /**
     * Needs at least two bytes: a function-block id and at least one byte of event bits.
     */
    private void handleByFunction(BmapPacket packet, OPERATOR operator) {
        if (operator != OPERATOR.STATUS) {
            logInvalidOperation(packet.getFunction(), packet.getOperator());
            return;
        }

        byte[] data = packet.getDataPayload();

        if (data == null || data.length < 2) {
            return;
        }

        // Byte 0 selects the function block. Bytes 1 to the end form the event bits. For example,
        // the payload {5, 3} gives FUNCTION_BLOCK.getByValue(5) and a bit set built from {3}.
        FUNCTION_BLOCK fBlock = FUNCTION_BLOCK.getByValue(data[0]);
        EnumeratedBitSet<?> events = new EnumeratedBitSet<>(Arrays.copyOfRange(data, 1, data.length), null);

        dispatchEvent(new NotificationByFunctionStatusEvent(fBlock, events), 17);
    }

    private void handlePeriodic(BmapPacket packet, OPERATOR operator) {
        if (operator != OPERATOR.STATUS) {
            logInvalidOperation(packet.getFunction(), packet.getOperator());
            return;
        }

        byte[] data = packet.getDataPayload();

        // Needs at least four bytes: two for the period, one for the block, and at least one byte
        // of event bits.
        if (data == null || data.length < 4) {
            return;
        }

        // The cast to short keeps only the low 16 bits of the converted value.
        short period = (short) ByteConverter.bytesToShort(data[0], data[1]);
        FUNCTION_BLOCK fBlock = FUNCTION_BLOCK.getByValue(data[2]);
        // Bytes 3 to the end are the event bits. A 6-byte payload gives a 3-byte bit set.
        EnumeratedBitSet<?> events = new EnumeratedBitSet<>(Arrays.copyOfRange(data, 3, data.length), null);

        dispatchEvent(new PeriodicNotificationByFunctionStatusEvent(fBlock, events, period), 17);
    }
}
