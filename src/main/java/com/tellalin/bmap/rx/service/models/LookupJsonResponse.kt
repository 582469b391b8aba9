/*
 * Lookup response mapping the MUV, PRODUCT and RRA keys; PRODUCT becomes a list, empty by default.
 */
package com.tellalin.bmap.rx.service.models

import com.squareup.moshi.Json

data class LookupJsonResponse(
  @Json(name = "MUV")
  val muv: String = "",
  @Json(name = "PRODUCT")
  val products: List<Product> = emptyList(),
  @Json(name = "RRA")
  val raa: RRA = RRA()
)
