package io.intrepid.bose_bmap.model;

import java.util.Arrays;

/**
 * This class collects the data of a fragmented record. It keeps
 * the first 3 header bytes of the first fragment and appends the
 * data of each further fragment without its header.
 */
public class FragmentedData {
    private byte header0;
    private byte header1;
    private byte header2;
    private boolean finalRecord;

    private byte[] data;

    /**
     * Needs at least 3 bytes, otherwise indexing throws. Exactly 3 bytes gives empty data.
     * Example: a 10-byte first fragment keeps 7 data bytes.
     */
    public FragmentedData(byte[] byteArray) {
        header0 = byteArray[0];
        header1 = byteArray[1];
        header2 = byteArray[2];

        data = stripHeader(byteArray);
    }

    /**
     * Each appended fragment also loses its first 3 bytes. Example: 7 stored bytes plus a 5-byte
     * fragment gives 9. A fragment shorter than 3 bytes makes copyOfRange throw.
     */
    public void appendData(byte[] value) {
        byte[] newData = stripHeader(value);

        int currentLength = data.length;
        int additionalLength = newData.length;

        byte[] newByteArray = new byte[currentLength+additionalLength];

        System.arraycopy(data, 0, newByteArray, 0, currentLength);
        System.arraycopy(newData, 0, newByteArray, currentLength, additionalLength);

        data = newByteArray;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Compares only the first header byte of the first fragment. The other two stored header bytes
     * take no part in the match.
     */
    public boolean matchesFirstByte(byte[] value) {
        return header0 == value[0];
    }

    private byte[] stripHeader(byte[] byteArray) {
        //remove the header bytes from byteArray
        return Arrays.copyOfRange(byteArray, 3, byteArray.length);

    }

    public void setIsFinalRecord(boolean isFinalRecord) {
        finalRecord = isFinalRecord;
    }

    public boolean isFinalRecord() {
        return finalRecord;
    }
}
