/*
 * Shows two sliders that set the reading-quote and theme sound volumes, each stored in AppSettings
 * as a 0–1 fraction and shown as a 0–100 seekbar progress. On creation the stored volumes are read
 * into the sliders before any listener is attached, so the initial positioning writes nothing
 * back. After that, every progress change saves the new volume at once and schedules an analytics
 * event on a shared main-thread Handler, debounced so one drag logs a single event.
 */
package com.velmerel.view.sounds

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import androidx.activity.addCallback
import app.base.BaseActivity
import com.velmerel.motivation.R
import jg.ActivityExitHelper
import device.DeviceInfo
import jg.LazyFactory
import databinding.SoundSettingsBinding
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppSettings

class SoundSettingsActivity : BaseActivity() {

    private val binding by LazyFactory.create { SoundSettingsBinding.inflate(layoutInflater) }
    private val mainHandler: Handler by lazy(LazyThreadSafetyMode.NONE) {
        Handler(Looper.getMainLooper())
    }

    /**
     * Each slider keeps one fixed Runnable instance so that removeCallbacks in debounce can find
     * and cancel that slider's pending event without touching the other slider's.
     */
    private val themeSoundRunnable = Runnable { trackThemeSoundEdited() }
    private val quoteSoundRunnable = Runnable { trackQuoteSoundEdited() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        Analytics.logEvent("Sound Settings Screen - Viewed")

        setupUi()
        setupListeners()
    }

    private fun setupUi() {
        // AppSettings is initialized before its volume getters are read.
        AppSettings.initialize()
        binding.textQuotes.text = getString(
            R.string.sound_settings_quotes,
            DeviceInfo.getLanguageCodeLabel(this).replaceFirstChar { it.uppercase() }
        )
        val quoteSoundVolume = AppSettings.getQuoteSoundVolume()
        // The stored fraction is scaled to progress and truncated, e.g. 0.75 gives 75 and 0.759
        // also gives 75.
        binding.seekBarQuotes.progress = (quoteSoundVolume * 100).toInt()
        val themeSoundVolume = AppSettings.getThemeSoundVolume()
        binding.seekBarTheme.progress = (themeSoundVolume * 100).toInt()
    }

    private fun setupListeners() {
        // System back exits with a fade, while the on-screen back button exits with a slide.
        onBackPressedDispatcher.addCallback {
            ActivityExitHelper.exitWithFade(this@SoundSettingsActivity)
            closeScreen()
        }

        binding.buttonBack.setOnClickListener(this::onBackClicked)

        binding.seekBarQuotes.setOnSeekBarChangeListener(object : SeekBarListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // fromUser is not checked, so any progress change is saved, e.g. progress 40 is
                // stored as 0.4f.
                AppSettings.setQuoteSoundVolume(progress / 100f)
                debounce(quoteSoundRunnable)
            }
        })

        binding.seekBarTheme.setOnSeekBarChangeListener(object : SeekBarListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                AppSettings.setThemeSoundVolume(progress / 100f)
                debounce(themeSoundRunnable)
            }
        })
    }

    private fun onBackClicked(view: View?) {
        with(ActivityExitHelper) {
            exitWithSlide(this@SoundSettingsActivity)
            closeScreen()
        }
    }

    /*
        Events
     */

    private fun debounce(runnable: Runnable) {
        // Cancelling the pending post and reposting restarts the 300 ms wait, so changes made less
        // than 300 ms apart produce one event, logged 300 ms after the last change.
        mainHandler.removeCallbacks(runnable)
        mainHandler.postDelayed(runnable, 300)
    }

    private fun trackThemeSoundEdited() {
        Analytics.logEvent("Sound Settings Screen - Theme Sound Slider Edited")
    }

    private fun trackQuoteSoundEdited() {
        Analytics.logEvent("Sound Settings Screen - Reading-Quote Sound Slider Edited")
    }

    /**
     * Supplies empty touch start and stop handlers so each slider listener only has to override
     * onProgressChanged.
     */
    private interface SeekBarListener : SeekBar.OnSeekBarChangeListener {
        override fun onStartTrackingTouch(seekBar: SeekBar?) {}
        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    }

}
