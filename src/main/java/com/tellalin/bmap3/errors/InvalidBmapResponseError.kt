/*
 * The packet defaults to null, so it can be raised without one.
 */
package com.tellalin.bmap3.errors

import packet.Packet

data class InvalidBmapResponseError(val packet: Packet? = null) : RuntimeException()
