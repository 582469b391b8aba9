/*
 * Resumes onboarding at a saved checkpoint. The presenter supplies the product and checkpoint, and
 * the component's checkpoint mapper turns them into the next Intent, which is started before this
 * screen closes. The component is built lazily from the UI and Bluetooth components, this activity
 * and a ResumeModule, and it also supplies the presenter in onCreate. Initial connection values
 * come from the launch intent and go unchanged to the mapper. Button presses and back presses go
 * to the presenter, whose callbacks finish the activity with 4001, 4002 or 400.
 */
package com.tellalin.bosehear.onboarding.resume

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import a5.ComponentFactory
import b4.OnboardingCheckpoint
import b5.ActivityOnboardingResumeBinding
import e1.BluetoothComponentFactory
import e5.BasePresenterActivity
import q5.OnboardingResumePresenter
import r5.OnboardingResumeComponent
import r5.OnboardingResumeComponentFactory
import u2.InitialConnectionValues
import w4.AnalyticsScreen
import y5.HearProduct

internal class OnboardingResumeActivity :
    BasePresenterActivity<OnboardingResumePresenter>(),
    OnboardingResumePresenter.View {

    companion object {
        fun createIntent(
            context: Context,
            initialConnectionValues: InitialConnectionValues?
        ): Intent {
            // The extra uses the same key that initialConnectionValues reads back, so a null value
            // reads back as null.
            return Intent(context, OnboardingResumeActivity::class.java)
                .putExtra("_initial_connection_values_key_", initialConnectionValues)
        }
    }

    private lateinit var binding: ActivityOnboardingResumeBinding
    /**
     * Built on first access, which onCreate triggers through getPresenter; navigateToCheckpoint
     * later reuses the same instance for its mapper.
     */
    private val onboardingResumeComponent: OnboardingResumeComponent by lazy {
        OnboardingResumeComponentFactory
            .builder()
            .build(
                ComponentFactory.uiComponentOf(this),
                BluetoothComponentFactory.bluetoothComponentOf(this),
                this,
                ResumeModule()
            )
    }
    private val initialConnectionValues: InitialConnectionValues? by lazy {
        // The as? cast yields null when there is no intent, no extra, or an extra of another type,
        // instead of throwing.
        intent?.extras?.get("_initial_connection_values_key_") as? InitialConnectionValues
    }

    override fun onInitialConnectionValuesLoaded(
        initialConnectionValues: InitialConnectionValues
    ) = Unit

    override fun showProductImage(hearProduct: HearProduct) {
        binding.productImage.setImageResource(hearProduct.productImage)
    }

    override fun navigateToCheckpoint(
        hearProduct: HearProduct,
        checkpoint: OnboardingCheckpoint
    ) {
        // When the mapper returns null, the presenter handles it through onCheckpointUnavailable
        // and the activity stays open.
        onboardingResumeComponent
            .getCheckpointMapper()
            .map(
                this,
                hearProduct,
                checkpoint,
                initialConnectionValues
            )?.let {
                startNextAndFinish(it)
            } ?: run {
            presenter.onCheckpointUnavailable()
        }
    }

    override fun onCompleted() {
        // Result code read by the caller to open the controls screen
        setResult(4002)
        // A cross-fade replaces the default animation for this finish.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }

    override fun onAbort() {
        // The result 400 differs from 4001 and 4002, so the caller can tell an abort from the
        // other two outcomes.
        setResult(400)
        finish()
    }

    /**
     * super is not called, so the system does not close the screen on back; the presenter decides
     * what happens.
     */
    override fun onBackPressed() {
        presenter.onBack()
    }

    private fun onPrimaryButtonClicked(view: View) {
        presenter.onPrimaryAction()
    }

    private fun onSecondaryButtonClicked(view: View) {
        presenter.onSecondaryAction()
    }

    private fun startNextAndFinish(intent: Intent) {
        // Result code read by the caller when onboarding continues at a checkpoint
        setResult(4001)
        // The result is set before the next screen starts, so the caller receives 4001 when this
        // activity closes.
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOnboardingResumeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // binding is assigned before the presenter is attached because showProductImage writes to
        // it.
        setPresenter(onboardingResumeComponent.getPresenter())

        binding.primaryButton.setOnClickListener(::onPrimaryButtonClicked)
        binding.secondaryButton.setOnClickListener(::onSecondaryButtonClicked)
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, so returning to the screen counts again.
        analytics.track(AnalyticsScreen.OnboardingResume.screenName)
    }
}
