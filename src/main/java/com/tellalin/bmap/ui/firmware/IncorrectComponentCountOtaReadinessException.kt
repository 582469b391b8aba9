package com.tellalin.bmap.ui.firmware

/***
 * Thrown when the expected number of components are not connected for Ota
 */
class IncorrectComponentCountOtaReadinessException : OtaReadinessException("The expected number of components are not connected for ota")
