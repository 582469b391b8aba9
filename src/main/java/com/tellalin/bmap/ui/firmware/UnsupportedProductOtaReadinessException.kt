package com.tellalin.bmap.ui.firmware

/**
 * Thrown when OTA is performed on an unsupported product
 */
class UnsupportedProductOtaReadinessException : OtaReadinessException("Cannot ota unsupported product")
