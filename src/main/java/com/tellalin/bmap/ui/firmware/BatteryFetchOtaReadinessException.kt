package com.tellalin.bmap.ui.firmware

/**
 * Thrown when the battery state of the devices cannot be evaluated for Ota
 */
class BatteryFetchOtaReadinessException : OtaReadinessException("Unable to evaluate battery state for ota")
