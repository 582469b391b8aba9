package com.tellalin.bmap.rx.service.models

import json.JsonName

/**
 * Every field is a String except target, an Int that defaults to zero.
 */
data class Image(
  @JsonName(name = "CRC")
  val crc: String = "",
  @JsonName(name = "FILENAME")
  val fileName: String = "",
  @JsonName(name = "LENGTH")
  val length: String = "",
  @JsonName(name = "NOFORCE")
  val noForce: String = "",
  @JsonName(name = "REVISION")
  val revision: String = "",
  @JsonName(name = "SUBID")
  val subId: String = "",
  @JsonName(name = "TARGET")
  val target: Int = 0
)
