package com.tellalin.composite_product.models

/**
 * Exception thrown when composite command is given with no devices contained within.
 */
class EmptyCompositeDeviceListException :
    Exception("Failed to run command because the list of contained devices was empty.")
