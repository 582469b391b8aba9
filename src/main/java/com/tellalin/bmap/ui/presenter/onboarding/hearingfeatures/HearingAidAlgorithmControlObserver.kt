/*
 * Ties the current hearing product's algorithm control to a lifecycle. After start, once the
 * presenter reports ready, control is switched off. On stop, pending work is cleared and control
 * is switched back on. Each change goes through HearingProductStore with retry, and only the
 * TRAPPER product is acted on. Call register with a lifecycle to attach the observer.
 */
package com.tellalin.bmap.ui.presenter.onboarding.hearingfeatures

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.tellalin.bmap.rx.BluetoothServiceManager
import com.tellalin.bmap.rx.FirmwareManager
import com.tellalin.bmap.rx.HearingProductStore
import com.tellalin.bmap.rx.subscribeWithErrorHandler
import com.tellalin.bmap.rx.withRetry
import com.tellalin.bmap.rx.utils.MockBluetoothHandler
import com.tellalin.bmap.ui.presenter.HearingAidPresenter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import product.HearProduct
import config.BuildConfig
import timber.log.Timber

class HearingAidAlgorithmControlObserver(
    val mockBluetoothHandler: MockBluetoothHandler,
    bluetoothServiceManager: BluetoothServiceManager,
    firmwareManager: FirmwareManager,
    buildConfig: BuildConfig,
) : LifecycleObserver {
    private val presenter: HearingAidPresenter =
        HearingAidPresenter(bluetoothServiceManager)

    private var disposables: CompositeDisposable = CompositeDisposable()

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onStart() {
        disposables.add(
            presenter.whenReady().subscribe(
                { disableAlgorithmControl() },
                { _ -> }
            )
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onStop() {
        // This runs before re-enabling so the enable request added next is not disposed with the
        // rest. Clear also leaves the container usable for the next start.
        disposables.clear()
        setAlgorithmControl(true)
    }

    private fun disableAlgorithmControl() = setAlgorithmControl(false)

    // Only the TRAPPER product supports toggling the algorithm control
    private fun setAlgorithmControl(enabled: Boolean) {
        if (HearingProductStore.currentHearProduct != HearProduct.TRAPPER) {
            return
        }
        disposables.add(
            withRetry(
                HearingProductStore.instance
                    .build { it.setAlgorithmControl(enabled) },
            ).subscribeWithErrorHandler(
                onError = { Timber.e(it, "Error SetGetting algorithm control") },
            ),
        )
    }

    fun register(lifecycle: Lifecycle) = lifecycle.addObserver(this)
}
