package com.tellalin.bmap.ui.firmware

/**
 * Thrown when a product is inadequate for OTA
 */
abstract class OtaReadinessException(message: String) : Exception(message)
