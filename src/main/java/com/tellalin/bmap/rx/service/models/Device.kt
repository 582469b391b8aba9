/*
 * Maps a device entry with upper-case JSON keys via Moshi; every field has an empty default, so
 * Device() with no arguments is valid.
 */
package com.tellalin.bmap.rx.service.models

import com.squareup.moshi.Json

data class Device(
  @Json(name = "DSP")
  val dsp: String = "",
  @Json(name = "ID")
  val id: String = "",
  @Json(name = "PRODUCTNAME")
  val productName: String = "",
  @Json(name = "USE_DEVICE_VERSION")
  val useVersion: String = "",
  @Json(name = "HARDWARE")
  val hardware: List<Hardware> = emptyList()
)
