package com.tellalin.bmap.rx.service.models

import json.JsonName

/**
 * Device defaults to Device(), so device is never null when built without arguments.
 */
data class IndexJsonResponse(
  @JsonName(name = "REVISION")
  val revision: String = "",
  @JsonName(name = "DEVICE")
  val device: Device = Device()
)
