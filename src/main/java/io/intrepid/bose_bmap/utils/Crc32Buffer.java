/*
 * Collects data into a byte array behind a four-byte 0xFF prefix, swapping each pair of bytes as
 * it is appended, and computes a table-driven 32-bit CRC over that array read backwards. The
 * constructor sizes the array once, appendReversed fills it from index 4 upward, and
 * getReverseCrc32Result can be called at any point without changing what was stored.
 */
package io.intrepid.bose_bmap.utils;

public class Crc32Buffer {
    /**
     * Indexes 0 to 3 hold the 0xFF prefix; appended data follows.
     */
    byte[] buffer = null;
    /**
     * Index of the last byte written. Starting at 3 makes the first pre-incremented write land at
     * index 4, just after the prefix.
     */
    int writePos = 3;
    /**
     * Lookup table indexed by the top byte (0 to 255) of the running CRC; stored as longs because
     * some entries exceed the int range.
     */
    long[] crcTable = new long[]{0L, 3681617473L, 1838353091L, 3068267650L, 3676706182L, 5706695L, 3065323333L,
            1841568004L, 1832725837L, 3058445068L, 11413390L, 3688833487L, 3055237323L, 1835679370L, 3683136008L,
            16331849L, 3665451674L, 17521883L, 3085520985L, 1821922840L, 22826780L, 3660400989L, 1825523167L,
            3082699678L, 3074914263L, 1815507350L, 3671358740L, 27622229L, 1818321489L, 3071304720L, 32663698L,
            3666046675L, 1871033205L, 3035936052L, 35043766L, 3647455223L, 3030623987L, 1876074674L, 3643845680L,
            37857905L, 45653560L, 3653867641L, 1865127163L, 3025834682L, 3651046334L, 49253887L, 3020783997L,
            1870432060L, 3053447663L, 1854861230L, 3631014700L, 52290925L, 1859779689L, 3047750184L, 55244458L,
            3627806955L, 3636642978L, 62112483L, 3042037345L, 1847642144L, 65327396L, 3633698661L, 1853348839L,
            3037126054L, 3742066410L, 75129003L, 2996333609L, 1776904808L, 70087532L, 3747378477L, 1774090671L,
            2999943150L, 2989902759L, 1766280678L, 3752149348L, 81020709L, 1762680353L, 2992724064L, 75715810L,
            3757200035L, 91307120L, 3724556849L, 1759655603L, 3012767986L, 3730254326L, 86388663L, 3015975733L,
            1756702068L, 1749815613L, 3007125372L, 98507774L, 3735952831L, 3010069691L, 1746600698L, 3740864120L,
            92801081L, 2962150815L, 1811928030L, 3709722460L, 107796765L, 1806221337L, 2967062104L, 104581850L,
            3712666779L, 3719559378L, 113442451L, 2954949137L, 1800533072L, 110488916L, 3722767125L, 1795614615L,
            2960646614L, 1794412293L, 2978318660L, 124224966L, 3692462983L, 2983369347L, 1789107394L, 3695284288L,
            120624641L, 130654792L, 3703088137L, 1784326283L, 2972430026L, 3706697678L, 127840655L, 2977742093L,
            1779284812L, 1701301141L, 3189165524L, 150258006L, 3548759831L, 3191987731L, 1697699922L, 3553809616L,
            144954001L, 140175064L, 3542868121L, 1707731995L, 3199789658L, 3548181342L, 135132447L, 3203398045L,
            1704919004L, 3206385935L, 1684838222L, 3532561356L, 167746957L, 1681622153L, 3209331400L, 162041418L,
            3537471499L, 3525360706L, 156350979L, 3216225921L, 1690480832L, 151431620L, 3531059077L, 1687528199L,
            3219432774L, 182614240L, 3516104353L, 1735488035L, 3154146402L, 3519311206L, 179661607L, 3159844773L,
            1730568676L, 1742689709L, 3165541356L, 172777326L, 3510458671L, 3170451499L, 1736984170L, 3513404136L,
            169561257L, 3499631226L, 199828539L, 3171625145L, 1719283448L, 197015548L, 3503239613L, 1714240831L,
            3176938366L, 3181711159L, 1725172086L, 3493201396L, 189203381L, 1719868081L, 3186760944L, 185602162L,
            3496023603L, 3127684479L, 1629334334L, 3623856060L, 210674173L, 1632286969L, 3124477624L, 215593530L,
            3618157691L, 3612442674L, 203458163L, 3133311729L, 1639156912L, 209163700L, 3607532533L, 1642372983L,
            3130366262L, 1612117989L, 3144151460L, 226884902L, 3606379367L, 3140543075L, 1614930978L, 3601066144L,
            231927521L, 220977832L, 3596279017L, 1622724715L, 3150566954L, 3591229230L, 226281839L, 3147744749L,
            1626325932L, 3588824586L, 244848715L, 3095008457L, 1661670024L, 248449932L, 3586002381L, 1666974031L,
            3089958670L, 3100914503L, 1671771398L, 3578214788L, 238436293L, 1676814017L, 3095601280L, 241249282L,
            3574606403L, 261309584L, 3571598033L, 1644187219L, 3111208978L, 3568652566L, 264525655L, 3106298837L,
            1649892756L, 1655597533L, 3118428060L, 255681310L, 3561776479L, 3112729691L, 1660516890L, 3558569624L,
            258633945L};

    public Crc32Buffer(final int dataLength) {
        // Capacity is dataLength rounded down to even plus the four prefix bytes, so 9 gives 12.
        // Appending more than that rounded length throws ArrayIndexOutOfBoundsException.
        buffer = new byte[(((dataLength >> 1) << 1) + 4)];
        for (int i = 0; i < 4; i++) {
            buffer[i] = (byte) 0xff;
        }
    }

    public void appendReversed(int length, byte[] buffer) {
        // An odd trailing byte is dropped, so length 5 stores four bytes; bytes of the argument
        // beyond length are ignored.
        length = (length >> 1) << 1;
        for (int i = 0; i <= length - 1; i += 2) {
            // Each pair is stored swapped: {a, b, c, d} becomes b, a, d, c.
            this.buffer[++writePos] = buffer[i + 1];
            this.buffer[++writePos] = buffer[i];
        }
    }

    /**
     * Returns the crc32
     *
     * @return The resulting crc32 in the correct order.
     */
    public int getReverseCrc32Result() {
        // Starts at 0. Because the loop runs from writePos down to 0, the most recently appended
        // byte comes first and the 0xFF prefix last, and slots past writePos are never read.
        long crc = 0;

        for (int i = writePos; i >= 0; i--)
            crc = (((crc << 8) & 0xFFFFFFFFL) ^ (crcTable[((int) ((crc >> 24) & 0xFFL))])) ^ (buffer[i] & 0xFFL);

        // The cast keeps the low 32 bits, so the result can be negative.
        return (int) crc;
    }

    /*
     * @return The buffer size
     */
    public int getBufferSize() {
        return buffer.length;
    }

    /*
     * @return The current write position
     */
    public int getBufferPosition() {
        return writePos;
    }
}
