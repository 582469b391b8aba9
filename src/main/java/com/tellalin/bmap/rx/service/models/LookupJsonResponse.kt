package com.tellalin.bmap.rx.service.models

import json.JsonName

/**
 * Products defaults to an empty list, so a response without PRODUCT yields none.
 */
data class LookupJsonResponse(
  @JsonName(name = "MUV")
  val muv: String = "",
  @JsonName(name = "PRODUCT")
  val products: List<Product> = emptyList(),
  @JsonName(name = "RRA")
  val raa: RRA = RRA()
)
