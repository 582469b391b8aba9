/*
 * Per-function-block packet receiver that also maps integer codes to enum constants.
 */
package io.intrepid.bose_bmap.commands;

import io.intrepid.bose_bmap.model.BmapPacket;

public interface PacketHandler {
	void handlePacket(BmapPacket packet);

	<T extends Enum<T>> T fromCode(int tag);

	BmapPacket.FUNCTION_BLOCK getFunctionBlock();
}
