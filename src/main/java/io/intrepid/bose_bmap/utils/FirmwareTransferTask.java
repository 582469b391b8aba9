/*
 * Sends a firmware image to a PacketTransport one chunk per run call, while building a CRC over
 * the bytes. The constructor feeds the first totalLength bytes into the Crc32Buffer, leaving the
 * shared ByteBuffer position and offset past them. Each later run reads the next chunk from there,
 * adds it to the CRC, writes it and calls open. After the last chunk sets done, one more run
 * writes the CRC buffer instead of data.
 */
package io.intrepid.bose_bmap.utils;

import io.intrepid.bose_bmap.Log;
import io.intrepid.bose_bmap.commands.PacketTransport;
import io.intrepid.bose_bmap.event.external.firmware.FirmwareTransferErrorEvent;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class FirmwareTransferTask implements Runnable {
    private boolean done;
    private int chunkSize;
    private int totalLength;
    private int offset;
    private float percentScale;
    private byte[] data;
    private Crc32Buffer crc;
    private ByteBuffer buffer;
    private PacketTransport listener;
    private int transferMode;

    public FirmwareTransferTask(byte[] data, int totalLength, int transferMode, PacketTransport listener) {
        this.transferMode = transferMode;
        // Mode 0 uses 128-byte chunks; any other mode uses 120.
        this.chunkSize = transferMode == 0 ? 128 : 120;
        this.percentScale = chunkSize / 100f;
        this.data = data;
        this.totalLength = totalLength;
        this.listener = listener;
        this.buffer = ByteBuffer.wrap(data);
        // Sized from the whole image because both fillCrc and run append to it.
        this.crc = new Crc32Buffer(data.length);
        this.offset = 0;

        fillCrc();
    }

    // Feeds the first totalLength bytes into the CRC buffer before the transfer starts.
    private void fillCrc() {
        while(offset < totalLength) {
            int availableLength = totalLength - offset;
            int length = Math.min(chunkSize, availableLength);
            byte[] chunk = new byte[length];
            buffer.get(chunk, 0, length);
            crc.appendReversed(length, chunk);
            offset += length;
        }
    }

    @Override
    public void run() {
        if (done) {
            listener.writeBuffer(crc);
            return;
        }

        byte[] currentBuffer;
        int availableLength = data.length - offset;

        try {
            // Only a remainder larger than a chunk advances offset. A smaller or equal remainder
            // goes out whole as the last chunk, so 300 bytes left in mode 0 sends 128, 128, then
            // 44.
            if (availableLength > chunkSize) {
                currentBuffer = new byte[chunkSize];
                buffer.get(currentBuffer, 0, chunkSize);
                offset += chunkSize;
            } else {
                done = true;
                currentBuffer = new byte[availableLength];
                buffer.get(currentBuffer, 0, availableLength);
            }

            crc.appendReversed(currentBuffer.length, currentBuffer);
            Log.debug("FW Transfer", availableLength + " bytes left");
            // Dividing by percentScale gives the bytes left in hundredths of a chunk: with
            // 128-byte chunks, 256 bytes left reports 200.
            listener.writeBytes(currentBuffer, data.length, availableLength, Math.round(availableLength / percentScale));
            listener.open();
        } catch (BufferUnderflowException e) {
            // An underflow is reported to the listener as an error event carrying the lengths and
            // positions, instead of being thrown.
            FirmwareTransferErrorEvent transferErrorEvent = new FirmwareTransferErrorEvent(e, data.length, totalLength, offset, availableLength, buffer.limit(), buffer.position(), crc.getBufferSize(), crc.getBufferPosition());
            listener.dispatchEvent(transferErrorEvent);
        }
    }
}
