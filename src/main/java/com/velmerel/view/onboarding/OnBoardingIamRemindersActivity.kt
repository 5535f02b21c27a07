/*
 * Runs the reminders step of onboarding: it loads the first saved routine, shows its reminder
 * count, times and sound, and lets the user change each before moving on to the widget onboarding
 * screen. onCreate registers listeners first, then bindRoutine fills the shared routine, sounds
 * and soundIndex fields that every listener later reads. The seek bar and the sound buttons save
 * the routine on each change. The time pickers report back through fragment results keyed "start"
 * or "end" into updateTime. Continue checks that the times differ, asks for notification
 * permission on Android 13+, and then completeSetup schedules reminders and leaves this screen.
 */
package com.velmerel.view.onboarding

import app.common.util.logScreenEvent
import com.velmerel.utils.showAll
import com.velmerel.utils.fadeTo
import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.widget.SeekBar
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import app.base.BaseActivity
import com.velmerel.model.Routine
import com.velmerel.motivation.R
import com.velmerel.time.TimePickerFragment
import databinding.ActivityOnboardingRemindersBinding
import app.common.util.formatDate
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.RemindersManager
import com.velmerel.managers.RoutineManager
import app.content.ReminderSound as SoundItem
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.velmerel.utils.setAnimationByName
import java.util.Calendar

class OnBoardingIamRemindersActivity : BaseActivity() {
    private val binding
            by lazy { ActivityOnboardingRemindersBinding.inflate(layoutInflater) }

    /**
     * Set in bindRoutine from the first saved routine. Every listener, updateReminderViews and
     * playSelectedSound read and change this one object.
     */
    private lateinit var routine: Routine
    /**
     * Starts at the entry matching routine.sound, else index 1; indices 0 and 1 show a name but never play
     * (see the check before MediaPlayer.create).
     */
    private var soundIndex = 1
    /**
     * Holds at most one preview player at a time. playSelectedSound releases the old one before
     * creating the next, and onDestroy releases whatever is left.
     */
    private var player: MediaPlayer? = null
    /**
     * Built by loadSounds from two parallel resource arrays. The same position gives a sound's id
     * and its display name.
     */
    private lateinit var sounds: List<SoundItem>

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity starts. The callback ignores whether permission was granted, so
     * completeSetup runs after both a grant and a denial.
     */
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { completeSetup() }

    /**
     * Registering listeners before bindRoutine works because the listeners read routine and sounds
     * only when the user acts, which is after onCreate has filled them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setFullScreen()
        hideSystemBars()

        AnalyticsManager.trackEvent("Onboarding - Reminders")

        setupListeners()
        bindRoutine()
        setupAnimations()
        animateEntrance()
    }

    /**
     * Hides the system bars again on every touch or key event, so bars revealed by a gesture do
     * not stay on screen.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        hideSystemBars()
    }

    /**
     * Releases the preview player's native resources when the screen goes away.
     */
    override fun onDestroy() {
        player?.release()
        player = null
        super.onDestroy()
    }

    private fun showTimePicker(
        isStart: Boolean,
        hour: Int,
        minute: Int,
    ) {
        val requestKey = if (isStart) "start" else "end"
        // The key sent to the picker is also the key listened for here, so the result is routed to
        // updateTime with the matching isStart. A new listener for the same key replaces the
        // earlier one. The result Bundle carries "hour" and "minutes".
        supportFragmentManager.setFragmentResultListener(requestKey, this) { _, result ->
            updateTime(result.getInt("hour"), result.getInt("minutes"), isStart)
        }
        val timePickerFragment = TimePickerFragment.newInstance(requestKey, hour, minute)
        timePickerFragment.show(
            supportFragmentManager,
            "timePicker",
        )
    }

    /**
     * Staggers the entrance. Both time rows share one timing, and the second values rise from 800
     * through 1500, 1800 and 2100 to 2500, ending with the continue button.
     */
    private fun animateEntrance() {
        binding.linearConfig.fadeTo(800L, 800L)

        binding.relativeTimeStart.fadeTo(300L, 1500L)
        binding.relativeTimeEnd.fadeTo(300L, 1500L)

        binding.relativeHowMany.fadeTo(300L, 1800L)

        binding.relativeSound.fadeTo(300L, 2100L)

        binding.btnContinue.fadeTo(300L, 2500L)
    }

    /**
     * finish() removes this screen, so pressing back on the widget screen does not return here.
     */
    private fun goToWidgetOnboarding() {
        startActivity(Intent(this, OnBoardingWidgetActivity::class.java))

        applyTransition()
        finish()
    }

