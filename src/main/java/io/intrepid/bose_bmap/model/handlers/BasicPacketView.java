package io.intrepid.bose_bmap.model.handlers;

import io.intrepid.bose_bmap.model.Version;
import io.intrepid.bose_bmap.model.enums.BoseProductId;
import io.intrepid.bose_bmap.model.enums.ProductType;

/**
 * {@link PacketView} implementation for packets whose first
 * byte is 0x01.
 *
 * 1 Byte: packet version
 *
 * 1 Byte: 8-bit product ID
 *
 * 1 Byte: Flags
 * 4 Bits:  product variant
 * 1 bit:  first MAC address present
 * 1 bit:  second MAC address present
 * 1 bit:  Reserved
 * 1 bit:  Pairing Mode
 *
 * 1 Byte: Flags
 * 1 bit:  multipoint
 * 1 bit:  Product Type known
 * 1 bit:  Device Form (0 -> HP, 1 -> SPEAKER)
 *
 * 3 Bytes per MAC address part, starting at byte 9.
 */
class BasicPacketView extends PacketView {


	/**
	 * Creates a new field.
	 *
	 * @param data   The field data.
	 * @param offset The index into the data array where the
	 *               field begins.
	 * @param length The length of the field.
	 */
	BasicPacketView(byte[] data, int offset, int length) {
		super(data, offset, length);
	}


	@Override
	Version getVersion() {
		final Version retVal;

		// When built through create, the first byte is 1, so this view always reports 1.0.4.
		switch (data[offset]) {
			case 0:
			case 1:
				retVal = new Version(1, 0, 4);
				break;

			default:
				retVal = null;
				break;
		}

		return retVal;
	}


	@Override
	BoseProductId getProductId() {
		return BoseProductId.getByBleValue(getProductByte());
	}


	private int getProductByte() {
		// The byte is not masked, so values 0x80 to 0xFF arrive at getByBleValue as negative ints.
		return data[offset + 1];
	}


	@Override
	int getProductVariant() {
		// The low nibble of byte 2, in the range 0 to 15.
		return getBits(offset + 2, 0, 4);
	}


	@Override
	boolean isFeatureEnabled(int feature) {
		// Feature byte:  offset + 2
		switch (feature) {
			case 1:
				return isBitSet(offset + 2, 4);
			case 2:
				return isBitSet(offset + 2, 5);
			default:
				return false;
		}
	}

	@Override
	boolean isPairingModeOn() {
		// Feature byte:  offset + 2
		return isBitSet(offset + 2, 7);
	}

	@Override
	boolean isMultipointEnabled() {
		// Feature byte:  offset + 3
		return isBitSet(offset + 3, 0);
	}

	@Override
	boolean isProductTypeKnown() {
		// Feature byte:  offset + 3
		return isBitSet(offset + 3, 1);
	}

	@Override
	ProductType getProductType() {
		// The known bit is not checked here. toString checks isProductTypeKnown first.
		return isBitSet(offset + 3, 2) ? ProductType.SPEAKER :
				ProductType.HEADPHONES;
	}


	@Override
	byte[] getMacAddress(int index) {
		// 3 bytes per address after flags
		int macOffset = 9 + ((index != 1 && isFeatureEnabled(1)) ? 1 : 0) * 3;
		byte[] retVal = null;

		// Copy 3 bytes over to the returned value
		if (macOffset + 3 <= length && isFeatureEnabled(index)) {
			retVal = new byte[3];
			System.arraycopy(data, offset + macOffset, retVal, 0, 3);
		}

		return retVal;
	}
}
