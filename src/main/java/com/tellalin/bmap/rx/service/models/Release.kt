package com.tellalin.bmap.rx.service.models

import ha.a_2

/**
 * Defaults let a record lacking any named key still be built.
 */
data class Release(
    @a_2(name = "HTTPHOST")
    val host: String = "",
    @a_2(name = "LANGUAGES")
    val languages: String = "",
    @a_2(name = "REVISION")
    val revision: String = "",
    @a_2(name = "URLPATH")
    val path: String = "",
    @a_2(name = "IMAGE")
    val images: List<Image> = emptyList(),
)
