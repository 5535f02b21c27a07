package app.util

import android.content.Context
import app.common.util.checkPackageInstalled
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityOptionsCompat
import com.velmerel.motivation.R

object AppInstallChecker {
    /** Whether the app [packageName] is installed. */
    fun isInstalled(context: Context, packageName: String): Boolean = context.checkPackageInstalled(packageName)

    /** The app's default preferences file. */
    fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    fun isDarkModeEnabled(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    /** The (enter, exit) animations of a screen opened vertically: a fade. */
    fun verticalTransitionPair(context: Context): Pair<Int, Int> = R.anim.fade_in to R.anim.fade_out

    /** The (enter, exit) animations of a screen opened from the side, mirrored for right-to-left layouts. */
    fun horizontalTransitionPair(context: Context): Pair<Int, Int> =
        if (context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_LTR) {
            R.anim.slide_in_from_right to R.anim.slide_out_to_left
        } else {
            R.anim.slide_in_from_left to R.anim.slide_out_to_right
        }

    /** The (enter, exit) animations of a vertically opened screen that closes: a fade. */
    fun verticalCloseTransition(context: Context): Pair<Int, Int> = R.anim.fade_in to R.anim.fade_out

    /** The (enter, exit) animations of a screen opened from the side that closes: the way back. */
    fun horizontalCloseTransition(context: Context): Pair<Int, Int> =
        if (context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_LTR) {
            R.anim.slide_in_from_left to R.anim.slide_out_to_right
        } else {
            R.anim.slide_in_from_right to R.anim.slide_out_to_left
        }

    /** Opens the screen of [intent] through [launcher], for its result. */
    fun launch(launcher: ActivityResultLauncher<Intent>, context: Context, intent: Intent) {
        launcher.launch(intent)
    }

    /** The options that open a screen vertically, with [verticalTransitionPair]. */
    fun verticalOpenOptions(context: Context): ActivityOptionsCompat {
        val (enter, exit) = verticalTransitionPair(context)
        return ActivityOptionsCompat.makeCustomAnimation(context, enter, exit)
    }

    /** The options that open a screen from the side, with [horizontalTransitionPair]. */
    fun horizontalOpenOptions(context: Context): ActivityOptionsCompat {
        val (enter, exit) = horizontalTransitionPair(context)
        return ActivityOptionsCompat.makeCustomAnimation(context, enter, exit)
    }
}
