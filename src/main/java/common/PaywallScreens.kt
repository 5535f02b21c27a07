package common

import android.app.Activity
import android.widget.Toast
import app.common.util.logScreenAction
import app.common.util.logScreenEvent

/** The extras of the horizontal list paywall. */
object Constants {
    const val EXTRA_ORIGIN = app.util.IntentExtras.EXTRA_ORIGIN
    const val EXTRA_CAMPAIGN = app.util.IntentExtras.EXTRA_CAMPAIGN
    const val EXTRA_MEDIUM = "extra_medium"
    const val EXTRA_VARIANT = "extra_variant"
}

/** System back, logged as the screen's back event. */
fun Activity.onBackAction() = logScreenEvent()

/** The close button, logged as the screen's close action. */
fun Activity.onCloseAction() = logScreenAction()

fun Activity.showMessage(message: String, duration: Int) = Toast.makeText(this, message, duration).show()

fun Activity.toast(message: String, duration: Int) = Toast.makeText(this, message, duration).show()
