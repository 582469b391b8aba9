/*
 * Error response built from a packet; it can be thrown as an exception and also passed along as a
 * BmapResponse.
 */
package com.tellalin.bmap3.errors

import com.tellalin.bmap3.BmapFunction
import errorcode.ErrorCode
import packet.BmapResponse
import packet.Packet

data class BmapErrorResponse(val srcPacket: Packet, val error: ErrorCode) : RuntimeException(error.message), BmapResponse {

    fun matchesFunction(function: BmapFunction) = this.srcPacket.function == function

    companion object {
        /**
         * Falls back to ErrorCodes.UNKNOWN_ERROR when the packet carries no error code.
         */
        fun create(packet: Packet): BmapErrorResponse = BmapErrorResponse(packet, packet.errorCode ?: ErrorCodes.UNKNOWN_ERROR)
    }
}
