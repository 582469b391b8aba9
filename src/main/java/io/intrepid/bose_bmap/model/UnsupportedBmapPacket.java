/*
 * Stands in for a reply saying that a function block, or notifications, are not supported. It
 * carries a code and an optional message. Its only behavior of its own is logging that text in
 * serialize.
 */
package io.intrepid.bose_bmap.model;

import io.intrepid.bose_bmap.Log;

/**
 * Placeholder packet for a response about an unsupported function block
 * or unsupported notifications.
 */

public class UnsupportedBmapPacket extends BmapPacket {
    public static enum UnsupportedCode {
        NOTIFICATIONS_NOT_SUPPORTED,
        FBLOCK_NOT_SUPPORTED;
    }

    private UnsupportedCode code;
    private String message;

    public UnsupportedBmapPacket(String message, UnsupportedCode code) {
        // Goes through the private constructor first so that the parent gets its fixed packet
        // bytes.
        this();
        this.message = message;
        this.code = code;
    }

    private UnsupportedBmapPacket() {
        // Passes a fixed four-byte array of zeros to BmapPacket, since the data this packet
        // carries is its code and message.
        super(new byte[]{0, 0, 0, 0});
    }

    public UnsupportedBmapPacket.UnsupportedCode getCode() {
        return code;
    }

    /**
     * Writes no bytes. It logs the message under the class's simple name, or the full toString
     * when the message is null.
     */
    public void serialize() {

        if (message == null) Log.debug(getClass().getSimpleName(), toString());
        else                 Log.debug(getClass().getSimpleName(), message);
    }

    @Override
    public String toString() {
        return "UnsupportedBmapPacket{" +
                "message='" + message + '\'' +
                ", code=" + code +
                "} " + super.toString();
    }
}
