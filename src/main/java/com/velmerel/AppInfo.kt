package com.velmerel

import android.app.Application
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's content database set-up, initialised by App Startup (RoomInitializer). Each install of
 * the bundled content database is reported to the registered listeners.
 */
object AppInfo {
    class InstallReport(
        val source: String,
        val isSuccess: Boolean,
        val error: String?,
        val decodeMs: Long,
        val exportMs: Long,
        val totalMs: Long,
        val attempt: Int,
    )

    private lateinit var application: Application
    private var resetVersionCode = 0
    private var widgetEnabled = false
    private val listeners = CopyOnWriteArrayList<(InstallReport) -> Unit>()

    fun initialize(application: Application, resetVersionCode: Int, widgetEnabled: Boolean) {
        this.application = application
        this.resetVersionCode = resetVersionCode
        this.widgetEnabled = widgetEnabled
    }

    fun register(listener: (InstallReport) -> Unit) {
        listeners += listener
    }
}
