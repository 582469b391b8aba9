/*
 * Decodes a status packet into named entries in the decodedValues and decodedArrays maps inherited
 * from DecodedPacket. parse reads a six-byte header common to every version: a content version,
 * two two-byte ids and a duration byte. It then picks the bit names for that version, and
 * parseByVersion walks a fixed byte layout for that version. Versions 6 and 8 share one layout and
 * differ only in how byte 7 is split and how bit 7 of byte 6 is named. Version 4 is longer, and
 * version 7 adds only six bytes. Any other version keeps just the header entries.
 */
package com.tellalin.bmap.ui.devices2;

import com.tellalin.bmap.ui.util.ByteUtils;

import io.intrepid.bose_bmap.model.FragmentedData;

import java.util.Map;

/**
 * Decodes a versioned status payload (content versions 4, 6, 7 and 8) into named values and
 * arrays.
 */
public class StatusPayloadParser extends DecodedPacket<int[]> {

  /**
   * Names for the eight bits of byte 6, indexed by bit position. Set by selectBitNames; versions 7
   * and unknown versions leave it unchanged, and their branches never read it.
   */
  private String [] bitNames;
  /**
   * Byte 0 widened to int with its sign, so a byte of 0x84 yields -124 and matches no layout. It
   * keeps its previous value when parse rejects a short payload.
   */
  private int contentVersion;

  public StatusPayloadParser(FragmentedData fragmentedData){
    super(fragmentedData);
  }

  public int getContentVersion(){
    return contentVersion;
  }

  @Override
  void parse(byte[] preEditedData) {
    // A payload under six bytes cannot hold the header, so nothing is stored at all and
    // contentVersion is not updated.
    if (preEditedData == null || preEditedData.length < 6){
      return;
    }
    // The (int) cast keeps the byte's sign, so this entry always equals contentVersion as used by
    // the switch below.
    decodedValues.put("content version", (int) preEditedData[0]);
    this.contentVersion = preEditedData[0];
    // Bytes 1-2 and 3-4 are each joined by twoBytesToInt in the argument order shown; the
    // temperature pairs later use the same call.
    decodedValues.put("turn on id", ByteUtils.twoBytesToInt(preEditedData[1], preEditedData[2]));
    decodedValues.put("interval id", ByteUtils.twoBytesToInt(preEditedData[3], preEditedData[4]));
    decodedValues.put("interval duration",
        ByteUtils.toUnsigned(preEditedData[5]));
    // Must run before parseByVersion, because the version 4, 6 and 8 branches pass bitNames
    // straight to putBitFlags.
    selectBitNames(contentVersion);
    parseByVersion(preEditedData);
  }

