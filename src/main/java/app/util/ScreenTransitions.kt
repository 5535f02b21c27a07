/*
 * Finishes an activity with a closing animation pair: a fixed finish pair, or one picked by
 * transition type (vertical fade, horizontal slide mirrored by layout direction, or none). Each
 * public path hands its pair to one helper.
 */
package app.util

import android.app.Activity
import android.os.Build
import app.res.AnimResources

fun Activity.finishWithAnimation() {
    finishWithTransitionPair(AnimResources.finishEnter to AnimResources.finishExit)
}

private fun Activity.finishWithTransitionPair(transition: Pair<Int, Int>) {
    // From Android 14 the close animation is registered before finish; the older override works
    // only when called right after finish.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        overrideActivityTransition(
            Activity.OVERRIDE_TRANSITION_CLOSE,
            transition.first,
            transition.second
        )
        finish()
    } else {
        @Suppress("DEPRECATION")
        finish()
        @Suppress("DEPRECATION")
        overridePendingTransition(
            transition.first,
            transition.second
        )
    }
}

fun Activity.finishWithTransitionType(transitionType: TransitionType = TransitionType.None) {
    val transition = when (transitionType) {
        TransitionType.Vertical -> AppInstallChecker.verticalCloseTransition(this)
        TransitionType.Horizontal -> AppInstallChecker.horizontalCloseTransition(this)
        // Zero for both ids means no animation.
        TransitionType.None -> 0 to 0
    }
    finishWithTransitionPair(transition)
}
