/*
 * Gives Worker subclasses lazily built access to the application and Bluetooth components, and to
 * the managers and build config taken from them. Nothing is created until a getter is first read.
 * Reading bluetoothServiceManager or firmwareManager builds the Bluetooth component, and reading
 * buildConfig builds the application component.
 */
package com.tellalin.bmap.ui.battery

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import application.ApplicationComponent
import application.ComponentFactory
import com.tellalin.bmap.rx.BluetoothServiceManager
import com.tellalin.bmap.rx.FirmwareManager
import bluetooth.BluetoothComponent
import bluetooth.BluetoothComponentFactory
import config.BuildConfig

abstract class BaseWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    private val applicationComponentLazy =
        lazy { ComponentFactory.create(context) }

    val applicationComponent: ApplicationComponent
        get() = applicationComponentLazy.value

    private val bluetoothComponentLazy =
        lazy { BluetoothComponentFactory.create(context) }

    val bluetoothComponent: BluetoothComponent
        get() = bluetoothComponentLazy.value

    /**
     * The lazy wrapper reads the component property once, so every later access returns that same
     * cached manager.
     */
    private val bluetoothServiceManagerLazy =
        lazy { bluetoothComponent.bluetoothServiceManager }
    protected val bluetoothServiceManager: BluetoothServiceManager
        get() = bluetoothServiceManagerLazy.value

    private val firmwareManagerLazy =
        lazy { bluetoothComponent.firmwareManager }
    protected val firmwareManager: FirmwareManager
        get() = firmwareManagerLazy.value

    private val buildConfigLazy = lazy { applicationComponent.buildConfig }
    protected val buildConfig: BuildConfig
        get() = buildConfigLazy.value
}
