/*
 * Holds one release record read by Moshi from upper-case JSON keys; every property defaults to an
 * empty value.
 */
package com.tellalin.bmap.rx.service.models

import com.squareup.moshi.Json

data class Release(
    @Json(name = "HTTPHOST")
    val host: String = "",
    @Json(name = "LANGUAGES")
    val languages: String = "",
    @Json(name = "REVISION")
    val revision: String = "",
    @Json(name = "URLPATH")
    val path: String = "",
    @Json(name = "IMAGE")
    val images: List<Image> = emptyList(),
)
