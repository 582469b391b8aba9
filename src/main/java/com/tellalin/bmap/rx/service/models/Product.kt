package com.tellalin.bmap.rx.service.models

import json.JsonName

/**
 * Both pid and url default to empty strings when built without arguments.
 */
data class Product(
  @JsonName(name = "PID")
  val pid: String = "",
  @JsonName(name = "URL")
  val url: String = ""
)
