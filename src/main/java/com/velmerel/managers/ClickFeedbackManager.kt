package com.velmerel.managers

import com.velmerel.Quotes
import com.velmerel.managers.VibrationHelper.vibrateTick

/**
 * The feedback of a button tap: a short tick of the vibrator (none on devices without amplitude
 * control).
 */
object ClickFeedbackManager {
    fun onButtonClick() {
        Quotes.context.vibrateTick()
    }
}
