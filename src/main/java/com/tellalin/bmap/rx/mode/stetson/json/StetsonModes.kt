/*
 * Wraps a mode list with a timestamp that defaults to the current epoch milliseconds.
 */
package com.tellalin.bmap.rx.mode.stetson.json

import json.JsonName
import mode.Mode

data class StetsonModes(
  @JsonName(name = "entities")
  val modes: List<Mode> = emptyList(),
  @JsonName(name = "timestamp")
  val timestamp: Long = System.currentTimeMillis()
)
