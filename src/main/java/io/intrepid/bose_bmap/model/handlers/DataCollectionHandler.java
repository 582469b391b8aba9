/*
 * Rebuilds data-collection records that arrive split over several RECORDS STATUS packets, and
 * turns pause and clear replies into events. Fragments accumulate in the static currentRecord. A
 * fragment whose first byte does not match the record in progress flushes that record and starts a
 * new one. The RESULT that ends the transfer marks the last record final, flushes it and clears
 * the slot. A single shared instance comes from init, and getInstance throws before it.
 */
package io.intrepid.bose_bmap.model.handlers;

import io.intrepid.bose_bmap.event.external.collection.DataEvent;
import io.intrepid.bose_bmap.event.external.collection.NoDataEvent;
import io.intrepid.bose_bmap.event.external.collection.PayloadEvent;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.FragmentedData;
import io.intrepid.bose_bmap.model.factories.DataCollectionPackets;
import io.intrepid.bose_bmap.model.base.InterimBmapModel;

public class DataCollectionHandler extends InterimBmapModel {
    private static DataCollectionHandler instance;
    /**
     * The record being assembled between STATUS packets. Null means none is in progress, which
     * RESULT treats as an empty transfer.
     */
    private static FragmentedData currentRecord;

    private DataCollectionHandler(BmapPacket.PacketConfig config) {
        super(config);
    }

    public static DataCollectionHandler getInstance() {
        if (instance == null) {
            throw new RuntimeException("You must supply a factory for the first call to getInstance");
        }

        return instance;
    }

    public static DataCollectionHandler init(BmapPacket.PacketConfig packetConfig) {
        if (instance == null) {
            instance = new DataCollectionHandler(packetConfig);
        }

        return instance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Enum<T>> T fromCode(int command) {
        return (T) DataCollectionPackets.FUNCTIONS.getByValue(command);
    }

    @Override
    public void handlePacket(BmapPacket packet) {
        DataCollectionPackets.FUNCTIONS function = DataCollectionPackets.FUNCTIONS.getByValue(packet.getFunction());
        BmapPacket.OPERATOR operator = BmapPacket.OPERATOR.getByValue(packet.getOperator());
        assert(operator != null);

        switch (function) {
            case FUNCTION_BLOCK_INFO:
                //Not implemented:
                break;
            case GET_ALL:
                //Not implemented:
                break;
            case RECORDS:
                handleRecords(packet, operator);
                break;
            case PAUSE:
                handlePause(packet, operator);
                break;
            case CLEAR:
                handleClear(packet, operator);
                break;
            default:
                logInvalidOperation(packet.getFunction(), operator.getValue());
                break;
        }
    }

    private void handleRecords(BmapPacket packet, BmapPacket.OPERATOR operator) {
        switch (operator) {
            case STATUS:
                appendRecord(packet.getDataPayload());
                break;
            case RESULT:
                if (currentRecord == null) {
                    // No fragments arrived since the last RESULT, so an empty DataEvent is sent.
                    sendEmptyRecord();
                } else {
                    currentRecord.setIsFinalRecord(true);
                    flushRecord();
                    // Cleared so the next transfer starts a fresh record instead of appending to
                    // this one.
                    currentRecord = null;
                }
                break;
            case PROCESSING:
                //Not Implemented:
                break;
            default:
                logInvalidOperation(packet.getFunction(), packet.getOperator());
        }
    }

    private void handlePause(BmapPacket packet, BmapPacket.OPERATOR operator) {
        byte[] payload;
        switch (operator) {
            case STATUS:
                // Expects at least one byte; byte 0 is wrapped in a PayloadEvent.
                payload = packet.getDataPayload();
                sendPacket(new PayloadEvent(payload[0]));
                break;
            default:
                logInvalidOperation(packet.getFunction(), packet.getOperator());
        }
    }

    private void handleClear(BmapPacket packet, BmapPacket.OPERATOR operator) {
        switch (operator) {
            case RESULT:
                sendPacket(new NoDataEvent(), 17);
                break;
            case PROCESSING:
                //Not Implemented
                break;
            default:
                logInvalidOperation(packet.getFunction(), packet.getOperator());
        }
    }

    /**
     * Example: fragments A1, A2 and B1 arrive, then RESULT, where the A fragments share a first
     * byte and B differs. A1 starts a record and A2 is appended. B1 flushes the A record as
     * non-final and starts B. RESULT then marks B final and flushes it.
     */
    private void appendRecord(byte[] data) {
        if (currentRecord == null) {
            currentRecord = new FragmentedData(data);
        } else {
            if (currentRecord.matchesFirstByte(data)) {
                currentRecord.appendData(data);
            } else {
                flushRecord();
                currentRecord = new FragmentedData(data);
            }
        }
    }

    /**
     * Sends currentRecord as it stands without clearing it; callers replace or null the field
     * afterwards.
     */
    public void flushRecord() {
        sendPacket(new DataEvent(currentRecord), 17);
    }

    private void sendEmptyRecord() {
        sendPacket(new DataEvent(), 17);
    }
}
