/*
 * Base for packets decoded from fragmented data: holds the raw bytes plus maps that subclasses
 * fill with named values and arrays.
 */
package com.tellalin.bmap.ui.devices2;

import io.intrepid.bose_bmap.model.FragmentedData;

import java.util.HashMap;
import java.util.Map;

public abstract class DecodedPacket<E> {

    Map<String, Object> decodedValues = new HashMap<>();
    Map<String, E> decodedArrays = new HashMap<>();
    protected final byte[] rawData;

    public DecodedPacket(FragmentedData fragmentedData) {
        this.rawData = fragmentedData.getData();
        // parse runs inside this constructor, before subclass field initializers, so subclass
        // parse code can rely only on rawData and these maps.
        this.parse(rawData);
    }

    abstract void parse(byte[] data);

    public Map<String, Object> getDecodedData() {
        return decodedValues;
    }

    public Map<String, E> getArrayData() {
        return decodedArrays;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public int getLengthOfData() {
        return rawData.length;
    }
}
