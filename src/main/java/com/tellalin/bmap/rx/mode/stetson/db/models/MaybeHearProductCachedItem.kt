package com.tellalin.bmap.rx.mode.stetson.db.models

data class MaybeHearProductCachedItem(
  val bmapIdentifier: String?,
  val name: String?,
  val peerId: Int?,
  val timestamp: String?,
  val boseProductId: String?
) {

  /**
   * Used to ensure our database entry is populated with all required details;
   * returns null if any of them is missing or the peer id is not positive.
   */
  fun toHearProductCachedItem(): HearProductCachedItem? = try {
    // Each require smart-casts its field to non-null, which the constructor call relies on.
    require(bmapIdentifier != null)
    require(name != null)
    require(peerId != null)
    require(peerId > 0)
    require(timestamp != null)
    require(boseProductId != null)
    HearProductCachedItem(bmapIdentifier, name, peerId, timestamp, boseProductId)
  } catch (e: java.lang.Exception) {
    // A failed require throws IllegalArgumentException, so incomplete or non-positive-peer rows
    // become null.
    null
  }
}
