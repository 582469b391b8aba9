package com.tellalin.bmap

/**
 * Signals that a BLE scan was started too frequently.
 */
object BleScanStartedTooFrequentlyException : Exception("BLE Scan started too frequently")
