/*
 * Pairs a hardware revision string with its release, both with empty defaults.
 */
package com.tellalin.bmap.rx.service.models

import com.squareup.moshi.Json

data class Hardware(
  @Json(name = "REVISION")
  val revision: String = "",
  @Json(name = "RELEASE")
  val release: Release = Release()
)
