package com.tellalin.bmap.rx.service.models

import json.JsonName

/**
 * Release defaults to Release(), so release is never null when built without arguments.
 */
data class Hardware(
  @JsonName(name = "REVISION")
  val revision: String = "",
  @JsonName(name = "RELEASE")
  val release: Release = Release()
)
