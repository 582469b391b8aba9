/*
 * Pairs a product id with a URL, each an empty string by default.
 */
package com.tellalin.bmap.rx.service.models

import com.squareup.moshi.Json

data class Product(
  @Json(name = "PID")
  val pid: String = "",
  @Json(name = "URL")
  val url: String = ""
)
