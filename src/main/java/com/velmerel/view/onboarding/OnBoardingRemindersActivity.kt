/*
 * Runs the onboarding step where the user picks how many daily reminders to get, their start and
 * end times and a reminder sound, then moves on to the next screen. onCreate registers the
 * listeners, then setupTexts loads the first routine and its sound list, and updateRoutineViews
 * draws them. The shared routine field is edited in place and saved on every seek-bar move and
 * sound change. Picked times return from TimePickerFragment through fragment results keyed "start"
 * or "end". Continue checks the times, asks for notification permission on API 33+, and leads to
 * the widget screen, a settings help dialog or the alert screen.
 */
package com.velmerel.view.onboarding

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar

import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentResultListener

import app.base.BaseActivity

import com.velmerel.model.Routine
import com.velmerel.motivation.R
import com.velmerel.time.TimePickerFragment
import com.velmerel.utils.fadeOut
import com.velmerel.utils.fadeTo

import databinding.OnboardingRemindersBinding

import helpers.AudioUtils
import helpers.ContextExtensions
import app.common.util.DateUtils
import helpers.DeviceInfo

import com.velmerel.managers.Analytics
import managers.NameSettings
import managers.NotificationsHelper
import managers.RoutineManager

import sounds.SoundItem

import ui.OnboardingBinder

import java.util.Calendar

class OnBoardingRemindersActivity : BaseActivity() {
    private val binding by lazy {
        OnboardingRemindersBinding.inflate(layoutInflater)
    }

    /**
     * Registered as a property initializer because activity result launchers must be registered
     * before the activity reaches STARTED. A grant continues the normal flow, and a denial sends
     * the user to the alert screen instead.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (!isGranted) {
                goToAlertScreen()
            } else {
                continueAfterPermission()
            }
        }

    /**
     * Calling finish after startActivity removes this screen from the back stack, so Back on the
     * next screen does not return here.
     */
    private fun goToAlertScreen() {
        val intent = Intent(this, OnboardingRemindersAlertActivity::class.java)
        startActivity(intent)
        animateTransition()
        finish()
    }

    /**
     * Every path that does not end on the alert screen ends here, including an inactive routine
     * and a cancelled help dialog.
     */
    private fun openWidgetActivity() {
        val intent = Intent(this, OnBoardingWidgetActivity::class.java)
        startActivity(intent)
        animateTransition()
        finish()
    }

    /**
     * Assigned in setupTexts, so reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var routine: Routine
    /**
     * Holds at most one preview player, which playSelectedSound and onDestroy both release.
     */
    private var player: MediaPlayer? = null
    private lateinit var sounds: List<SoundItem>
    /**
     * Position in sounds of the selected entry, which the next and previous buttons move.
     */
    private var soundIndex = 1

    /**
     * Ids and names are paired by position, so sounds_names must have at least as many entries as
     * sounds_ids. For example, if routine.sound matches the id at index 3, soundIndex becomes 3.
     * If nothing matches, indexOf gives -1 and the default 1 stays.
     */
    private fun loadSounds() {
        val soundIds = resources.getStringArray(R.array.sounds_ids)
        val soundNames = resources.getStringArray(R.array.sounds_names)
        sounds = soundIds.mapIndexed { i, id ->
            SoundItem(
                id,
                soundNames[i],
                id == routine.sound
            )
        }
        // The label shows the entry matching routine.sound, else the one at index 1, so sounds_ids
        // needs at least two entries or this index is out of range.
        soundIds.indexOf(routine.sound).let { if (it >= 0) soundIndex = it }
        binding.txtSound.text = sounds[soundIndex].name
    }

