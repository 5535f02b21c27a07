/*
 * Reminder troubleshooting screen that checks battery optimization, the exact-alarm permission on
 * Android 12 and later, and whether notifications are enabled. It shows a checklist section for
 * each check that fails and logs these states as one analytics event. Each button logs its own
 * event, opens a system settings page or the notifications FAQ and then closes this screen. The
 * checks run once in onCreate, so they reflect the state at the moment the screen opens.
 */
package com.velmerel.view.menu.reminders

import app.common.util.logScreenEvent
import android.app.AlarmManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import androidx.activity.addCallback
import androidx.core.app.NotificationManagerCompat
import app.base.BaseActivity
import com.velmerel.motivation.R
import com.velmerel.utils.show
import com.velmerel.view.menu.FaqNotifications
import app.common.util.logScreenAction
import databinding.ActivityRemindersInformationBinding
import com.velmerel.managers.Analytics
import com.velmerel.managers.RemindersManager

class RemindersInformationActivity : BaseActivity() {
    private val binding by lazy { ActivityRemindersInformationBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setupListeners()

        // Status is computed only here, with no refresh on resume.
        updateStatus()

        // Agregamos al log el estado de las configuraciones
        logDiagnostics()
    }

    private fun setupListeners() {
        // Back press logs a screen event and calls finish directly, whereas the close button logs
        // an action and goes through closeScreen.
        onBackPressedDispatcher.addCallback {
            this@RemindersInformationActivity.logScreenEvent()
            finish()
        }

        binding.btnClose.setOnClickListener {
            this@RemindersInformationActivity.logScreenAction()
            closeScreen()
        }

        binding.btnBattery.setOnClickListener {
            openBatterySettings()
        }

        binding.btnFaq.setOnClickListener {
            openFaq()
        }

        binding.btnExactAlarm.setOnClickListener {
            // ACTION_REQUEST_SCHEDULE_EXACT_ALARM exists only from API 31, so on older versions a
            // tap does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                openExactAlarmSettings()
            }
        }

        binding.btnNotifications.setOnClickListener {
            openAppSettings()
        }
    }

    /**
     * Verifica el estado de las configuraciones que afectan a las notificaciones
     * y muestra las vistas correspondientes.
     */
    private fun updateStatus() {
        // Modifica el mensaje del step de bateria, agregando el nombre de la aplicacion
        binding.textBatteryStep.text = getString(R.string.battery_optimization_step1, getString(
            R.string.app_name))
        // Si no se ignoran las optimizaciones de bateria se muestra el checklist
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        // Sections are only shown, never hidden, in this method, so their starting visibility
        // comes from the layout.
        val isIgnoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations("com.velmerel.motivation")
        if (!isIgnoringBatteryOptimizations) {
            binding.linearBattery.show()
        }

        // Solo se tiene en cuenta el permiso de alarmas exactas en Android 12 o superior
        // Si no se tienen los permisos se muestra el checklist
        val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
        // The SDK check comes first so canScheduleExactAlarms, an API 31 method, is never reached
        // on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            binding.linearAlarmPermission.visibility = View.VISIBLE
        }

        // Modifica el mensaje de notificaciones, agregando el nombre de la aplicacion
        binding.textNotificationsDisabled.text = getString(R.string.notifications_disabled_info, getString(
            R.string.app_name))
        // Si las notificaciones estan deshabilitadas se muestra el checklist
        val notManager = NotificationManagerCompat.from(this)
        // NotificationManagerCompat answers this on all supported API levels, so no version check
        // is needed here.
        val areNotificationsEnabled = notManager.areNotificationsEnabled()
        if (!areNotificationsEnabled) {
            binding.linearNotifications.show()
        }
    }

    private fun openAppSettings() {
        Analytics.logEvent("Reminders Troubleshooting - Notifications Enabled")
        // The package URI makes the settings app open this app's own details page, where
        // notifications can be turned on.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri: Uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
        closeScreen()
    }

    private fun openBatterySettings() {
        Analytics.logEvent("Reminders Troubleshooting - Battery")
        val intent = Intent()
        // This action opens the general list of battery optimization settings rather than a page
        // for one app.
        intent.action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
        startActivity(intent)
        closeScreen()
    }

    private fun openExactAlarmSettings() {
        Analytics.logEvent("Reminders Troubleshooting - Exact Alarm")
        // Setting the package URI targets this app's exact-alarm toggle.
        val intent = Intent()
            .setAction(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
            .setData(Uri.fromParts("package", packageName, null))

        startActivity(intent)
        closeScreen()
    }

    private fun openFaq() {
        Analytics.logEvent("Reminders Troubleshooting - Faq")
        startActivity(Intent(this, FaqNotifications::class.java))
        closeScreen()
    }

    private fun logDiagnostics() {
        // Boolean results are turned into strings so all three parameter values share one type in
        // the map.
        val params = mapOf(
            "Battery Optimization" to RemindersManager.getBatteryOptimizationStatus(this),
            "Permission Exact Alarm" to RemindersManager.canScheduleExactAlarms(this).toString(),
            "Notifications Enabled" to RemindersManager.areNotificationsEnabled(this).toString()
        )
        Analytics.logEvent("Reminders Troubleshooting", params)
    }
}
