/*
 * Groups failures by product key; the first map value becomes the exception's cause.
 */
package com.tellalin.bmap.rx

class CompositeProductException (
  val productExceptions: Map<String, Throwable>
): Exception (productExceptions.values.firstOrNull() )
