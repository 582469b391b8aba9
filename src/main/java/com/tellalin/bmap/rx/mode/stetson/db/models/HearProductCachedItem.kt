/*
 * Holds a cached product entry whose fields are all non-null; toMaybe copies every field into the
 * nullable counterpart unchanged.
 */
package com.tellalin.bmap.rx.mode.stetson.db.models

data class HearProductCachedItem(
  val bmapIdentifier: String,
  val name: String,
  val peerId: Int,
  val timestamp: String,
  val boseProductId: String
) {

  fun toMaybe(): MaybeHearProductCachedItem = MaybeHearProductCachedItem(
    bmapIdentifier, name, peerId, timestamp, boseProductId
  )
}
