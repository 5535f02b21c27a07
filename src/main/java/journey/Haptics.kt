/*
 * Plays short vibration patterns on the device's default vibrator, turning a 0..1 intensity into a
 * one-shot amplitude. Single pulses run on the caller's thread. Multi-step patterns run as
 * coroutines on one shared main-thread scope, so their delays don't block. stopHaptics ends both.
 * Some feedback goes through VibrationHelper's context extensions instead of this class's own
 * pulse code.
 */
package journey

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import com.velmerel.managers.VibrationHelper.vibrateDouble
import com.velmerel.managers.VibrationHelper.vibrateError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.pow

class Haptics(private val context: Context) {
    /**
     * SupervisorJob keeps one failed pattern from cancelling the scope. Main.immediate starts a
     * pattern at once when the caller is already on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Resolved once on first use. It is null when no vibrator service is available, and then
     * vibrate and tick return without vibrating.
     */
    private val vibrator: Vibrator? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val manager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
            manager?.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        }
    }

    // Maps intensity 0..1 to an amplitude of at least 1 when the device supports it
    private fun vibrate(intensity: Float, durationMs: Long) {
        val vib = vibrator ?: return
        val amp = if (vib.hasAmplitudeControl()) {
            // createOneShot only accepts amplitudes 1..255 or DEFAULT_AMPLITUDE, so the floor of 1
            // keeps intensity 0 valid. For example, 0.6 gives 153.
            val normalized = intensity.coerceIn(0f, 1f)
            (normalized * 255).toInt().coerceAtLeast(1)
        } else {
            VibrationEffect.DEFAULT_AMPLITUDE
        }
        // Any exception from the system call is caught and dropped.
        runCatching { vib.vibrate(VibrationEffect.createOneShot(durationMs, amp)) }
    }

    fun setEnabled(enabled: Boolean) {
        if (enabled) {
            context.vibrateError()
        } else {
            context.vibrateDouble()
        }
    }

    // Rising ramp of pulses spread over 800 ms, then a strong hit and a soft tail
    fun playRamp() {
        scope.launch {
            val steps = 11
            repeat(steps) { index ->
                val progress = index / (steps - 1f)
                // An exponent of 0.6 rises fast and then flattens. Index 5 gives 0.5^0.6 ≈ 0.66,
                // so intensity is ≈ 0.65 and amplitude is 164. Intensities run from 0.25 to 0.85.
                val eased = progress.toDouble().pow(0.6).toFloat()
                vibrate(0.25f + 0.6f * eased, 18)
                // This waits 800 / 10 = 80 ms after each of the 11 pulses, the last one included,
                // so the ramp takes about 880 ms before the 100 ms pause.
                delay((800L / (steps - 1)).toLong())
            }

            delay(100)

            vibrate(1.0f, 24)
            context.vibrateError()

            delay(140)
            vibrate(0.7f, 10)
        }
    }

    fun playTick() = tick()
    fun playTail() {
        context.vibrateError()
        scope.launch {
            delay(120)
            vibrate(0.6f, 12)
        }
    }

    fun vibrateSoft() = vibrate(0.60f, 18)
    fun vibrateStrong() = vibrate(0.90f, 10)
    fun vibrateLight() = vibrate(0.35f, 12)
    fun vibrateMedium() = vibrate(0.45f, 10)
    fun vibrateFirm() = vibrate(0.55f, 16)
    fun vibrateMid() = vibrate(0.5f, 12)
    fun vibrateMidShort() = vibrate(0.5f, 12)
    fun vibrateHeavy() = vibrate(0.8f, 18)
    fun vibrateSoftAgain() = vibrate(0.6f, 18)
    fun vibrateMinimal() = vibrate(0.3f, 12)

    fun tickShort() = tick()

    fun stopHaptics() {
        // Cancels only the running patterns, not the scope itself, so later play calls can still
        // launch. It then stops any vibration already in progress.
        scope.coroutineContext.cancelChildren()
        vibrator?.cancel()
    }

    private fun tick() {
        val vib = vibrator ?: return
        val amp = if (vib.hasAmplitudeControl()) 60 else VibrationEffect.DEFAULT_AMPLITUDE
        vib.vibrate(VibrationEffect.createOneShot(10, amp))
    }

    private companion object
}
