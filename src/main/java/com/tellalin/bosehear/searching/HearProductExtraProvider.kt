package com.tellalin.bosehear.searching

import android.app.Activity
import product.HearProduct

/**
 * Lazy initializer that reads the intent on first access. keyName is used only in the error text.
 */
class HearProductExtraProvider(
    private val activity: Activity,
    private val key: String,
    private val keyName: String
) : Function0<HearProduct> {

    // A missing extra or one of another type is treated the same way
    override fun invoke(): HearProduct {
        return ((activity.intent?.extras?.get(key)) as? HearProduct) ?: throw IllegalArgumentException("Expected extra from key $keyName but no extra was found")
    }
}