    private fun loadSounds() {
        val soundsIds = resources.getStringArray(R.array.sounds_ids)
        val soundsNames = resources.getStringArray(R.array.sounds_names)

        // An entry is flagged as selected when its id equals routine.sound. The names array must
        // have at least as many entries as the ids array, or indexing soundsNames fails.
        sounds = soundsIds.mapIndexed { index, res ->
            SoundItem(
                res,
                soundsNames[index],
                res == routine.sound,
            )
        }

        // If routine.sound is not in the ids, indexOf gives -1 and soundIndex keeps its current
        // value. For example, an unknown sound on first load leaves index 1, so the label shows
        // the second entry's name.
        soundsIds.indexOf(routine.sound).let { if (it >= 0) soundIndex = it }

        binding.textSound.text = sounds[soundIndex].name
    }

    private fun setupAnimations() {
        binding.imgOnboardingFullScreen.setImageResource(R.drawable.img_reminder)

        showAll(binding.imgOnboardingFullScreen, binding.relativeOnBoardingAnimation)

        binding.lottieView.setAnimationByName("animation_onboarding_reminders")
        binding.lottieView.playAnimation()
    }

    private fun bindRoutine() {
        // The description names the first routine's weekdays when any are available. Otherwise it
        // falls back to a generic info string.
        val readableDays = RoutineManager.loadRoutines().firstOrNull()?.getWeekDays(this)
        binding.textDescription.text = if (readableDays.isNullOrEmpty()) {
            getString(R.string.onboarding_reminder_info)
        } else {
            Html.fromHtml(getString(R.string.set_daily_motivation_reminders, readableDays))
        }

        // first() throws on an empty list, so this screen needs at least one saved routine.
        // loadSounds must run after this assignment because it reads routine.sound.
        routine = RoutineManager.loadRoutines().first()
        loadSounds()

        updateReminderViews(routine)
    }

    /**
     * Changes the in-memory routine and refreshes the matching label as 24-hour HH:mm. The end
     * time is nullable, so its label goes through a safe call.
     */
    private fun updateTime(hour: Int, min: Int, isStart: Boolean) {
        if (isStart) {
            routine.updateStartDate(hour, min)
            binding.textTimeStart.text = routine.start.formatDate("HH:mm")
        } else {
            routine.updateEndDate(hour, min)
            binding.textTimeEnd.text = routine.end?.formatDate("HH:mm")
        }
    }

    /**
     * Reminders are scheduled only for an active routine. Huawei devices see the notification-help
     * dialog once before continuing. Every other path goes straight to the widget onboarding.
     */
    private fun completeSetup() {
        trackReminderSaved()

        val appContext = applicationContext
        if (routine.isActive) {
            RemindersManager.scheduleAllReminders(appContext)

            if ("huawei".equals(Build.MANUFACTURER, ignoreCase = true)) {
                if (RemindersManager.isRemindersHelpShowed()) {
                    goToWidgetOnboarding()
                } else {
                    showNotificationsDialog()
                }
            } else {
                goToWidgetOnboarding()
            }
        } else goToWidgetOnboarding()
    }

    private fun trackReminderSaved() {
        // Reports a count of 0 for an inactive routine, whatever its stored number is.
        val result = if (routine.isActive) routine.number else 0

        AnalyticsManager.logEventWithProperties(
            "Onboarding - Reminder Saved",
            mapOf(
                "Count" to result,
                "Time" to "${routine.startDate} - ${routine.endDate}",
            ),
        )
    }

    /**
     * Picks one of three layouts from the reminder count: 0 shows no times, 1 shows only a start
     * time, and 2 or more show a start and end range. A negative count matches no branch and
     * leaves the views unchanged.
     */
    private fun updateReminderViews(routine: Routine) {
        // Number
        binding.textRemindersNumber.text =
            getString(R.string.reminders_number, routine.number)

        // These checks read the field, not the parameter; both callers pass that same object.
        // Count 0 dims both time rows to 0.4 alpha and their click listeners then ignore taps.
        if (this@OnBoardingIamRemindersActivity.routine.number == 0) {
            binding.relativeTimeStart.fadeTo(250, 0, 0.4F)
            binding.relativeTimeEnd.fadeTo(250, 0, 0.4F)
            binding.textTimeTitle.text = getString(R.string.time)
            binding.textTimeStart.text = "-"
            binding.textTimeEnd.text = "-"
        }

        if (this@OnBoardingIamRemindersActivity.routine.number == 1) {
            binding.relativeTimeEnd.fadeTo(250, 0, 0.4F)
            binding.relativeTimeStart.fadeTo(250, 0)
            binding.textTimeTitle.text = getString(R.string.time)
            binding.textTimeStart.text = this@OnBoardingIamRemindersActivity.routine.start.formatDate("HH:mm")
            binding.textTimeEnd.text = "-"
        }

        if (this@OnBoardingIamRemindersActivity.routine.number >= 2) {
            // Restores the end row to full opacity directly, undoing the 0.4 dim set by the
            // count-0 and count-1 branches.
            binding.relativeTimeEnd.animate().setDuration(250).setStartDelay(0).alpha(1F)
            binding.relativeTimeStart.fadeTo(250, 0)
            binding.textTimeTitle.text = getString(R.string.reminder_editor_time_startsat)
            binding.textTimeStart.text = this@OnBoardingIamRemindersActivity.routine.start.formatDate("HH:mm")
            binding.textTimeEnd.text = this@OnBoardingIamRemindersActivity.routine.end?.formatDate("HH:mm")
        }
    }

