package com.tellalin.bosehear.searching

import android.app.Activity

/**
 * Intended as a lazy initializer that reads the intent on first access. keyName appears only in
 * the error message.
 */
class HelpScreenExtraProvider(
    private val activity: Activity,
    private val key: String,
    private val keyName: String
) : Function0<IndyConnectionHelpActivity.HelpScreen> {

    // A missing extra or one of another type is treated the same way
    override fun invoke(): IndyConnectionHelpActivity.HelpScreen {
        return ((activity.intent?.extras?.get(key)) as? IndyConnectionHelpActivity.HelpScreen) ?: throw IllegalArgumentException("Expected extra from key $keyName but no extra was found")
    }
}
