/*
 * Shows the user's saved routines in a list, sends non-premium users to the premium screen when
 * they add a routine or open a premium one, and opens the reminder editor for the rest. After the
 * editor returns, the list is reloaded from RoutineManager. Toggling a routine saves it, reloads
 * the list and refreshes NotificationsHelper. The adapter, the unlock button label and the "not
 * working" banner all read AppSettings.isPremium or NotificationsHelper at the time they are
 * filled. On Android 13 and later the screen asks for the notification permission at startup.
 */
package com.velmerel.view.menu.reminders

import app.common.util.logScreenEvent
import app.common.util.logScreenAction
import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.Intent
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.TIRAMISU
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import app.base.BaseActivity
import com.velmerel.model.Routine
import com.velmerel.motivation.R
import com.velmerel.utils.hide
import com.velmerel.utils.show
import com.velmerel.view.premium.PremiumActivity
import jg.ActivityExitHelper
import jg.AudioUtils
import app.util.IntentExtras
import jg.LazyFactory
import lg.SpacingItemDecoration
import databinding.ActivityRoutinesBinding
import vh.RoutinesAdapter
import vh.RoutinesAdapter.Action
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppSettings
import zf.NotificationsHelper
import zf.RoutineManager

class RoutinesActivity : BaseActivity() {
    private val binding by LazyFactory.create { ActivityRoutinesBinding.inflate(layoutInflater) }
    private var adapter: RoutinesAdapter? = null

    /**
     * Launchers are registered as field initializers because registerForActivityResult must be
     * called before the activity reaches STARTED. Notifications are refreshed only when the
     * permission is granted; a denial does nothing.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                NotificationsHelper.refresh(this)
            }
        }

    /**
     * This runs on every repopulate, so the banner is shown again whenever
     * NotificationsHelper.isWorking turns false.
     */
    private fun updateEmptyState() {
        if (!NotificationsHelper.isWorking(this)) {
            show(binding.linearNotWorking)
        } else {
            hide(binding.linearNotWorking)
        }
    }

    /**
     * The whole list is rebuilt from RoutineManager on each call. If the adapter is still null,
     * submitList is skipped without error.
     */
    private fun populateRoutines() {
        updateEmptyState()
        val items = RoutineManager.getRoutines().map { it.toRoutineItem() }
        adapter?.submitList(items)
        binding.unlockButton.text =
            getString(if (AppSettings.isPremium()) R.string.reminders_add else R.string.reminders_unlock)
    }

    private fun startPremiumActivity() {
        val intent = Intent(this, PremiumActivity::class.java)
        intent.putExtra(IntentExtras.PREMIUM_SOURCE, "Reminders")
        premiumLauncher.launch(intent)
    }

    /**
     * The result code is not checked, so every return from the editor reloads the list, logs the
     * event and shows the toast.
     */
    private val reminderLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            populateRoutines()

            Analytics.logEvent("Show reminders scheduled HUD")
            Toast.makeText(
                applicationContext,
                getString(R.string.reminder_manager_reminder_scheduled_title),
                Toast.LENGTH_SHORT
            ).show()
        }

    /**
     * On return from the premium screen, only the adapter's premium flag is read again. The unlock
     * button label keeps its value until the next populateRoutines call.
     */
    private val premiumLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            adapter?.isPremium = AppSettings.isPremium()
        }

    /**
     * With no routine given, the editor receives a new one from
     * RoutineManager.createDefaultRoutine. The intent goes through AudioUtils.unlockRewardedAd
     * together with reminderLauncher.
     */
    private fun openReminder(routine: Routine? = null) {
        val intent = Intent(this, ReminderActivity::class.java)
        intent.putExtra(IntentExtras.ROUTINE, routine ?: RoutineManager.createDefaultRoutine())
        AudioUtils.unlockRewardedAd(reminderLauncher, this, intent)
    }

    private fun setupRecycler() {
        // The premium state is read once when the adapter is built. Each callback reads it again,
        // so a purchase made in between still opens the routine.
        adapter = RoutinesAdapter(AppSettings.isPremium()) { action ->
            when (action) {
                is Action.OpenRoutine -> {
                    if (!AppSettings.isPremium() && action.routine.isPremium) {
                        startPremiumActivity()
                    } else {
                        openReminder(action.routine)
                    }
                }

                is Action.ToggleDay -> {
                    // The change is saved first so that the reload shows it. Notifications are
                    // then refreshed so the schedule matches the saved state.
                    RoutineManager.setRoutineEnabled(action.routine, action.enabled)
                    populateRoutines()
                    NotificationsHelper.refresh(this)
                }

                is Action.Add -> {
                    if (!AppSettings.isPremium()) {
                        startPremiumActivity()
                    } else {
                        openReminder()
                    }
                }
            }
        }
        binding.recyclerRoutines.adapter = adapter

        binding.recyclerRoutines.addItemDecoration(
            SpacingItemDecoration(spacing = resources.getDimensionPixelOffset(R.dimen.size_04))
        )
    }

    private fun setupClickListeners() {
        // The system back action logs a screen event, while the on-screen back button logs a
        // screen action.
        onBackPressedDispatcher.addCallback {
            this@RoutinesActivity.logScreenEvent()
            closeScreen()
        }
        binding.backButton.setOnClickListener(::onBackClicked)
        binding.addButton.setOnClickListener(::onAddRoutineClicked)
        binding.unlockButton.setOnClickListener(::onUnlockClicked)
        binding.linearNotWorking.setOnClickListener(::onInfoClicked)
    }

    private fun onBackClicked(view: View) {
        this.logScreenAction()
        closeScreen()
    }

    private fun onAddRoutineClicked(view: View) {
        if (!AppSettings.isPremium()) {
            startPremiumActivity()
        } else {
            openReminder()
        }
    }

    private fun onUnlockClicked(view: View) {
        if (!AppSettings.isPremium()) {
            startPremiumActivity()
        } else {
            openReminder()
        }
    }

    private fun onInfoClicked(view: View) {
        startActivity(Intent(this, RemindersInformationActivity::class.java))
        applyScreenTransition()
    }

    private fun Routine.toRoutineItem(): RoutinesAdapter.Item.RoutineItem {
        return RoutinesAdapter.Item.RoutineItem(this)
    }

    /**
     * setupRecycler must run before populateRoutines; otherwise the adapter is null and the first
     * list is dropped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.logEvent("Edit Reminder View")
        Analytics.logEvent("Reminders Screen - Viewed")

        setupRecycler()
        setupClickListeners()
        populateRoutines()

        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older
        // versions skip the request.
        if (SDK_INT >= TIRAMISU) {
            if (!AudioUtils.hasPermission(this, POST_NOTIFICATIONS)) {
                notificationPermissionLauncher.launch(POST_NOTIFICATIONS)
            }
        }
    }
}
