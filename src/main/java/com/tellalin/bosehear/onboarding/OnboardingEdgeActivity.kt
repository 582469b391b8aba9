/*
 * Shows one of two fixed onboarding steps, the welcome screen or the completion screen, picked by
 * an OnboardingEdge value carried in the launching intent. intentFor packs that value and the
 * optional connection values into extras, and lazy properties read them back. onCreate binds the
 * views, builds the presenter, and then fills the media, texts and button from the step's resource
 * ids. The continue and back actions are lambdas stored on each enum constant, so each step's
 * navigation lives in the enum and not in the activity.
 */
package com.tellalin.bosehear.onboarding

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView
import androidx.annotation.AnimRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Optional
import com.tellalin.bmap.service.BluetoothServiceManager
import com.tellalin.bmap.service.DeviceManager
import com.tellalin.bmap.service.FirmwareManager
import com.tellalin.bmap.service.connection.InitialConnectionValues
import com.tellalin.bmap.service.rx.AppSchedulers
import com.tellalin.bmap.service.settings.AppSettings
import com.tellalin.bmap.service.subscribeSafely
import com.tellalin.bmap.ui.presenter.DeviceSessionCleaner
import com.tellalin.bmap.ui.presenter.onboarding.OnboardingEdgeContract
import com.tellalin.bmap.ui.presenter.onboarding.OnboardingEdgePresenter
import com.tellalin.bosehear.R
import com.tellalin.bosehear.base.PresenterActivity
import com.tellalin.bosehear.carousel.CarouselActivity
import com.tellalin.bosehear.config.BuildConfiguration
import com.tellalin.bosehear.home.ConnectedToHeadphoneActivity
import com.tellalin.bosehear.onboarding.wear.OnboardingWearHelpActivity
import com.tellalin.bosehear.productselection.ProductSelectionActivity
import com.tellalin.composite_product.models.extensions.performOnConnectedDevice
import feature.flag.core.Feature
import feature.flag.core.FeatureFlags
import logging.core.Logger

class OnboardingEdgeActivity : PresenterActivity<OnboardingEdgePresenter>(), OnboardingEdgeContract.View {

    companion object {
        private const val INITIAL_CONNECTION_VALUES_EXTRA_KEY =
                "_initial_connection_values_key_"
        private const val ONBOARDING_EDGE_EXTRA_KEY = "_onboarding_edge_key_"


        /**
         * Uses the same keys that the lazy properties read. A null initialConnectionValues is
         * allowed and reads back as null.
         */
        fun intentFor(
                context: Context,
                initialConnectionValues: InitialConnectionValues?,
                onboardingEdge: OnboardingEdge): Intent =
                Intent(context, OnboardingEdgeActivity::class.java)
                        .putExtra(INITIAL_CONNECTION_VALUES_EXTRA_KEY, initialConnectionValues)
                        .putExtra(ONBOARDING_EDGE_EXTRA_KEY, onboardingEdge)
    }

    //region Views
    @BindView(R.id.onboarding_video)
    internal lateinit var onboardingVideo: VideoView

    @BindView(R.id.onboarding_image)
    internal lateinit var onboardingImage: ImageView

    @BindView(R.id.onboarding_sub_image)
    internal lateinit var onboardingSubImage: ImageView

    @BindView(R.id.title_text)
    internal lateinit var titleText: TextView

    @BindView(R.id.description_text)
    internal lateinit var descriptionText: TextView

    @BindView(R.id.continue_button)
    internal lateinit var continueButton: Button
    //endregion Views

    //region Props (intent extras)
    private val initialConnectionValues: InitialConnectionValues? by lazy {
        // The safe cast gives null when the extra is absent or of another type, so the screen
        // works without connection values.
        intent?.extras?.get(INITIAL_CONNECTION_VALUES_EXTRA_KEY) as? InitialConnectionValues
    }
    //endregion