  private void parseByVersion(byte[] preEditedData) {
    // Every branch ends in a break both inside its try and in its catch, so no version's layout
    // falls through into the next one.
    switch (contentVersion) {
      case 4:
        // Version 4 layout: byte 6 holds mode bits and byte 7 validity bits. Then come usage
        // counts and times, volume, tone and balance ranges (30-41), battery and temperatures
        // (42-46) and the status byte (47). Left-ear metrics occupy 48-94 and right-ear metrics
        // 95-141.
        try {
          putBitFlags(preEditedData[6], bitNames);
          // In version 4, byte 7 becomes eight booleans named by position, with audioleftvalid at
          // bit 0.
          parseFlags(preEditedData[7], contentVersion);
          decodedArrays.put("times in each listening mode",
              ByteUtils.copyToInts(preEditedData, 8, 12));
          decodedArrays.put("time (seconds) in each listening mode",
              ByteUtils.unsignedToInts(preEditedData, 12, 16));
          decodedArrays.put("times in each directional mode",
              ByteUtils.copyToInts(preEditedData, 16, 20));
          decodedArrays.put("time (seconds) in each directional mode",
              ByteUtils.copyToInts(preEditedData, 20, 24));
          decodedArrays.put("times in each boost mode",
              ByteUtils.copyToInts(preEditedData, 24, 27));
          decodedArrays.put("time (seconds) in each boost mode",
              ByteUtils.copyToInts(preEditedData, 27, 30));

          decodedValues.put("min a2dp volume", ByteUtils.toUnsigned(preEditedData[30]));
          decodedValues.put("max a2dp volume", ByteUtils.toUnsigned(preEditedData[31]));
          decodedValues.put("min hfp volume", ByteUtils.toUnsigned(preEditedData[32]));
          decodedValues.put("max hfp volume", ByteUtils.toUnsigned(preEditedData[33]));
          // These bytes are cast directly and so keep the byte's sign: 0xF6 is stored as -10.
          decodedValues.put("min world volume (left)", (int) preEditedData[34]);
          decodedValues.put("max world volume (left)", (int) preEditedData[35]);
          decodedValues.put("min world volume (right)", (int) preEditedData[36]);
          decodedValues.put("max world volume (right)", (int) preEditedData[37]);
          decodedValues.put("min treble/bass", (int) preEditedData[38]);
          decodedValues.put("max treble/bass", (int) preEditedData[39]);
          decodedValues.put("minimum l/r balance", (int) preEditedData[40]);
          decodedValues.put("maximum l/r balance", (int) preEditedData[41]);

          decodedValues.put("vbat minimum (4mv/tick)",
              ByteUtils.toUnsigned(preEditedData[42]));
          decodedValues.put("minimum temperature",
              ByteUtils.twoBytesToInt(preEditedData[43], preEditedData[44]));
          decodedValues.put("maximum temperature",
              ByteUtils.twoBytesToInt(preEditedData[45], preEditedData[46]));
          parseStatusByte(preEditedData[47]);
          // addToInts is passed 115, the same offset that is added by hand to the single power
          // bytes at 80 and 81.
          decodedArrays.put("outside band energy max (left)",
              ByteUtils.addToInts(preEditedData, 48, 52, 115));
          decodedArrays.put("outside band energy min (left)",
              ByteUtils.addToInts(preEditedData, 52, 56, 115));
          decodedArrays.put("outside band energy average (left)",
              ByteUtils.addToInts(preEditedData, 56, 60, 115));
          decodedArrays.put("outside band energy stdev (left)",
              ByteUtils.copyToInts(preEditedData, 60, 64));
          decodedArrays.put("outside band energy leq (left)",
              ByteUtils.addToInts(preEditedData, 64, 68, 115));
          decodedArrays.put("db leq with vad (left)",
              ByteUtils.addToInts(preEditedData, 68, 72, 115));
          decodedArrays.put("db leq without vad (left)",
              ByteUtils.addToInts(preEditedData, 72, 76, 115));

          decodedValues.put("ff/fb energy ratio max (left)",
              (int) preEditedData[76]);
          decodedValues.put("ff/fb energy ratio min (left)",
              (int) preEditedData[77]);
          decodedValues.put("ff/fb energy ratio avg (left)",
              (int) preEditedData[78]);
          decodedValues.put("ff/fb energy ratio stdev (left)",
              (int) preEditedData[79]);

          // A signed byte plus 115: a byte of 0xD8 (-40) stores 75, and the possible range is -13
          // to 242.
          decodedValues.put("max output power (left)", preEditedData[80] + 115);
          decodedValues.put("max wind power (left)", preEditedData[81] + 115);
          decodedValues.put("fbc effort metric (left)", (int) preEditedData[82]);

          decodedValues.put("modulation index low band min (left)",
              ByteUtils.toUnsigned(preEditedData[83]));
          decodedValues.put("modulation index high band min (left)",
              ByteUtils.toUnsigned(preEditedData[84]));
          decodedValues.put("modulation index low band average (left)",
              ByteUtils.toUnsigned(preEditedData[85]));
          decodedValues.put("modulation index high band average (left)",
              ByteUtils.toUnsigned(preEditedData[86]));
          decodedValues.put("modulation index low band stdev (left)",
              ByteUtils.toUnsigned(preEditedData[87]));
          decodedValues.put("modulation index high band stdev (left)",
              ByteUtils.toUnsigned(preEditedData[88]));
          decodedValues.put("modulation index low band avg w/o vad (left)",
              ByteUtils.toUnsigned(preEditedData[89]));
          decodedValues.put("modulation index high band avg w/o vad (left)",
              ByteUtils.toUnsigned(preEditedData[90]));
          decodedValues.put("modulation index low band stdev w/o vad (left)",
              ByteUtils.toUnsigned(preEditedData[91]));
          decodedValues.put("modulation index high band stdev w/o vad (left)",
              ByteUtils.toUnsigned(preEditedData[92]));

          decodedValues.put("number of samples own voice detected (left)",
              ByteUtils.toUnsigned(preEditedData[93]));
          decodedValues.put("squeal metric (left)", (int) preEditedData[94]);

          // The right-ear block repeats the left-ear block shifted by 47 bytes. Offset n on the
          // left is n+47 here: 48 becomes 95, 80 becomes 127, 94 becomes 141.
          decodedArrays.put("outside band energy max (right)",
              ByteUtils.addToInts(preEditedData, 95, 99, 115));
          decodedArrays.put("outside band energy min (right)",
              ByteUtils.addToInts(preEditedData, 99, 103, 115));
          decodedArrays.put("outside band energy average (right)",
              ByteUtils.addToInts(preEditedData, 103, 107, 115));
          decodedArrays.put("outside band energy stdev (right)",
              ByteUtils.copyToInts(preEditedData, 107, 111));
          decodedArrays.put("outside band energy leq (right)",
              ByteUtils.addToInts(preEditedData, 111, 115, 115));
          decodedArrays.put("db leq with vad (right)",
              ByteUtils.addToInts(preEditedData, 115, 119, 115));
          decodedArrays.put("db leq without vad (right)",
              ByteUtils.addToInts(preEditedData, 119, 123, 115));

          decodedValues.put("ff/fb energy ratio max (right)", (int) preEditedData[123]);
          decodedValues.put("ff/fb energy ratio min (right)", (int) preEditedData[124]);
          decodedValues.put("ff/fb energy ratio avg (right)", (int) preEditedData[125]);
          decodedValues.put("ff/fb energy ratio stdev (right)", (int) preEditedData[126]);

          decodedValues.put("max output power (right)", preEditedData[127] + 115);
          decodedValues.put("max wind power (right)", preEditedData[128] + 115);
          decodedValues.put("fbc effort metric (right)", (int) preEditedData[129]);

          decodedValues.put("modulation index low band min (right)",
              ByteUtils.toUnsigned(preEditedData[130]));
          decodedValues.put("modulation index high band min (right)",
              ByteUtils.toUnsigned(preEditedData[131]));
          decodedValues.put("modulation index low band average (right)",
              ByteUtils.toUnsigned(preEditedData[132]));
          decodedValues.put("modulation index high band average (right)",
              ByteUtils.toUnsigned(preEditedData[133]));
          decodedValues.put("modulation index low band stdev (right)",
              ByteUtils.toUnsigned(preEditedData[134]));
          decodedValues.put("modulation index high band stdev (right)",
              ByteUtils.toUnsigned(preEditedData[135]));
          decodedValues.put("modulation index low band avg w/o vad (right)",
              ByteUtils.toUnsigned(preEditedData[136]));
          decodedValues.put("modulation index high band avg w/o vad (right)",
              ByteUtils.toUnsigned(preEditedData[137]));
          decodedValues.put("modulation index low band stdev w/o vad (right)",
              ByteUtils.toUnsigned(preEditedData[138]));
          decodedValues.put("modulation index high band stdev w/o vad (right)",
              ByteUtils.toUnsigned(preEditedData[139]));

          decodedValues.put("number of samples own voice detected (right)",
              ByteUtils.toUnsigned(preEditedData[140]));
          decodedValues.put("squeal metric (right)", (int) preEditedData[141]);
          // preEditedData[141] is read directly just above, so reaching this break needs at least
          // 142 bytes.
          break;

        } catch (ArrayIndexOutOfBoundsException e){
          /* A shorter payload keeps the fields parsed so far */
          break;
        }

      case 6:
        // Version 6 starts like version 4, but byte 7 holds packed fields. The listening-mode
        // ranges are one entry shorter (8 to 11 and 11 to 14 instead of 8 to 12 and 12 to 16), so
        // every field up to the status byte sits two bytes earlier: 47 becomes 45. Next come a
        // four-byte state mask (46-49) and per-ear records (50-62 left, 63-75 right). Four-band ff
        // data follows at 76-103, then wind at 104 and ten modulation bytes at 105-114.
        try {
          putBitFlags(preEditedData[6], bitNames);
          // parseFlags reads byte 7 differently for each version, so the same keys can come from
          // different bits.
          parseFlags(preEditedData[7], contentVersion);
          decodedArrays.put("times in each listening mode",
              ByteUtils.copyToInts(preEditedData, 8, 11));
          decodedArrays.put("time (seconds) in each listening mode",
              ByteUtils.unsignedToInts(preEditedData, 11, 14));
          decodedArrays.put("times in each directional mode",
              ByteUtils.copyToInts(preEditedData, 14, 18));
          decodedArrays.put("time (seconds) in each directional mode",
              ByteUtils.copyToInts(preEditedData, 18, 22));
          decodedArrays.put("times in each boost mode",
              ByteUtils.copyToInts(preEditedData, 22, 25));
          decodedArrays.put("time (seconds) in each boost mode",
              ByteUtils.copyToInts(preEditedData, 25, 28));

          decodedValues.put("min a2dp volume", ByteUtils.toUnsigned(preEditedData[28]));
          decodedValues.put("max a2dp volume", ByteUtils.toUnsigned(preEditedData[29]));
          decodedValues.put("min hfp volume", ByteUtils.toUnsigned(preEditedData[30]));
          decodedValues.put("max hfp volume", ByteUtils.toUnsigned(preEditedData[31]));
          decodedValues.put("min world volume (left)", (int) preEditedData[32]);
          decodedValues.put("max world volume (left)", (int) preEditedData[33]);
          decodedValues.put("min world volume (right)", (int) preEditedData[34]);
          decodedValues.put("max world volume (right)", (int) preEditedData[35]);
          decodedValues.put("min treble/bass", (int) preEditedData[36]);
          decodedValues.put("max treble/bass", (int) preEditedData[37]);
          decodedValues.put("minimum l/r balance", (int) preEditedData[38]);
          decodedValues.put("maximum l/r balance", (int) preEditedData[39]);

          decodedValues.put("vbat minimum (4mv/tick)",
              ByteUtils.toUnsigned(preEditedData[40]));
          decodedValues.put("minimum temperature",
              ByteUtils.twoBytesToInt(preEditedData[41], preEditedData[42]));
          decodedValues.put("maximum temperature",
              ByteUtils.twoBytesToInt(preEditedData[43], preEditedData[44]));
          parseStatusByte(preEditedData[45]);
          // Bytes 46 to 49 become one int, in the argument order shown.
          decodedValues.put("state mask",
              ByteUtils.fourBytesToInt(preEditedData[46], preEditedData[47], preEditedData[48],
                  preEditedData[49]));
          decodedValues.put("length of record (left)",
              ByteUtils.toUnsigned(preEditedData[50]));
          decodedValues.put("ezairo data version (left)",
              ByteUtils.toUnsigned(preEditedData[51]));
          decodedValues.put("impulse count (left)",
              ByteUtils.toUnsigned(preEditedData[52]));
          decodedValues.put("vad count (left)",
              ByteUtils.toUnsigned(preEditedData[53]));
          decodedValues.put("off head count (left)",
              ByteUtils.toUnsigned(preEditedData[54]));

          decodedArrays.put("off head tf magnitude max (2-band) (left)",
              ByteUtils.copyToInts(preEditedData, 55, 57));
          decodedArrays.put("off head tf magnitude min (2-band) (left)",
              ByteUtils.copyToInts(preEditedData, 57, 59));
          // The coherence pair goes through unsignedToInts, while the magnitude pairs above go
          // through copyToInts.
          decodedArrays.put("off head tf coherence min (2-band) (left)",
              ByteUtils.unsignedToInts(preEditedData, 59, 61));
          decodedValues.put("outloud dbmax (left)", preEditedData[61] + 115);
          decodedValues.put("fbc power (left)", preEditedData[62] + 115);
          // The right-ear record mirrors the left one at 50-62 shifted by 13 bytes: 50 becomes 63,
          // 55 becomes 68, 62 becomes 75.
          decodedValues.put("length of record (right)",
              ByteUtils.toUnsigned(preEditedData[63]));
          decodedValues.put("ezairo data version (right)",
              ByteUtils.toUnsigned(preEditedData[64]));
          decodedValues.put("impulse count (right)",
              ByteUtils.toUnsigned(preEditedData[65]));
          decodedValues.put("vad count (right)",
              ByteUtils.toUnsigned(preEditedData[66]));
          decodedValues.put("off head count (right)",
              ByteUtils.toUnsigned(preEditedData[67]));
          decodedArrays.put("off head tf magnitude max (2-band) (right)",
              ByteUtils.copyToInts(preEditedData, 68, 70));

          decodedArrays.put("off head tf magnitude min (2-band) (right)",
              ByteUtils.copyToInts(preEditedData, 70, 72));
          decodedArrays.put("off head tf coherence min (2-band) (right)",
              ByteUtils.unsignedToInts(preEditedData, 72, 74));

          decodedValues.put("outloud dbmax (right)", preEditedData[74] + 115);
          decodedValues.put("fbc power (right)", preEditedData[75] + 115);
          // The four-band ff arrays use the same 115 offset as the per-ear power bytes, except the
          // standard-deviation array at 88 to 92. That array is copied without an offset, as the
          // stdev arrays are in version 4.
          decodedArrays.put("ff dbmax (4-band)", ByteUtils.addToInts(preEditedData, 76, 80, 115));
          decodedArrays.put("ff dbmin (4-band)", ByteUtils.addToInts(preEditedData, 80, 84, 115));
          decodedArrays.put("ff dbavg (4-band)", ByteUtils.addToInts(preEditedData, 84, 88, 115));
          decodedArrays.put("ff dbstd (4-band)", ByteUtils.copyToInts(preEditedData, 88, 92));
          decodedArrays.put("ff dbleq (4-band)", ByteUtils.addToInts(preEditedData, 92, 96, 115));
          decodedArrays.put("ff dbleq with vad (4-band)",
              ByteUtils.addToInts(preEditedData, 96, 100, 115));
          decodedArrays.put("ff dbleq with no vad (4-band)",
              ByteUtils.addToInts(preEditedData, 100, 104, 115));
          // A single wind byte, offset by 115 like outloud dbmax and fbc power.
          decodedValues.put("wind dbmax", preEditedData[104] + 115);

          // Bytes 105 to 114 are put as raw byte values and so are boxed as Byte, not Integer, and
          // keep their sign. Code reading these keys must expect a Byte, unlike the int entries
          // version 4 stores under the same names.
          decodedValues.put("modulation index low band min (right)",
              preEditedData[105]);
          decodedValues.put("modulation index high band min (right)",
              preEditedData[106]);

          decodedValues.put("modulation index low band average (right)",
              preEditedData[107]);
          decodedValues.put("modulation index high band average (right)",
              preEditedData[108]);
          decodedValues.put("modulation index low band stdev (right)",
              preEditedData[109]);
          decodedValues.put("modulation index high band stdev (right)",
              preEditedData[110]);
          decodedValues.put("modulation index low band avg w/o vad (right)",
              preEditedData[111]);
          decodedValues.put("modulation index high band avg w/o vad (right)",
              preEditedData[112]);
          decodedValues.put("modulation index low band stdev w/o vad (right)",
              preEditedData[113]);
          decodedValues.put("modulation index high band stdev w/o vad (right)",
              preEditedData[114]);
          // preEditedData[114] is the last direct read, so reaching this break needs at least 115
          // bytes.
          break;

        } catch (ArrayIndexOutOfBoundsException e){
          /* A shorter payload keeps the fields parsed so far */
          break;
        }

      case 7:
        try {
          // Version 7 carries only battery, temperatures and status at bytes 6-11. Byte 6 is boxed
          // here as a signed Byte, whereas versions 4, 6 and 8 store this key through toUnsigned.
          decodedValues.put("vbat minimum (4mv/tick)", preEditedData[6]);
          decodedValues.put("minimum temperature",
              ByteUtils.twoBytesToInt(preEditedData[7], preEditedData[8]));
          decodedValues.put("maximum temperature",
              ByteUtils.twoBytesToInt(preEditedData[9], preEditedData[10]));
          parseStatusByte(preEditedData[11]);
          break;

        } catch (ArrayIndexOutOfBoundsException e){
          /* A shorter payload keeps the fields parsed so far */
          break;
        }

      case 8:
        // The version 8 layout matches version 6 byte for byte. Only parseFlags's reading of byte
        // 7 and the name of bit 7 of byte 6 differ.
        try {
          putBitFlags(preEditedData[6], bitNames);
          parseFlags(preEditedData[7], contentVersion);
          decodedArrays.put("times in each listening mode",
              ByteUtils.copyToInts(preEditedData, 8, 11));
          decodedArrays.put("time (seconds) in each listening mode",
              ByteUtils.unsignedToInts(preEditedData, 11, 14));
          decodedArrays.put("times in each directional mode",
              ByteUtils.copyToInts(preEditedData, 14, 18));
          decodedArrays.put("time (seconds) in each directional mode",
              ByteUtils.copyToInts(preEditedData, 18, 22));
          decodedArrays.put("times in each boost mode",
              ByteUtils.copyToInts(preEditedData, 22, 25));
          decodedArrays.put("time (seconds) in each boost mode",
              ByteUtils.copyToInts(preEditedData, 25, 28));

          decodedValues.put("min a2dp volume", ByteUtils.toUnsigned(preEditedData[28]));
          decodedValues.put("max a2dp volume", ByteUtils.toUnsigned(preEditedData[29]));
          decodedValues.put("min hfp volume", ByteUtils.toUnsigned(preEditedData[30]));
          decodedValues.put("max hfp volume", ByteUtils.toUnsigned(preEditedData[31]));
          decodedValues.put("min world volume (left)", (int) preEditedData[32]);
          decodedValues.put("max world volume (left)", (int) preEditedData[33]);
          decodedValues.put("min world volume (right)", (int) preEditedData[34]);
          decodedValues.put("max world volume (right)", (int) preEditedData[35]);
          decodedValues.put("min treble/bass", (int) preEditedData[36]);
          decodedValues.put("max treble/bass", (int) preEditedData[37]);
          decodedValues.put("minimum l/r balance", (int) preEditedData[38]);
          decodedValues.put("maximum l/r balance", (int) preEditedData[39]);

          // As in version 6, battery and temperatures come from bytes 40-44 and the status byte is
          // 45.
          decodedValues.put("vbat minimum (4mv/tick)",
              ByteUtils.toUnsigned(preEditedData[40]));
          decodedValues.put("minimum temperature",
              ByteUtils.twoBytesToInt(preEditedData[41], preEditedData[42]));
          decodedValues.put("maximum temperature",
              ByteUtils.twoBytesToInt(preEditedData[43], preEditedData[44]));
          parseStatusByte(preEditedData[45]);
          decodedValues.put("state mask",
              ByteUtils.fourBytesToInt(preEditedData[46], preEditedData[47], preEditedData[48],
                  preEditedData[49]));
          decodedValues.put("length of record (left)",
              ByteUtils.toUnsigned(preEditedData[50]));
          decodedValues.put("ezairo data version (left)",
              ByteUtils.toUnsigned(preEditedData[51]));
          decodedValues.put("impulse count (left)",
              ByteUtils.toUnsigned(preEditedData[52]));
          decodedValues.put("vad count (left)",
              ByteUtils.toUnsigned(preEditedData[53]));
          decodedValues.put("off head count (left)",
              ByteUtils.toUnsigned(preEditedData[54]));

          decodedArrays.put("off head tf magnitude max (2-band) (left)",
              ByteUtils.copyToInts(preEditedData, 55, 57));
          decodedArrays.put("off head tf magnitude min (2-band) (left)",
              ByteUtils.copyToInts(preEditedData, 57, 59));
          decodedArrays.put("off head tf coherence min (2-band) (left)",
              ByteUtils.unsignedToInts(preEditedData, 59, 61));
          decodedValues.put("outloud dbmax (left)", preEditedData[61] + 115);
          decodedValues.put("fbc power (left)", preEditedData[62] + 115);
          decodedValues.put("length of record (right)",
              ByteUtils.toUnsigned(preEditedData[63]));
          decodedValues.put("ezairo data version (right)",
              ByteUtils.toUnsigned(preEditedData[64]));
          decodedValues.put("impulse count (right)",
              ByteUtils.toUnsigned(preEditedData[65]));
          decodedValues.put("vad count (right)",
              ByteUtils.toUnsigned(preEditedData[66]));
          decodedValues.put("off head count (right)",
              ByteUtils.toUnsigned(preEditedData[67]));
          decodedArrays.put("off head tf magnitude max (2-band) (right)",
              ByteUtils.copyToInts(preEditedData, 68, 70));

          decodedArrays.put("off head tf magnitude min (2-band) (right)",
              ByteUtils.copyToInts(preEditedData, 70, 72));
          decodedArrays.put("off head tf coherence min (2-band) (right)",
              ByteUtils.unsignedToInts(preEditedData, 72, 74));

          decodedValues.put("outloud dbmax (right)", preEditedData[74] + 115);
          decodedValues.put("fbc power (right)", preEditedData[75] + 115);
          decodedArrays.put("ff dbmax (4-band)", ByteUtils.addToInts(preEditedData, 76, 80, 115));
          decodedArrays.put("ff dbmin (4-band)", ByteUtils.addToInts(preEditedData, 80, 84, 115));
          decodedArrays.put("ff dbavg (4-band)", ByteUtils.addToInts(preEditedData, 84, 88, 115));
          decodedArrays.put("ff dbstd (4-band)", ByteUtils.copyToInts(preEditedData, 88, 92));
          decodedArrays.put("ff dbleq (4-band)", ByteUtils.addToInts(preEditedData, 92, 96, 115));
          decodedArrays.put("ff dbleq with vad (4-band)",
              ByteUtils.addToInts(preEditedData, 96, 100, 115));
          decodedArrays.put("ff dbleq with no vad (4-band)",
              ByteUtils.addToInts(preEditedData, 100, 104, 115));
          decodedValues.put("wind dbmax", preEditedData[104] + 115);
          // As in version 6, these ten modulation bytes are boxed as signed Byte values rather
          // than ints.
          decodedValues.put("modulation index low band min (right)",
              preEditedData[105]);
          decodedValues.put("modulation index high band min (right)",
              preEditedData[106]);
          decodedValues.put("modulation index low band average (right)",
              preEditedData[107]);
          decodedValues.put("modulation index high band average (right)",
              preEditedData[108]);
          decodedValues.put("modulation index low band stdev (right)",
              preEditedData[109]);
          decodedValues.put("modulation index high band stdev (right)",
              preEditedData[110]);
          decodedValues.put("modulation index low band avg w/o vad (right)",
              preEditedData[111]);
          decodedValues.put("modulation index high band avg w/o vad (right)",
              preEditedData[112]);
          decodedValues.put("modulation index low band stdev w/o vad (right)",
              preEditedData[113]);
          decodedValues.put("modulation index high band stdev w/o vad (right)",
              preEditedData[114]);
          // Reached only when all 115 bytes up to index 114 are present; otherwise the entries
          // read before the missing byte stay in the maps.
          break;

        } catch (ArrayIndexOutOfBoundsException e){
          /* A shorter payload keeps the fields parsed so far */
          break;
        }
    }
  }

