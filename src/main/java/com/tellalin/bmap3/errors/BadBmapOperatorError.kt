/*
 * Runtime exception that keeps the offending Packet for inspection.
 */
package com.tellalin.bmap3.errors

import packet.Packet

data class BadBmapOperatorError(val packet: Packet) : RuntimeException()
