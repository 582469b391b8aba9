/*
 * Maps one image entry; CRC, length, revision and the other fields stay strings, while target
 * alone is an Int defaulting to 0.
 */
package com.tellalin.bmap.rx.service.models

import com.squareup.moshi.Json

data class Image(
  @Json(name = "CRC")
  val crc: String = "",
  @Json(name = "FILENAME")
  val fileName: String = "",
  @Json(name = "LENGTH")
  val length: String = "",
  @Json(name = "NOFORCE")
  val noForce: String = "",
  @Json(name = "REVISION")
  val revision: String = "",
  @Json(name = "SUBID")
  val subId: String = "",
  @Json(name = "TARGET")
  val target: Int = 0
)
