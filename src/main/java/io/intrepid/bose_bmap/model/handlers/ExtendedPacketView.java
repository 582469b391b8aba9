package io.intrepid.bose_bmap.model.handlers;

import io.intrepid.bose_bmap.model.Version;
import io.intrepid.bose_bmap.model.enums.BoseProductId;
import io.intrepid.bose_bmap.model.enums.ProductType;

/**
 * {@link PacketView} implementation for packets whose first
 * byte is 0x00 or 0x10.
 *
 * 2 Bytes: version
 * 4 Bits:  major revision
 * 8 Bits:  minor revision
 * 4 Bits:  patch
 *
 * 2 Bytes:  product ID
 * 1 Byte:  product variant
 *
 * 1 Byte:  Flags
 * 1 Bit:  first MAC address present
 * 1 Bit:  second MAC address present
 * 2 Bits:  multipoint
 * 1 Bit:  Product Type known
 * 1 Bit:  Form Factor (0 -> HP, 1 -> SPEAKER)
 * 1 Bit:  Reserved
 * 1 Bit:  Pairing Mode
 *
 * Product type and form factor are only read from
 * version 1.0.2 on.
 *
 * 6 Bytes per MAC address follow the flags.
 */
class ExtendedPacketView extends PacketView {
	/**
	 * Packets older than this version carry no product type or form factor bits.
	 */
	private static final Version DEFAULT_VERSION = new Version(1, 0, 2);


	/**
	 * Creates a new field.
	 *
	 * @param data   The field data.
	 * @param offset The index into the data array where the
	 *               field begins.
	 * @param length The length of the field.
	 */
	ExtendedPacketView(byte[] data, int offset, int length) {
		super(data, offset, length);
	}


	@Override
	Version getVersion() {
		// The version is packed into bytes 0 and 1 as nibbles. Bytes 0x10 0x25 give major 1, minor
		// (0 << 4) + 2 = 2 and patch 5, so 1.2.5. Byte 0 also selected this class in create, so
		// major is 0 or 1 here.
		final int major = getBits(offset, 4, 4);
		final int minor = (getBits(offset, 0, 4) << 4) + getBits(offset + 1, 4, 4);
		final int patch = getBits(offset + 1, 0, 4);

		return new Version(major, minor, patch);
	}


	@Override
	BoseProductId getProductId() {
		// Big-endian 16-bit id from bytes 2 and 3. For example, 0x40 0x20 gives 0x4020.
		final int retVal = (getUnsignedByte(offset + 2) << 8) |
				getUnsignedByte(offset + 3);

		return BoseProductId.getByValue(retVal);
	}


	@Override
	int getProductVariant() {
		return getUnsignedByte(offset + 4);
	}


	@Override
	boolean isFeatureEnabled(int feature) {
		// Feature byte:  offset + 5
		boolean retVal = false;

		// Only features 1 and 2 (the two MAC-present bits) are defined. Any other value is
		// reported as disabled.
		switch (feature) {
			case 1:
				retVal = isBitSet(offset + 5, 0);
				break;
			case 2:
				retVal = isBitSet(offset + 5, 1);
				break;
		}

		return retVal;
	}


	@Override
	boolean isMultipointEnabled() {
		// Feature byte:  offset + 5
		return isBitSet(offset + 5, 2) ||
				isBitSet(offset + 5, 3);
	}

	@Override
	boolean isProductTypeKnown() {
		// Feature byte:  offset + 5
		return getVersion().compareVersion(DEFAULT_VERSION) >= 0 &&
				isBitSet(offset + 5, 4);
	}

	@Override
	ProductType getProductType() {
		final ProductType retVal;

		// The bits are ignored before version 1.0.2, so older packets always report UNKNOWN.
		if (getVersion().compareVersion(DEFAULT_VERSION) >= 0) {
			retVal = isBitSet(offset + 5, 5) ? ProductType.SPEAKER
					: ProductType.HEADPHONES;
		} else {
			retVal = ProductType.UNKNOWN;
		}

		return retVal;
	}


	@Override
	boolean isPairingModeOn() {
		// Feature byte:  offset + 5
		return isBitSet(offset + 5, 7);
	}

	@Override
	byte[] getMacAddress(int index) {
		// 6 bytes per address after flags
		int macOffset = 6 + ((index != 1 && isFeatureEnabled(1)) ? 1 : 0) * 6;
		byte[] retVal = null;

		// Copy 6 bytes over to the returned value
		if (macOffset + 6 <= length && isFeatureEnabled(index)) {
			retVal = new byte[6];
			System.arraycopy(data, offset + macOffset, retVal, 0, 6);
		}

		return retVal;
	}
}
