/*
 * Runs a started, unbound Android service that hosts a DataCollectionPresenter for as long as the
 * service lives. The presenter is attached in onCreate and detached in onDestroy. While attached,
 * it calls back through the View methods to post or cancel work on the main thread, pause, check
 * the background state and stop the service. It is built lazily from the app component's analytics
 * objects and the Bluetooth, firmware and build config members inherited from BaseService.
 */
package com.tellalin.bosehear.analytics

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.tellalin.bmap.rx.service.BaseService
import com.tellalin.bmap.rx.utils.RxSchedulerProvider
import com.tellalin.bosehear.utils.DelayUtil
import d5.AppComponent
import n2.BackgroundAware
import w4.DataCollectionPresenter

class DeviceDataCollectionService : BaseService(), DataCollectionPresenter.View {

    companion object {
        /**
         * Uses an explicit intent and returns whatever startService returns, which can be null.
         */
        fun start(context: Context): ComponentName? {
            val intent = Intent(context, DeviceDataCollectionService::class.java)
            return context.startService(intent)
        }
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Built on first access, which is presenter.attach() in onCreate after super.onCreate, so this
     * service's Context and the BaseService members exist by then.
     */
    private val presenter by lazy {
        DataCollectionPresenter(
            analytics = AppComponent.of(this).analytics,
            flagRepository = AppComponent.of(this).analyticsFlagRepository,
            view = this,
            schedulerProvider = RxSchedulerProvider,
            serviceManager = bluetoothServiceManager,
            firmwareManager = firmwareManager,
            buildConfig = buildConfig
        )
    }

    /**
     * True only when the application context implements BackgroundAware and isInBackground()
     * returns false; any other context gives false.
     */
    override fun isBackgroundAllowed(): Boolean =
        (applicationContext as? BackgroundAware)?.isInBackground()?.not() ?: false

    override fun stop() {
        stopSelf()
    }

    /**
     * postDelayed and removeCallbacks share one main-looper handler, so removeCallbacks cancels
     * only runnables posted through this postDelayed.
     */
    override fun postDelayed(runnable: Runnable, delay: Long) {
        mainHandler.postDelayed(runnable, delay)
    }

    override fun removeCallbacks(runnable: Runnable) {
        mainHandler.removeCallbacks(runnable)
    }

    override fun delay(delay: Long) {
        DelayUtil.pause(delay)
    }

    override fun onCreate() {
        super.onCreate()
        presenter.attach()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * START_NOT_STICKY means the system does not recreate the service after killing it unless new
     * start intents are pending; the intent itself is ignored.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        return Service.START_NOT_STICKY
    }

}
