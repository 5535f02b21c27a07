package jg

import android.content.Context
import app.common.util.isPackageInstalled
import app.common.util.launchVerticalSplit

object AudioUtils {
    /** Opens [intent] for a result from [activity], coming in from the side. */
    fun launchActivity(launcher: androidx.activity.result.ActivityResultLauncher<android.content.Intent>, activity: android.app.Activity, intent: android.content.Intent) =
        launcher.launchFrom(activity, intent)

    /** Opens the paywall [intent] for a result from [activity], coming up from below as paywalls do. */
    fun startPremiumForResult(launcher: androidx.activity.result.ActivityResultLauncher<android.content.Intent>, activity: android.app.Activity, intent: android.content.Intent) =
        launcher.launchVerticalSplit(activity, intent)

    /** Whether the Play Store, which manages the subscription, is on the device. */
    fun isStoreAvailable(context: Context): Boolean = isPackageInstalled(context, "com.android.vending")

    /** The raw resource of the reminder sound [id] (0 where the app has none). */
    fun getSoundResId(context: Context, id: String): Int =
        context.resources.getIdentifier(id, "raw", context.packageName)
}
