package jg

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import app.util.AppInstallChecker

/** A value made on first use, on the main thread only (a screen's binding). */
fun <T> lazyInit(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)

object LazyFactory {
    fun <T> create(initializer: () -> T): Lazy<T> = lazyInit(initializer)
}

/** Starts [intent] for a result from [activity], the new screen coming in from the side. */
fun ActivityResultLauncher<Intent>.launchFrom(activity: Activity, intent: Intent) {
    launch(intent)
    val (enter, exit) = AppInstallChecker.horizontalTransitionPair(activity)
    @Suppress("DEPRECATION")
    activity.overridePendingTransition(enter, exit)
}
