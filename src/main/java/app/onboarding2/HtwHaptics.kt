/*
 * Gives the entrance sequence its vibrations. Each call does nothing when muted, which
 * rememberHtwHaptics sets from inspection mode. Otherwise it tries a VibrationHelper call, and the
 * three tick methods fall back to Compose haptic feedback when that call returns false.
 */
package app.onboarding2

import android.content.Context
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.velmerel.managers.VibrationHelper

class HtwHaptics(
    private val context: Context,
    private val hapticFeedback: HapticFeedback,
    private val muted: Boolean,
) {
    fun performProgressTick(progress: Float) {
        if (muted) return
        if (!VibrationHelper.vibrateWithAmplitude(context, progress)) {
            hapticFeedback.performHapticFeedback(HapticFeedbackType.i())
        }
    }

    fun performSelectionTick() {
        if (muted) return
        if (!VibrationHelper.vibrateTick(context)) {
            hapticFeedback.performHapticFeedback(HapticFeedbackType.i())
        }
    }

    fun performClickTick() {
        if (muted) return
        if (!VibrationHelper.vibrateBump(context)) {
            hapticFeedback.performHapticFeedback(HapticFeedbackType.i())
        }
    }

    fun performHeavyImpact() {
        if (muted) return
        // Any result of this call is ignored, so there is no fallback.
        VibrationHelper.vibrateError(context)
    }
}