    private fun setupBackground() {
        binding.imgBackground.apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    /**
     * With no user name the title is a plain string. Otherwise the name is put into a formatted
     * string and parsed as HTML.
     */
    private fun setupTexts() {
        val userName = NameSettings.getUserName()
        binding.txtTitle.text = if (userName.isNullOrEmpty()) {
            getString(R.string.onboarding_reminder_info)
        } else {
            Html.fromHtml(getString(R.string.set_daily_motivation_reminders, userName))
        }

        // first() throws if RoutineManager has no routines. The routine must be assigned before
        // loadSounds, which reads routine.sound.
        routine = RoutineManager.getRoutines().first()
        loadSounds()
        updateRoutineViews(routine)
    }

    /**
     * start selects which bound changes. end is nullable, so the end label is set to null text
     * when there is no end date.
     */
    private fun onTimePicked(hour: Int, min: Int, start: Boolean) {
        if (start) {
            routine.updateStartDate(hour, min)
            binding.txtTimeStart.text = DateUtils.formatDate(routine.start, "HH:mm")
        } else {
            routine.updateEndDate(hour, min)
            binding.txtTimeEnd.text = routine.end?.let { DateUtils.formatDate(it, "HH:mm") }
        }
    }

    private fun onTimeResult(key: String, bundle: Bundle) {
        // A missing bundle key reads as 0, and any key other than "start" is treated as the end
        // time.
        onTimePicked(bundle.getInt("hour"), bundle.getInt("minutes"), key == "start")
    }

    /**
     * Reminders are scheduled only for an active routine. The help dialog appears only on devices
     * that need it, and only until its shown flag is set.
     */
    private fun continueAfterPermission() {
        trackReminderSaved()
        if (routine.isActive) {
            NotificationsHelper.scheduleReminders(applicationContext)

            if (DeviceInfo.needsNotificationHelp() && !NotificationsHelper.isNotificationsHelpShown()) {
                showNotificationsDialog()
            } else {
                openWidgetActivity()
            }
        } else {
            openWidgetActivity()
        }
    }

    private fun trackReminderSaved() {
        // An inactive routine is reported with a count of 0, whatever its number is.
        val reminderCount = if (routine.isActive) routine.number else 0
        Analytics.trackEvent(
            "Onboarding - Reminder Saved",
            mapOf(
                "Count" to reminderCount,
                "Time" to "${routine.startDate} - ${routine.endDate}"
            )
        )
    }

    /**
     * The branches read the field rather than the parameter, and the only caller passes the field
     * itself. With 0 reminders both time rows are dimmed and show "-". With 1, only the start time
     * shows. With 2 or more, both show. A negative number matches no branch.
     */
    private fun updateRoutineViews(routine: Routine) {
        binding.txtRemindersNumber.text = getString(R.string.reminders_number, routine.number)
        if (this.routine.number == 0) {
            binding.relativeTimeStart.fadeTo(250, 0, 0.4f)
            binding.relativeTimeEnd.fadeTo(250, 0, 0.4f)
            binding.txtTimeLabel.text = getString(R.string.time)
            binding.txtTimeStart.text = "-"
            binding.txtTimeEnd.text = "-"
        }
        if (this.routine.number == 1) {
            binding.relativeTimeEnd.fadeTo(250, 0, 0.4f)
            binding.relativeTimeStart.fadeOut(250, 0)
            binding.txtTimeLabel.text = getString(R.string.time)
            binding.txtTimeStart.text = DateUtils.formatDate(this.routine.start, "HH:mm")
            binding.txtTimeEnd.text = "-"
        }
        if (this.routine.number >= 2) {
            binding.relativeTimeEnd.animate()
                .setDuration(250)
                .setStartDelay(0)
                .alpha(1f)
            binding.relativeTimeStart.fadeTo(250, 0)
            binding.txtTimeLabel.text = getString(R.string.reminder_editor_time_startsat)
            binding.txtTimeStart.text = DateUtils.formatDate(this.routine.start, "HH:mm")
            binding.txtTimeEnd.text = this.routine.end?.let { DateUtils.formatDate(it, "HH:mm") }
        }
    }

    private fun setupListeners() {
        // Back runs the shared back handling and then closes this screen.
        onBackPressedDispatcher.addCallback {
            ContextExtensions.handleBackNavigation(this@OnBoardingRemindersActivity)
            finish()
        }

        // Tapping is ignored unless the routine has at least one reminder, matching the rows
        // updateRoutineViews enables. The picker opens at the stored time.
        binding.relativeTimeStart.setOnClickListener {
            when {
                routine.number >= 1 -> {
                    val calendar = Calendar.getInstance().apply { time = routine.start }
                    showTimePicker(true, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
                }
            }
        }

        binding.relativeTimeEnd.setOnClickListener {
            when {
                // An end time is only editable with two or more reminders.
                routine.number >= 2 -> {
                    val calendar = Calendar.getInstance().apply { time = routine.end }
                    showTimePicker(false, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
                }
            }
        }

        // fromUser is not checked, so changes made in code also save the routine. Moving to a
        // count that makes the routine inactive cancels already scheduled reminders at once.
        binding.seekBarHowMany.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                routine.apply {
                    number = progress
                    RoutineManager.saveRoutine(this)
                    updateRoutineViews(routine)
                    if (!routine.isActive) {
                        NotificationsHelper.cancelReminders(this@OnBoardingRemindersActivity)
                    }
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        binding.btnContinue.setOnClickListener {
            // Equal start and end dates are rejected with a toast before any permission request.
            if (routine.startDate == routine.endDate) {
                ContextExtensions.showToast(this, getString(R.string.startValidMsg))
            } else {
                // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions
                // skip straight ahead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val hasPermission = AudioUtils.hasPermission(
                        this,
                        Manifest.permission.POST_NOTIFICATIONS
                    )
                    if (hasPermission) {
                        continueAfterPermission()
                    } else {
                        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                } else {
                    continueAfterPermission()
                }
            }
        }
        // Cycles through the sounds, wrapping around at both ends
        binding.btnNextSound.setOnClickListener {
            soundIndex++
            if (soundIndex >= sounds.size) {
                // This resolves to 0. With 5 sounds, pressing next at index 4 gives 5, which wraps
                // to 0.
                soundIndex = sounds.indexOf(sounds.first())
            }
            playSelectedSound()
        }
        binding.btnPreviousSound.setOnClickListener {
            soundIndex--
            if (soundIndex < 0) {
                // When no two items are equal, this resolves to size - 1, so pressing previous at
                // 0 goes to the last sound.
                soundIndex = sounds.indexOf(sounds.last())
            }
            playSelectedSound()
        }
        // These keys are the same strings showTimePicker passes to TimePickerFragment. Tying them
        // to this lifecycle delivers results only while the activity is started.
        supportFragmentManager.setFragmentResultListener("start", this, resultListener)
        supportFragmentManager.setFragmentResultListener("end", this, resultListener)
    }

    /**
     * Property initializers run at construction, before onCreate, so this is already set when
     * setupListeners uses it despite appearing later.
     */
    private val resultListener = FragmentResultListener { key, bundle -> onTimeResult(key, bundle) }

    private fun showNotificationsDialog() {
        // The flag is set before showing the dialog, so it is never offered twice. Dismissing it
        // without a button runs neither handler, and the screen stays.
        NotificationsHelper.setNotificationsHelpShown(true)
        AlertDialog.Builder(this, R.style.DialogStyleSmall)
            .setMessage(getString(R.string.notifications_help_message))
            .setPositiveButton(R.string.notifications_help_settings) { _, _ ->
                openAppSettings()
            }
            .setNegativeButton(R.string.notifications_help_cancel) { _, _ ->
                onNotificationsCancel()
            }
            .show()
    }

    private fun openAppSettings() {
        // The package URI opens this app's own details page. The flag lets the settings screen
        // start as its own task.
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            data = Uri.fromParts("package", packageName, null)
            startActivity(this)
        }
    }

    private fun onNotificationsCancel() {
        openWidgetActivity()
    }

    private fun showTimePicker(start: Boolean, hour: Int, minutes: Int) {
        // The key tells the fragment which bound is being edited, and "timePicker" is only the
        // fragment tag.
        val at = if (start) "start" else "end"
        TimePickerFragment.newInstance(
            at,
            hour,
            minutes
        ).show(supportFragmentManager, "timePicker")
    }

    /**
     * The second argument rises from 800 to 2500, staggering the views in this order: title,
     * divider and time rows, count row, sound row, continue button.
     */
    fun animateEntrance() {
        binding.txtTitle.fadeOut(800, 800)
        binding.viewDivider.fadeOut(300, 1500)
        binding.relativeTimeStart.fadeOut(300, 1500)
        binding.relativeTimeEnd.fadeOut(300, 1500)
        binding.relativeHowMany.fadeOut(300, 1800)
        binding.relativeSound.fadeOut(300, 2100)
        binding.btnContinue.fadeOut(300, 2500)
    }

    /**
     * Any previous player is stopped and released first, so at most one preview plays. The id is
     * looked up by name under res/raw. The choice is saved on every call, even for entries that
     * are not played.
     */
    fun playSelectedSound() {
        val id = sounds[soundIndex].id
        binding.txtSound.text = sounds[soundIndex].name
        player?.apply {
            if (isPlaying) {
                stop()
            }
            release()
            player = null
        }
        // The first two entries are not played back
        if (soundIndex > 1) {
            val resId = resources.getIdentifier(id, "raw", packageName)
            player = MediaPlayer.create(this, resId).also { it.start() }
        }
        Analytics.logEvent("Play Reminder Sound",
            "Sound" to id
        )
        routine.sound = id
        RoutineManager.saveRoutine(routine, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is set before the window and system UI setup, and setupListeners runs
        // before setupTexts.
        setContentView(binding.root)
        setupWindow()
        hideSystemUi()

        Analytics.trackScreen("Onboarding - Reminders")

        setupListeners()
        setupTexts()
        setupBackground()
        OnboardingBinder.bind(binding, this)
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // Hides the system UI again after any touch that may have revealed it.
        hideSystemUi()
    }

    override fun onDestroy() {
        // The player is released before super.onDestroy so no native player outlives the activity.
        player?.release()
        player = null
        super.onDestroy()
    }

    companion object
}
