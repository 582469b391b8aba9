package com.tellalin.bmap.rx.service.models

import json.JsonName

/**
 * Each property maps to its upper-case JSON key; all default to empty values.
 */
data class Device(
  @JsonName(name = "DSP")
  val dsp: String = "",
  @JsonName(name = "ID")
  val id: String = "",
  @JsonName(name = "PRODUCTNAME")
  val productName: String = "",
  @JsonName(name = "USE_DEVICE_VERSION")
  val useVersion: String = "",
  @JsonName(name = "HARDWARE")
  val hardware: List<Hardware> = emptyList()
)
