/*
 * Plays short haptic patterns through the device's default vibrator, offered as Context extension
 * functions. Each one first resolves a Vibrator through findVibrator and returns quietly when
 * there is none. The one-shot variants also require amplitude control and report through their
 * Boolean result whether anything played. The waveform variants play whether or not amplitude
 * control is supported.
 */
package com.velmerel.managers

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.ViewPropertyAnimator

object VibrationHelper {
    /**
     * On API 31 and later the vibrator comes from VibratorManager, while earlier versions use the
     * deprecated VIBRATOR_SERVICE; a failed cast yields null instead of throwing.
     */
    private fun findVibrator(context: Context): Vibrator? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val manager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
            manager?.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        }
    }

    /** The device's vibrator, or null when it has none. */
    fun getVibrator(context: Context): Vibrator? = findVibrator(context)

    /** Buzzes [vibrator] for [milliseconds] as [animator] starts (the older onboarding's reveals). */
    fun animateWithVibration(animator: ViewPropertyAnimator, vibrator: Vibrator?, milliseconds: Long) {
        animator.withStartAction {
            vibrator?.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
        }
    }

    fun Context.vibrateWithAmplitude(amplitude: Float): Boolean {
        val vibrator: Vibrator = findVibrator(this) ?: return false
        if (!vibrator.hasAmplitudeControl()) return false

        // Maps the 0..1 input onto the 0..255 amplitude scale, e.g. 0.5 gives 127 and 1.7 is
        // clamped to 255; zero is raised to 1 below because createOneShot rejects amplitude 0.
        val clampedAmplitude = (amplitude.coerceIn(0f, 1f) * 255).toInt()
        vibrator.vibrate(
            VibrationEffect.createOneShot(12, clampedAmplitude.coerceAtLeast(1))
        )
        return true
    }

    fun Context.vibrateDouble() {
        val vibrator: Vibrator = findVibrator(this) ?: return

        // Timings and amplitudes pair by index: silence, a strong pulse, a gap, then a softer
        // pulse; repeat index -1 plays the pattern once.
        vibrator.vibrate(
            VibrationEffect.createWaveform(
                longArrayOf(0, 40, 30, 60),
                intArrayOf(0, 255, 0, 180),
                -1,
            ),
        )
    }

    fun Context.vibrateTick(): Boolean {
        val vibrator: Vibrator = findVibrator(this) ?: return false
        if (!vibrator.hasAmplitudeControl()) return false

        vibrator.vibrate(VibrationEffect.createOneShot(10, 60))
        return true
    }

    fun Context.vibrateBump(): Boolean {
        val vibrator: Vibrator = findVibrator(this) ?: return false
        if (!vibrator.hasAmplitudeControl()) return false

        vibrator.vibrate(VibrationEffect.createOneShot(18, 90))
        return true
    }


    fun Context.vibrateMelody() {
        val vibrator: Vibrator = findVibrator(this) ?: return

        // Steps alternate between zero amplitude and a pulse, each timing paired by index with the
        // amplitude below; both arrays must have the same length, which createWaveform checks.
        vibrator.vibrate(
            VibrationEffect.createWaveform(
                longArrayOf(
                    12,150,19,26,173,173,56,205,
                    85,257,109,600,9,9,67,9,
                    57,9,36,9,11,9,1,9,
                    109,600
                ),
                intArrayOf(
                    0,109,0,121,0,68,0,130,
                    0,137,0,151,0,211,0,105,
                    0,195,0,93,0,162,0,191,
                    0,45),
                -1,
            ),
        )
    }

    fun Context.vibrateError() {
        val vibrator: Vibrator = findVibrator(this) ?: return

        // Same two-pulse shape as vibrateDouble but shorter and weaker, played once.
        vibrator.vibrate(
            VibrationEffect.createWaveform(
                longArrayOf(0, 30, 40, 20),
                intArrayOf(0, 180, 0, 100),
                -1,
            ),
        )
    }

    /** The feedback for a right answer. */
    fun vibrateSuccess(context: Context) = context.vibrateDouble()

    /** The feedback for a wrong answer. */
    fun vibrateFailure(context: Context) = context.vibrateError()

    /** A light tick for a tap on a control. */
    fun vibrateClick(context: Context) {
        context.vibrateTick()
    }

    /** The extensions above, called with the context first. */
    @JvmName("vibrateWithAmplitudeFor")
    fun vibrateWithAmplitude(context: Context, amplitude: Float): Boolean = context.vibrateWithAmplitude(amplitude)

    @JvmName("vibrateErrorFor")
    fun vibrateError(context: Context) = context.vibrateError()

    /** The same feedback as vibrateSuccess and vibrateFailure, under the names the challenge reads. */
    fun success(context: Context) = vibrateSuccess(context)

    fun failure(context: Context) = vibrateFailure(context)

    /** Whether the ringer is set to silent, when no haptic feedback is played. */
    fun isSilent(context: Context): Boolean =
        (context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.ringerMode == AudioManager.RINGER_MODE_SILENT
}