  private void parseStatusByte(byte statusByte) {
    // Splits the status byte into chst (bits 0-2), founddsp (bits 3-4) and dspmode (bits 5-7).
    // Example: 0xAB (1010 1011) gives chst 3, founddsp 1 and dspmode 5. Shifting sign-extends a
    // negative byte, but each mask drops the extra high bits.
    decodedValues.put("chst", statusByte & 0x7);
    decodedValues.put("founddsp", (statusByte >> 3) & 0x3);
    decodedValues.put("dspmode", (statusByte >> 5) & 0x7);
  }

  private void parseFlags(byte flagByte, int contentVersion) {
    // Version 4 goes through putBitFlags, so bit i gets name i and audioleftvalid is bit 0.
    // Versions 6 and 8 read from the other end, with audioleftvalid at bit 7 and audiorightvalid
    // at bit 6. Version 7 and unknown versions store nothing here.
    switch (contentVersion) {
      case 4: {
        putBitFlags(flagByte, new String[]{"audioleftvalid", "audiorightvalid", "<rfu2>", "<rfu3>",
            "<rfu4>", "<rfu5>", "<rfu6>", "<rfu7>"});
        break;
      }
      case 6: {
        boolean rfu7Value = ((flagByte & 0x01) == 1);
        boolean rfu6Value = ((flagByte >> 1) & 0x01) == 1;
        boolean rfu5Value = ((flagByte >> 2) & 0x01) == 1;
        // Version 6 uses bit 3 alone as leconn (0 or 1) and keeps bit 2 as rfu5.
        int leftConnVal = (flagByte >> 3) & 0x01;
        // btconn is two bits (4-5), stored as 0 to 3, in both version 6 and version 8.
        int btConnVal = (flagByte >> 4) & 0x03;
        boolean rightAudioValid = ((flagByte >> 6) & 0x01) == 1;
        // A byte such as 0x80 is sign-extended to a negative int, but shifting by 7 and masking
        // with 0x01 still isolates bit 7, so it yields true.
        boolean leftAudioValid = ((flagByte >> 7) & 0x01) == 1;
        decodedValues.put("<rfu7>", rfu7Value);
        decodedValues.put("<rfu6>", rfu6Value);
        decodedValues.put("<rfu5>", rfu5Value);
        decodedValues.put("leconn", leftConnVal);
        decodedValues.put("btconn", btConnVal);
        decodedValues.put("audioleftvalid", leftAudioValid);
        decodedValues.put("audiorightvalid", rightAudioValid);
        break;
      }
      case 8: {
        boolean rfu7Value = ((flagByte & 0x01) == 1);
        boolean rfu6Value = ((flagByte >> 1) & 0x01) == 1;
        // Bits 2-3 become ctlconn, replacing version 6's rfu5 and leconn. Example: 0x2C (0010
        // 1100) gives ctlconn 3 and btconn 2.
        int ctlConnVal = (flagByte >> 2) & 0x03;
        int btConnVal = (flagByte >> 4) & 0x03;
        boolean rightAudioValid = ((flagByte >> 6) & 0x01) == 1;
        boolean leftAudioValid = ((flagByte >> 7) & 0x01) == 1;
        decodedValues.put("<rfu7>", rfu7Value);
        decodedValues.put("<rfu6>", rfu6Value);
        decodedValues.put("ctlconn", ctlConnVal);
        decodedValues.put("btconn", btConnVal);
        decodedValues.put("audioleftvalid", leftAudioValid);
        decodedValues.put("audiorightvalid", rightAudioValid);
        break;
      }
    }
  }

  /**
   * Stores one boolean per bit, with bit 0 under bitNames[0]. It expects at least eight names;
   * every array passed in this class has exactly eight.
   */
  private void putBitFlags(byte val, String[] bitNames) {
    for (int i = 0; i < 8; i++) {
      // Masking after the shift keeps the sign bits of a negative byte out of the test. For 0x80
      // and i = 7, the shift gives -1 and the mask gives 1.
      decodedValues.put(bitNames[i], (((val >> i) & 0x01) == 1));
    }
  }

  private void selectBitNames(int contentVersion) {
    // Versions 4 and 6 share names with bit 7 reserved, while version 8 names bit 7 nfcactive. Any
    // other version leaves bitNames unchanged, and its branch never reads it.
    switch (contentVersion) {
      case 4:
      case 6:
        bitNames = new String[]{"live/recorded", "button", "app", "avrcp",
            "lmute", "rmute", "wheelmode", "<rfu>"};
        break;
      case 8:
        bitNames = new String[]{"live/recorded", "button", "app", "avrcp",
            "lmute", "rmute", "wheelmode", "nfcactive"};
        break;
    }
  }

}
