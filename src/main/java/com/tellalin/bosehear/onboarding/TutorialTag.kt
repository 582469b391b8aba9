/*
 * Defines a closed set of singleton tags that identify tutorial and help screens, each optionally
 * linked to an AnalyticsScreen entry. Every tag object passes its screen, or null, to the
 * TutorialTag constructor, which stores only that screen's name as screenTagResId. The tags are
 * grouped under three holder objects, Onboarding, ConnectionTips and ConnectionFlow, and those
 * holders are not tags themselves. Because TutorialTag extends FragmentTag and is Serializable, a
 * tag can be used where a FragmentTag is expected and can be stored wherever Serializable values
 * are accepted.
 */
package com.tellalin.bosehear.onboarding

import java.io.Serializable
import analytics.AnalyticsScreen

/**
 * Being sealed, the Kotlin compiler knows every subclass, so a when over TutorialTag can be
 * exhaustive without an else branch. The constructor parameter defaults to null, so a subclass
 * that omits it gets no screen id.
 */
sealed class TutorialTag(analyticsScreen: AnalyticsScreen? = null) : FragmentTag(), Serializable {
    /**
     * Set once at construction and never changed afterwards. It is null whenever no screen is
     * passed; for example, InteractiveTutorialCompleteTag yields null. Its declared Int? type
     * means AnalyticsScreen's name is read here as an Int.
     */
    val screenTagResId: Int? = analyticsScreen?.name

    /**
     * A plain namespace object that does not extend TutorialTag, so callers refer to a tag by its
     * full path, such as TutorialTag.Onboarding.WearStep1Tag.
     */
    object Onboarding {
        object ChangingEartipSizeTag : TutorialTag(AnalyticsScreen.Onboarding.Wear.ChangingEartipSize)
        object EartipsStep2Tag : TutorialTag(AnalyticsScreen.Onboarding.Eartips.EartipsStep2)
        object EartipsStep3Tag : TutorialTag(AnalyticsScreen.Onboarding.Eartips.EartipsStep3)
        object EartipsStep4Tag : TutorialTag(AnalyticsScreen.Onboarding.Eartips.EartipsStep4)
        object EartipsStep5Tag : TutorialTag(AnalyticsScreen.Onboarding.Eartips.EartipsStep5)
        object IndyChangingEartipsType : TutorialTag(AnalyticsScreen.Onboarding.Eartips.IndyChangingEartipsType)
        object IndyChangingEartipsSize : TutorialTag(AnalyticsScreen.Onboarding.Eartips.IndyChangingEartipsSize)

        object BatteryReplacementStep1Tag :
            TutorialTag(AnalyticsScreen.Onboarding.BatteryReplacement.BatteryReplacementStep1)

        object BatteryReplacementStep2Tag :
            TutorialTag(AnalyticsScreen.Onboarding.BatteryReplacement.BatteryReplacementStep2)

        object BatteryReplacementStep3Tag :
            TutorialTag(AnalyticsScreen.Onboarding.BatteryReplacement.BatteryReplacementStep3)

        object BatteryReplacementStep4Tag :
            TutorialTag(AnalyticsScreen.Onboarding.BatteryReplacement.BatteryReplacementStep4)

        object WearHelpCompleteTag :
            TutorialTag(AnalyticsScreen.Onboarding.Wear.WearHelpComplete)

        /**
         * Passing null explicitly has the same effect as using the default, so this tag has no
         * screen id.
         */
        object InteractiveTutorialCompleteTag : TutorialTag(null)

        // PRODUCT MAINTENANCE
        object ProductMaintenanceTag :
            TutorialTag(AnalyticsScreen.Onboarding.ProductMaintenance.ProductMaintenance)

        object ProductMaintenanceStep1Tag :
            TutorialTag(AnalyticsScreen.Onboarding.ProductMaintenance.ProductMaintenanceStep1)

        /**
         * Has no screen id, while the Indy2 variant below has one. The two are separate
         * singletons, so equality checks never confuse them.
         */
        object ProductMaintenanceStep2Tag :
            TutorialTag(null)

        object ProductMaintenanceStep2TagIndy2 :
            TutorialTag(AnalyticsScreen.Onboarding.ProductMaintenance.ProductMaintenanceStep2TagIndy2)

        object ProductMaintenanceStep3Tag :
            TutorialTag(AnalyticsScreen.Onboarding.ProductMaintenance.ProductMaintenanceStep3)

        /**
         * This step carries a screen, while ProductMaintenanceTutorialStep5Tag below passes null.
         * A lookup by screenTagResId therefore finds only this one of the two.
         */
        object ProductMaintenanceStep5Tag :
            TutorialTag(AnalyticsScreen.Onboarding.ProductMaintenance.ProductMaintenanceStep5)

        object ProductMaintenanceTutorialStep5Tag :
            TutorialTag(null)

        // WEAR HELP
        object WearHelpTag :
            TutorialTag(AnalyticsScreen.Onboarding.Wear.WearHelp)
        /**
         * Each wear step maps to its own AnalyticsScreen.Onboarding.Wear entry, so every step
         * reports a separate screen id.
         */
        object WearStep1Tag : TutorialTag(AnalyticsScreen.Onboarding.Wear.WearStep1)
        object WearStep2Tag : TutorialTag(AnalyticsScreen.Onboarding.Wear.WearStep2)
        object WearStep3Tag : TutorialTag(AnalyticsScreen.Onboarding.Wear.WearStep3)
        object WearStep4Tag : TutorialTag(AnalyticsScreen.Onboarding.Wear.WearStep4)
        object WearStep5Tag : TutorialTag(AnalyticsScreen.Onboarding.Wear.WearStep5)
        object WearStep6Tag : TutorialTag(AnalyticsScreen.Onboarding.Wear.WearStep6)
        object WearStep7Tag : TutorialTag(AnalyticsScreen.Onboarding.Wear.WearStep7)

