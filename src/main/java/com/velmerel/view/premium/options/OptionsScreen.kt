/*
 * Top-level callbacks for the premium options activity: two pass a string resource to
 * TermsLauncher.open, one starts the intent from TermsLauncher.buildIntent, and the others close
 * the screen through closeScreen, two after setting RESULT_OK.
 */
package com.velmerel.view.premium.options

import android.app.Activity
import android.content.Intent
import com.velmerel.managers.TermsLauncher
import resources.R

internal fun showShareMessage(activity: PremiumOptionsActivity) {
    val message = activity.getString(R.string.share_message)
    TermsLauncher.open(activity, message)
}

internal fun completeWithResult(activity: PremiumOptionsActivity) {
    // The result is set before closeScreen so it is in place when the activity closes.
    activity.setResult(Activity.RESULT_OK)
    activity.closeScreen(activity)
}

internal fun finishActivity(activity: PremiumOptionsActivity) {
    activity.closeScreen(activity)
}

internal fun showFeedbackMessage(activity: PremiumOptionsActivity) {
    val message = activity.getString(R.string.feedback_message)
    TermsLauncher.open(activity, message)
}

internal fun openIntent(activity: PremiumOptionsActivity) {
    // A null intent from buildIntent means nothing is started.
    TermsLauncher.buildIntent(activity)?.apply {
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity.startActivity(this)
    }
}

internal fun completeWithResultAlt(activity: PremiumOptionsActivity) {
    activity.setResult(Activity.RESULT_OK)
    activity.closeScreen(activity)
}
