package com.tellalin.bmap.rx.service.models

/**
 * The lookup response's RRA entry; LookupJsonResponse builds its default with no arguments.
 */
class RRA
