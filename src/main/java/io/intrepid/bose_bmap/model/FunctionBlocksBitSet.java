/*
 * Records which BMAP function blocks a device supports, one bit per block, decoded from and
 * encoded back to bytes by BitSetUtils. supports answers for a single block, while
 * getSetFunctionBlocks lists all ordinary blocks whose bit is set. The nested mutable subclass
 * starts empty so that bits can be set one block at a time.
 */
package io.intrepid.bose_bmap.model;

import io.intrepid.bose_bmap.utils.BitSetUtils;

import java.util.BitSet;
import java.util.HashSet;
import java.util.Set;

/**
 * Wraps a BitSet that maps function blocks to bits of the set.
 */

public class FunctionBlocksBitSet {
    public FunctionBlocksBitSet(byte[] bytes) {
        bitSet = BitSetUtils.bytesToBitSet(bytes);
    }

    private FunctionBlocksBitSet() {
    }

    /**
     * PRODUCT_INFO always counts as supported, whatever its bit holds. Any other block is looked
     * up at the index given by its getValue.
     */
    public boolean supports(BmapPacket.FUNCTION_BLOCK fblock) {
        if (fblock == BmapPacket.FUNCTION_BLOCK.PRODUCT_INFO) {
            return true;
        } else {
            return bitSet.get(fblock.getValue());
        }
    }

    public BmapPacket.FUNCTION_BLOCK[] getSetFunctionBlocks() {
        // The capacity is only a sizing hint. The HashSet gives the returned array no defined
        // order.
        Set<BmapPacket.FUNCTION_BLOCK> list = new HashSet<>(bitSet.length());
        for (BmapPacket.FUNCTION_BLOCK fb : BmapPacket.FUNCTION_BLOCK.values()) {
            // Blocks whose special-case type is not 0 are never listed, even when their bit is
            // set.
            if (fb.getSpecialCaseType() == 0 && bitSet.get(fb.getValue())) {
                list.add(fb);
            }
        }

        return list.toArray(new BmapPacket.FUNCTION_BLOCK[list.size()]);
    }

    @Deprecated
    public BmapPacket.FUNCTION_BLOCK[] getSupportedBlocks() {
        return getSetFunctionBlocks();
    }

    public byte[] toByteArray() {
        return BitSetUtils.bitSetToBytes(bitSet);
    }

    public BitSet getBitSet() {
        return bitSet;
    }

    protected BitSet bitSet;

    @Override
    public String toString() {
        return "FunctionBlocksBitSet{" +
                "functionBlocks=" + bitSet +
                '}';
    }

    /**
     * Starts from an empty BitSet, because the private parent constructor leaves bitSet unset.
     */
    public static class MutableFunctionBlocksBitSet extends FunctionBlocksBitSet {

        public MutableFunctionBlocksBitSet() {
            super();
            bitSet = new BitSet();
        }

        /**
         * Sets the bit at the block's adjustedOrdinal.
         */
        public void setBit(BmapPacket.FUNCTION_BLOCK fb) {
            bitSet.set(fb.adjustedOrdinal());
        }

        @Override
        public String toString() {
            return "MutableFunctionBlocksBitSet{" +
                    "functionBlocks=" + bitSet +
                    '}';
        }
    }
}