    //region Props (intent extras)
    private val onboardingEdge: OnboardingEdge by lazy {
        // The step is required: its first access, in onCreate, throws IllegalArgumentException if
        // the extra is missing, so the activity fails at launch.
        intent?.extras?.get(ONBOARDING_EDGE_EXTRA_KEY) as? OnboardingEdge
                ?: throw IllegalArgumentException(
                        "Expected extra from key $ONBOARDING_EDGE_EXTRA_KEY but no extra was found")
    }
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding_start)
        // Binding must come before any view is touched below; otherwise the lateinit view fields
        // throw when read.
        ButterKnife.bind(this)

        // The Bluetooth, firmware and build-configuration members are inherited, and the same
        // members are later passed to the step's back lambda. The presenter is handed to the
        // continue lambda.
        setPresenter(
            OnboardingEdgePresenter(
                this,
                PresenterActivity.Navigator(),
                AppSchedulers,
                bluetoothServiceManager,
                firmwareManager,
                buildConfig,
                AppSettings.getInstance()
            )
        )

        // ONBOARDING_START sets isVideoMedia to false and shows a static image. ONBOARDING_END
        // keeps the default true, so it hides the image and plays its raw video instead.
        if (onboardingEdge.isVideoMedia){
            onboardingImage.visibility = View.GONE
            onboardingVideo.visibility = View.VISIBLE
            startOnboardingVideo()
        } else {
            onboardingImage.setImageResource(onboardingEdge.onboardingImage)
        }
        onboardingSubImage.setImageResource(onboardingEdge.onboardingSubImage)

        titleText.setText(onboardingEdge.title)
        descriptionText.setText(onboardingEdge.message)
        continueButton.setText(onboardingEdge.continueText)
        // The button's accessibility label uses the same string resource as its visible text.
        continueButton.contentDescription = getString(onboardingEdge.continueText)

        continueButton.setOnClickListener {
            // The step lambda builds the next screen's intent. For ONBOARDING_END, the flags on
            // that intent clear the current task, so this screen is not left behind it.
            startActivity(onboardingEdge.onContinueClick(
                this,
                initialConnectionValues,
                presenter
            ))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    private fun startOnboardingVideo(){

        val mediaController = MediaController(this)
        mediaController.setAnchorView(onboardingVideo)
        // Builds an android.resource URI from the app package and the step's raw resource id,
        // which VideoView can open as local media.
        val path = "android.resource://$packageName/${onboardingEdge.onboardingVideo}"
        val video = Uri.parse(path)
        onboardingVideo.setVideoURI(video)
        onboardingVideo.requestFocus()
        onboardingVideo.start()
        // Looping is set on the MediaPlayer handed to the prepared callback, because that player
        // only exists once preparation finishes. Calling start before registering the listener
        // still works, since preparation is asynchronous.
        onboardingVideo.setOnPreparedListener {
            it.isLooping = true
        }
    }

    @OnClick(R.id.button_back)
    @Optional
    fun onUIBackButtonClicked() {
        onBackPressed()
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // The step's own back action runs first. The default is a no-op, and only ONBOARDING_START
        // supplies one. After it, the normal back handling finishes this activity.
        onboardingEdge.onBackPressed(this,
                bluetoothServiceManager,
                firmwareManager,
                buildConfig)

        super.onBackPressed()
        // An enter animation of 0 means none. Only the exit animation varies per step.
        overridePendingTransition(0, onboardingEdge.onBackPressedExitAnimation)
    }

    override fun showInfoDialog() {
        showDialog(3, null)
    }

    /**
     * Reads the same AppSettings singleton that was passed to the presenter.
     */
    override fun isSettingEnabled(): Boolean = AppSettings.getInstance().isSettingEnabled()

    override fun onInitialConnectionValuesLoaded(initialConnectionValues: InitialConnectionValues) {
    }

    /**
     * Each constant bundles the screen's resources with two callbacks. isVideoMedia defaults to
     * true, onboardingVideo defaults to null, and onBackPressed defaults to doing nothing.
     * ONBOARDING_END relies on these defaults: it plays a video, keeps the default back behaviour,
     * leaves by sliding right, and its continue button opens the connected-headphone screen with
     * the presets from the connection values, if any.
     */
    enum class OnboardingEdge(
        var isVideoMedia: Boolean = true,
        @RawRes val onboardingVideo: Int? = null,
        val onboardingImage: Int,
        val onboardingSubImage: Int,
        @StringRes val title: Int,
        @StringRes val message: Int,
        @StringRes var continueText: Int,
        val onContinueClick: (
            context: Context,
            initialConnectionValues: InitialConnectionValues?,
            presenter: OnboardingEdgePresenter) -> Intent,
        val onBackPressed: (
            activity: Activity,
            bluetoothServiceManager: BluetoothServiceManager,
            firmwareManager: FirmwareManager,
            buildConfig: BuildConfiguration,
        ) -> Unit = { _, _, _, _ -> },
        @AnimRes
        val onBackPressedExitAnimation: Int
    ) {
        // The first step. It shows an image, continues to the wear-help flow at its onboarding
        // entry point, and on back tears down the device session.
        ONBOARDING_START(
            isVideoMedia = false,
            onboardingImage = R.drawable.indy_onboarding_intro,
            onboardingSubImage = R.drawable.intro_icon,
            title = R.string.onboarding_welcome_label,
            message = R.string.onboarding_welcome_message,
            continueText = R.string.wear_help_lets_go,
            onContinueClick = { context, initialConnectionValues, _ ->
                OnboardingWearHelpActivity.intentFor(
                    context,
                    initialConnectionValues,
                    WearHelpFlow.Entry.ONBOARDING
                )
            },
            onBackPressed = { activity, bluetoothServiceManager, _, _ ->
                DeviceSessionCleaner(bluetoothServiceManager).clear().subscribe(
                    {
                        // Runs only after the session cleaner completes. The disconnect is
                        // subscribed separately and is not awaited, so navigation below proceeds
                        // at once and a failed disconnect is only logged.
                        DeviceManager.getInstance()
                                .performOnConnectedDevice { it.disconnect() }
                                .subscribeSafely(onError = { Logger.e(it, "Error when disconnecting from device") })
                        // The SHOW_CAROUSEL feature flag decides whether leaving onboarding goes
                        // to the carousel or to product selection.
                        if (FeatureFlags.isEnabled(Feature.SHOW_CAROUSEL)){
                            activity.startActivity(CarouselActivity.intentFor(activity))
                        } else {
                            activity.startActivity(ProductSelectionActivity.intentFor(activity))
                        }
                        // finishAffinity closes this activity and the ones below it in the task
                        // that share its affinity, so pressing back from the new screen does not
                        // return into onboarding.
                        activity.finishAffinity()
                    },
                    {

                    }
                )
            },
            onBackPressedExitAnimation = android.R.anim.fade_out
        ),
        ONBOARDING_END(
            onboardingVideo = R.raw.help_menu,
            onboardingImage = R.drawable.help_menu_v_3,
            onboardingSubImage = R.drawable.circle_check,
            title = R.string.onboarding_complete_label,
            message = R.string.onboarding_complete_message,
            continueText = R.string.goto_homescreen_string,
            onContinueClick = { context, initialConnectionValues, _ ->
                ConnectedToHeadphoneActivity.intentFor(
                    context,
                    initialConnectionValues?.presets
                )
                        .addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        )
            },
            onBackPressedExitAnimation = R.anim.slide_out_right
        )
    }
}
