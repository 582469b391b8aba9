/*
 * Defines the help screen fragment tags as singleton objects; ConnectionFlow only groups the two
 * connection step tags and is not itself a HelpTag.
 */
package com.tellalin.bosehear.help

import com.tellalin.bosehear.onboarding.FragmentTag
import java.io.Serializable

sealed class HelpTag: FragmentTag(), Serializable {

    object ContactUsHelpTag : HelpTag()

    object OwnersManualHelpTag : HelpTag()

    object ConnectionFlow {

        object IndyConnectionHelpStep1Tag : HelpTag()

        object IndyConnectionHelpStep2Tag : HelpTag()
    }
}
