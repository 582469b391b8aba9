/*
 * Byte-level sink for packets: it is opened, writes byte ranges with a timeout or whole CRC32
 * buffers, and passes on transfer error events.
 */
package io.intrepid.bose_bmap.commands;

import io.intrepid.bose_bmap.event.external.firmware.FirmwareTransferErrorEvent;
import io.intrepid.bose_bmap.utils.Crc32Buffer;

public interface PacketTransport {
	void open();

	void writeBytes(byte[] bytes, int off, int len, long timeout);

	void dispatchEvent(FirmwareTransferErrorEvent event);

	void writeBuffer(Crc32Buffer buffer);
}
