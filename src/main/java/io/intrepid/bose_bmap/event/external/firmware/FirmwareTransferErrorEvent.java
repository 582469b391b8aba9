/*
 * Snapshot of a firmware transfer failure. It holds the thrown exception together with the
 * counters and buffer positions at the moment of failure, so they can be logged or inspected. All
 * values are set once through the constructor and read through getters.
 */
package io.intrepid.bose_bmap.event.external.firmware;

import io.intrepid.bose_bmap.commands.tags.ExtTag;

/**
 * Implements only ExtTag and does not extend BaseExternalEvent, so it has none of that base
 * class's members.
 */
public class FirmwareTransferErrorEvent implements ExtTag {

    /**
     * Kept only for getException; toString does not print it.
     */
    private Exception exception;
    /**
     * The eight int fields below are passed positionally. Swapping two arguments in the
     * constructor call still compiles, so argument order must match the parameter list exactly.
     */
    private int size;
    private int startingByteIndex;
    private int currentByteIndex;
    private int remainingNumberOfBytes;
    private int updateByteBufferSize;
    private int updateByteBufferPos;
    private int reverseCrc32Size;
    private int reverseCrc32Pos;

    /**
     * Every int is stored as given, without range checks. For example, a currentByteIndex below
     * startingByteIndex is accepted unchanged.
     */
    public FirmwareTransferErrorEvent(Exception exception, int size, int startingByteIndex, int currentByteIndex, int remainingNumberOfBytes, int updateByteBufferSize, int updateByteBufferPos, int reverseCrc32Size, int reverseCrc32Pos) {
        this.exception = exception;
        this.size = size;
        this.startingByteIndex = startingByteIndex;
        this.currentByteIndex = currentByteIndex;
        this.remainingNumberOfBytes = remainingNumberOfBytes;
        this.updateByteBufferSize = updateByteBufferSize;
        this.updateByteBufferPos = updateByteBufferPos;
        this.reverseCrc32Size = reverseCrc32Size;
        this.reverseCrc32Pos = reverseCrc32Pos;
    }

    public Exception getException() {
        return exception;
    }

    public int getSize() {
        return size;
    }

    public int getStartingByteIndex() {
        return startingByteIndex;
    }

    public int getCurrentByteIndex() {
        return currentByteIndex;
    }

    public int getRemainingNumberOfBytes() {
        return remainingNumberOfBytes;
    }

    public int getUpdateByteBufferSize() {
        return updateByteBufferSize;
    }

    public int getUpdateByteBufferPos() {
        return updateByteBufferPos;
    }

    public int getReverseCrc32Size() {
        return reverseCrc32Size;
    }

    public int getReverseCrc32Pos() {
        return reverseCrc32Pos;
    }

    /**
     * Prints a fixed first line, then each numeric field as "name: value" on its own line. The
     * exception's message and stack trace are absent from this text.
     */
    @Override
    public String toString() {
        return "FirmwareTransferError: BufferUnderflowException\n" +
                "size: " + size + "\n" +
                "startingByteIndex: " + startingByteIndex + "\n" +
                "currentByteIndex: " + currentByteIndex + "\n" +
                "remainingNumberOfBytes: " + remainingNumberOfBytes + "\n" +
                "updateByteBufferSize: " + updateByteBufferSize + "\n" +
                "updateByteBufferPos: " + updateByteBufferPos + "\n" +
                "reverseCrc32Size: " + reverseCrc32Size + "\n" +
                "reverseCrc32Pos: " + reverseCrc32Pos;
    }
}
