/*
 * Keeps a BitSet decoded from bytes by BitSetUtils. getBitSet returns the same BitSet object, so
 * changes made through it show up in this instance and in its toString.
 */
package io.intrepid.bose_bmap.model;

import io.intrepid.bose_bmap.utils.BitSetUtils;

import java.util.BitSet;

/**
 * Wraps a BitSet read from a byte array.
 */

public class EnumeratedBitSet<T extends Enum> {

    public EnumeratedBitSet(byte[] bytes, Class enumClass) {
        bitSet = BitSetUtils.bytesToBitSet(bytes);
    }

    private EnumeratedBitSet() { }

    public BitSet getBitSet() {
        return bitSet;
    }

    protected BitSet bitSet;

    @Override
    public String toString() {
        return "EnumeratedBitSet<T>{" +
                "bitset=" + bitSet +
                '}';
    }
}
