package io.intrepid.bose_bmap.model.handlers;

import io.intrepid.bose_bmap.model.Version;
import io.intrepid.bose_bmap.model.enums.BoseProductId;
import io.intrepid.bose_bmap.model.enums.ProductType;
import io.intrepid.bose_bmap.utils.ConnectionUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A base class for packet fields. This
 * is an internal class that should not be exposed to
 * external code.
 */
abstract class PacketView {


	/**
	 * Returns an implementation of {@link PacketView} that
	 * will represent the information contained in the data
	 * array.
	 *
	 * @param data The field data.
	 * @param offset The index into the data array where the
	 *               field begins.
	 * @param length The length of the field.
	 * @return An appropriate field implementation, or null if
	 *         the first byte is not a known packet version.
	 */
	static PacketView create(byte[] data, int offset, int length) {
		final PacketView retVal;

		// The first byte selects the layout: 0x00 and 0x10 give the extended layout, 0x01 the
		// basic one, and any other value gives null, which callers must handle. offset must be
		// inside data.
		switch (data[offset]) {
			case 0:
			case 16:
				retVal = new ExtendedPacketView(data, offset, length);
				break;
			case 1:
				retVal = new BasicPacketView(data, offset, length);
				break;
			default:
				retVal = null;
				break;
		}

		return retVal;
	}


	final byte[] data;
	final int offset;
	final int length;


	/**
	 * Creates a new field.
	 *
	 * @param data   The field data.
	 * @param offset The index into the data array where the
	 *               field begins.
	 * @param length The length of the field.
	 */
	PacketView(byte[] data, int offset, int length) {
		this.data = data;
		this.offset = offset;
		this.length = length;
	}


	/**
	 * Returns the version of this packet.
	 *
	 * @return The version of this packet.
	 */
	abstract Version getVersion();


	/**
	 * Returns whether a feature is enabled in this packet.
	 *
	 * @param feature The feature to check.
	 * @return True if the feature is enabled.
	 */
	abstract boolean isFeatureEnabled(int feature);

	/**
	 * Returns whether the pairing mode is on or not.
	 *
	 * @return True if on, false otherwise.
	 */
	abstract boolean isPairingModeOn();


	/**
	 * Returns the product id.
	 *
	 * @return The product id.
	 */
	abstract BoseProductId getProductId();


	/**
	 * Returns the product variant.
	 *
	 * @return The product variant.
	 */
	abstract int getProductVariant();


	/**
	 * Returns a MAC address contained in the packet.
	 *
	 * @param index 1 for the first address, 2 for the
	 *              second one.
	 * @return The MAC address, or null if it is not present.
	 */
	abstract byte[] getMacAddress(int index);


	/**
	 * Returns whether this packet includes multipoint
	 * information.
	 *
	 * @return True if the packet has multipoint info.
	 */
	abstract boolean isMultipointEnabled();


	/**
	 * Returns whether product type is known.
	 *
	 * @return True if product type is known
	 */
	abstract boolean isProductTypeKnown();


	/**
	 * Returns the product type.
	 *
	 * @return The product type.
	 */
	abstract ProductType getProductType();


	/**
	 * shift counts from the least significant bit (0 to 7). Masking with 1 after the shift means
	 * sign extension of the byte cannot change the result.
	 */
	final boolean isBitSet(int index, int shift) {
		return ((data[index] >> shift) & 1) == 1;
	}


	/**
	 * Java bytes are signed, so masking gives 0 to 255. For example, 0xF0 reads as 240 instead of
	 * -16.
	 */
	final int getUnsignedByte(int index) {
		return data[index] & 0xff;
	}


	/**
	 * This expects 1 <= length <= 8 and shift + length <= 8. Otherwise sign-extended high bits of
	 * a negative byte enter the mask. Example: byte 0xA5 with shift 4 and length 4 gives 0xA.
	 */
	final int getBits(int index, int shift, int length) {
		return (data[index] >>> shift) & (255 >>> (8 - length));
	}


	@Override
	public String toString() {
		// The hex dump covers only this field's length bytes, not the whole data array.
		final String output = formatData();

		final BoseProductId productId = getProductId();

		final byte[] mac1 = getMacAddress(1);
		final byte[] mac2 = getMacAddress(2);

		String mac1Str = null;

		if (mac1 != null) {
			mac1Str = ConnectionUtils.formatMacAddress(mac1);
		}

		String mac2Str = null;

		if (mac2 != null) {
			mac2Str = ConnectionUtils.formatMacAddress(mac2);
		}

		// Only addresses that are present go into the list, so a missing one is left out of the
		// output rather than shown as null.
		final List<String> mac = new ArrayList<>(2);

		if (mac1Str != null) {
			mac.add(mac1Str);
		}

		if (mac2Str != null) {
			mac.add(mac2Str);
		}

		final ProductType productType;

		// The product type bits are used only when the packet marks them as known. Otherwise
		// UNKNOWN is printed.
		if (isProductTypeKnown()) {
			productType = getProductType();
		} else {
			productType = ProductType.UNKNOWN;
		}

		// A fixed locale keeps the number and hex formatting the same whatever the default locale
		// is.
		return String.format(Locale.ENGLISH,
				"[%d: %s]=\n    (%s=%04X/%d,%d) [version=%s, PDL=%s, MP2P=%s, pairingMode=%s]",
				length, output, productId.name(),
				productId.getValue(), productId.getBleValue(),
				getProductVariant(), getVersion().toString(),
				mac.toString(), productType.name(), isPairingModeOn() ? "on" : "off");
	}


	/**
	 * Rounds length up to a multiple of 4 and pads with zero bytes. For example, length 6 gives 8
	 * bytes printed as two groups, the last ending in 0000. length 0 gives an empty string. offset
	 * + length must not exceed data.length.
	 */
	private String formatData() {
		// Create byte array where data will be copied into. Make its length
		// a multiple of 4
		byte[] temp = new byte[((length / 4 + (length % 4 > 0 ? 1 : 0)) * 4)];

		// Copy raw data into byte array
		System.arraycopy(data, offset, temp, 0, length);

		// Split temp array in chunks of 4 bytes and format them as HEX
		StringBuilder retVal = new StringBuilder();
		int currLength = 4;
		byte[] currPart = new byte[currLength];

		for (int i = 0; i < temp.length; i += 4) {
			System.arraycopy(temp, i, currPart, 0, currLength);
			// Signum 1 reads the 4 bytes as an unsigned big-endian value, and intValue keeps all
			// 32 bits. So each group prints as exactly eight hex digits, e.g. 80 00 00 01 becomes
			// "80000001".
			retVal.append(String.format(Locale.ENGLISH, "%08X", new BigInteger(1, currPart).intValue()));
			retVal.append(' ');
		}

		return retVal.toString();
	}
}
