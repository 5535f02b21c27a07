package jg

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import app.common.util.logScreenAction
import app.common.util.logScreenEvent

/**
 * What the older views screens do as they leave: each exit is logged as the screen's back event
 * (system back) or its close action (a button), as `logScreenEvent`/`logScreenAction` log them,
 * before the screen closes itself; and their short messages.
 */
/** A paywall's system back, logged as the screen's back event. */
fun Activity.handleBackPressed() = logScreenEvent()

/** A paywall's close button, logged as the screen's close action. */
fun Activity.handleCloseClicked() = logScreenAction()

fun Activity.showMessage(message: String, duration: Int) = Toast.makeText(this, message, duration).show()

fun Activity.showToast(message: String, duration: Int) = Toast.makeText(this, message, duration).show()

object ActivityExitHelper {

    /** System back on the More screen. */
    fun showExitDialog(activity: Activity) = activity.logScreenEvent()

    /** The More screen's onboarding button, which closes it. */
    fun startOnboarding(activity: Activity) = activity.logScreenAction()

    /** System back. */
    fun exitWithFade(activity: Activity) = activity.logScreenEvent()

    /** The toolbar's back button. */
    fun exitWithSlide(activity: Activity) = activity.logScreenAction()

    /** Puts the chosen display mode (light, dark) in force. */
    fun resetState() = app.common.util.applyNightMode()

    /** A close button. */
    fun confirmLeave(activity: Activity) = activity.logScreenAction()

    /** A button that leaves the screen. */
    fun handleButtonExit(activity: Activity) = activity.logScreenAction()

    /** A paywall's close button. */
    fun closeFeedback(activity: Activity) = activity.logScreenAction()

    /** The theme section's close button. */
    fun exitApp(activity: Activity) = activity.logScreenAction()

    /** A paywall's system back. */
    fun backFeedback(activity: Activity) = activity.logScreenEvent()

    fun showMessage(context: Context, message: String, duration: Int) = Toast.makeText(context, message, duration).show()

    fun showToast(context: Context, message: String, duration: Int) = Toast.makeText(context, message, duration).show()

    fun showToast(context: Context, message: String) =
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

    fun showToast(context: Context, @StringRes message: Int) =
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