    private fun setupListeners() {
        // Back logs the screen event and closes this screen without saving or scheduling anything.
        onBackPressedDispatcher.addCallback {
            this@OnBoardingIamRemindersActivity.logScreenEvent()
            finish()
        }

        binding.relativeTimeStart.setOnClickListener {
            // Matches the dimming in updateReminderViews: the start row responds only with at
            // least one reminder, and the end row only with two or more.
            if (routine.number >= 1) {
                // Calendar splits the stored Date into hour and minute in the default time zone,
                // which the picker uses as its initial values.
                val startDate = Calendar.getInstance()
                startDate.time = routine.start

                showTimePicker(
                    true,
                    startDate[Calendar.HOUR_OF_DAY],
                    startDate[Calendar.MINUTE],
                )
            }
        }

        binding.relativeTimeEnd.setOnClickListener {
            if (routine.number >= 2) {
                val endDate = Calendar.getInstance()
                endDate.time = routine.end

                showTimePicker(
                    false,
                    endDate[Calendar.HOUR_OF_DAY],
                    endDate[Calendar.MINUTE],
                )
            }
        }

        binding.seekBarReminders.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                // Runs for every progress change, whether or not fromUser is set. It saves the new
                // count at once, redraws the time rows, and cancels alarms whenever the routine
                // reports itself inactive.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    routine.number = progress
                    RoutineManager.saveRoutine(routine)

                    updateReminderViews(routine)

                    if (!routine.isActive)
                        RemindersManager.cancelAlarms(this@OnBoardingIamRemindersActivity)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            }
        )

        binding.btnContinue.setOnClickListener {
            // Equal start and end dates block moving on with a toast, so neither the permission
            // request nor completeSetup runs.
            if (routine.startDate == routine.endDate) {
                val text = getString(R.string.startValidMsg)
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
                ) {
                    completeSetup()
                } else {
                    // Ask for notifications permission
                    notificationPermissionLauncher.launch(
                        Manifest.permission.POST_NOTIFICATIONS,
                    )
                }
            } else {
                completeSetup()
            }
        }

        // Forward Notification Sound
        binding.buttonSoundNext.setOnClickListener {
            soundIndex += 1

            if (soundIndex >= sounds.size)
                // Wraps to index 0. For example, with five sounds, pressing next at index 4 gives
                // 5, which is at least the size, so the index becomes 0.
                soundIndex = sounds.indexOf(sounds.first())

            playSelectedSound()
        }

        // Back Notification Sound
        binding.buttonSoundPrevious.setOnClickListener {
            soundIndex -= 1

            if (soundIndex < 0)
                // Wraps backward. For example, pressing previous at index 0 gives -1, which
                // becomes the index of the first entry equal to the last item, normally size minus
                // one.
                soundIndex = sounds.indexOf(sounds.last())

            playSelectedSound()
        }
    }

    private fun showNotificationsDialog() {
        // The flag is set before the dialog appears, so the help is shown only once, however the
        // dialog is closed.
        RemindersManager.setRemindersHelpShowed(true)

        AlertDialog.Builder(
            this,
            R.style.DialogStyleSmall,
        ).setMessage(getString(R.string.notifications_help_message))
            .setPositiveButton(
                R.string.notifications_help_settings,
            ) { dialog: DialogInterface, i: Int ->
                val settingsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // A "package" URI with this app's package name opens this app's own details page
                // in system settings. The settings button does not navigate onward, so the user
                // returns to this screen and can press continue again.
                settingsIntent.data =
                    Uri.fromParts(
                        "package",
                        packageName,
                        null,
                    )
                startActivity(settingsIntent)
            }
            .setNegativeButton(
                R.string.notifications_help_cancel,
            ) { dialog: DialogInterface, i: Int ->
                goToWidgetOnboarding()
            }
            .show()
    }

    /**
     * Play the reminder sound associated to the current sample.
     */
    fun playSelectedSound() {
        val soundName = sounds[soundIndex].id
        binding.textSound.text = sounds[soundIndex].name

        // Be sure there is no another sound playing
        player?.let {
            if (it.isPlaying) {
                it.stop()
            }
            it.release()
            player = null
        }

        // Only sounds after the first two entries are played
        if (soundIndex > 1) {
            // Looks up a raw resource whose name matches the sound id string.
            val resId =
                resources.getIdentifier(
                    soundName,
                    "raw",
                    packageName,
                )
            val mediaPlayer = MediaPlayer.create(this, resId)
            mediaPlayer.start()
            player = mediaPlayer
        }

        AnalyticsManager.trackEventWithPair(
            "Play Reminder Sound",
            "Sound" to soundName,
        )

        // The chosen id is saved even for the first two entries, which play nothing, so the choice
        // persists either way.
        routine.sound = soundName
        RoutineManager.saveRoutine(routine)
    }
}