        // CABLE FIT
        object CableFitMeasuringCableSizeTag :
            TutorialTag(AnalyticsScreen.Onboarding.CableFit.CableFitMeasuringCableSize)
        /**
         * Each cable-fit step passes a separate AnalyticsScreen.Onboarding.CableFit entry, from
         * the measuring screen through step 8.
         */
        object CableFitStep1Tag : TutorialTag(AnalyticsScreen.Onboarding.CableFit.CableFitStep1)
        object CableFitStep2Tag : TutorialTag(AnalyticsScreen.Onboarding.CableFit.CableFitStep2)
        object CableFitStep3Tag : TutorialTag(AnalyticsScreen.Onboarding.CableFit.CableFitStep3)
        object CableFitStep4Tag : TutorialTag(AnalyticsScreen.Onboarding.CableFit.CableFitStep4)
        object CableFitStep5Tag : TutorialTag(AnalyticsScreen.Onboarding.CableFit.CableFitStep5)
        object CableFitStep6Tag : TutorialTag(AnalyticsScreen.Onboarding.CableFit.CableFitStep6)
        object CableFitStep7Tag : TutorialTag(AnalyticsScreen.Onboarding.CableFit.CableFitStep7)
        object CableFitStep8Tag : TutorialTag(AnalyticsScreen.Onboarding.CableFit.CableFitStep8)

        // NEW USER TIPS
        object NewUserTipsStep1Tag : TutorialTag(AnalyticsScreen.Onboarding.NewUserTips.NewUserTipsStep1)
        /**
         * The new-user-tips steps follow the same pattern, one
         * AnalyticsScreen.Onboarding.NewUserTips entry per step.
         */
        object NewUserTipsStep2Tag : TutorialTag(AnalyticsScreen.Onboarding.NewUserTips.NewUserTipsStep2)
        object NewUserTipsStep3Tag : TutorialTag(AnalyticsScreen.Onboarding.NewUserTips.NewUserTipsStep3)

        // HEARING AID TUTORIAL
        object InteractiveTutorialStep1Tag : TutorialTag(AnalyticsScreen.Onboarding.HearingAid.InteractiveTutorialStep1)
        object InteractiveTutorialStep2Tag : TutorialTag(AnalyticsScreen.Onboarding.HearingAid.InteractiveTutorialStep2)

        /**
         * Unlike the hearing-aid tags around it, this one passes null, so its screenTagResId is
         * null.
         */
        object HearingFocusDifferentTag : TutorialTag(null)

        object HearingFeaturesWorldVolumeTag : TutorialTag(AnalyticsScreen.Onboarding.HearingAid.HearingFeaturesWorldVolume)

        /**
         * The ready-to-continue tags are separate objects from their base feature tags, so each
         * reports its own screen entry.
         */
        object HearingFeaturesWorldVolumeReadyToContinueTag : TutorialTag(AnalyticsScreen.Onboarding.HearingAid.HearingFeaturesWorldVolumeReadyToContinue)

        object HearingFeaturesBassTag : TutorialTag(AnalyticsScreen.Onboarding.HearingAid.HearingFeaturesBass)

        object HearingFeaturesBassReadyToContinueTag : TutorialTag(AnalyticsScreen.Onboarding.HearingAid.HearingFeaturesBassReadyToContinue)

        object HearingAidFeaturesTag : TutorialTag(AnalyticsScreen.Onboarding.HearingAid.HearingAidFeatures)

        object HearingAidFocusStep1Tag : TutorialTag(AnalyticsScreen.Onboarding.HearingAid.HearingAidFocusStep1)

        /**
         * The focus interactive tutorial has its own tag, followed by separate tags for Front1,
         * Front2 and Done, each with its own screen entry.
         */
        object HearingAidFocusInteractiveTutorialTag : TutorialTag(AnalyticsScreen.Onboarding.HearingAid.HearingAidFocusInteractiveTutorial)

        object HearingAidFocusInteractiveTutorialFront1Tag : TutorialTag(AnalyticsScreen.Onboarding.HearingAid.HearingAidFocusInteractiveTutorialFront1)

        object HearingAidFocusInteractiveTutorialFront2Tag : TutorialTag(AnalyticsScreen.Onboarding.HearingAid.HearingAidFocusInteractiveTutorialFront2)

        object HearingAidFocusInteractiveTutorialDoneTag : TutorialTag(AnalyticsScreen.Onboarding.HearingAid.HearingAidFocusInteractiveTutorialDone)
    }

    /**
     * Another holder object that is not a tag itself. Its single tag passes null.
     */
    object ConnectionTips {
        object DontSeeTag : TutorialTag(null)
    }

    /**
     * All seven tags in this group pass null, so screenTagResId is null for each of them.
     */
    object ConnectionFlow {
        object IndyConnectionBatteryHelpStep1Tag : TutorialTag(null)
        object IndyConnectionBatteryHelpStep2Tag : TutorialTag(null)
        object IndyConnectionBatteryHelpStep3Tag : TutorialTag(null)
        object IndyConnectionBatteryHelpStep4Tag : TutorialTag(null)
        object Indy2PairingHelpStep1Tag : TutorialTag(null)
        object Indy2PairingHelpStep2Tag : TutorialTag(null)
        object Indy2PairingHelpStep3Tag : TutorialTag(null)
    }
}
