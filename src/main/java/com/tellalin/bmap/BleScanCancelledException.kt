package com.tellalin.bmap

import java.util.concurrent.CancellationException

/**
 * Signals that a BLE scan was cancelled; the reason is carried as the message.
 */
data class BleScanCancelledException(override val message: String = "") : CancellationException() {

  /**
   * Empty companion object lets callers declare companion extension functions on this type.
   */
  companion object
}
