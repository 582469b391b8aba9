package com.tellalin.bmap.ui.firmware

/**
 * Thrown when the battery state of one of the devices is too low for Ota.
 */
class BatteryTooLowOtaReadinessException : OtaReadinessException("Battery too low for ota")
