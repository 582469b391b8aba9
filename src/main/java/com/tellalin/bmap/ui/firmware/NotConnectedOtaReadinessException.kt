package com.tellalin.bmap.ui.firmware

/**
 * Thrown when the HearCompositeDevice is not currently connected
 */
class NotConnectedOtaReadinessException : OtaReadinessException("HearCompositeDevice is not connected")
