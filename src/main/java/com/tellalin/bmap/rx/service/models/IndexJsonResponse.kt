/*
 * Top-level index response holding one revision string and one device, both defaulted.
 */
package com.tellalin.bmap.rx.service.models

import com.squareup.moshi.Json

data class IndexJsonResponse(
  @Json(name = "REVISION")
  val revision: String = "",
  @Json(name = "DEVICE")
  val device: Device = Device()
)
