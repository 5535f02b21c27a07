/*
 * Picks between two custom ad kinds by checking whether a sibling package is installed, returns 0
 * or 1, and logs the choice as an analytics event; the context passed in drives the install check.
 */
package ads

import android.content.Context
import com.velmerel.Quotes
import com.velmerel.managers.AnalyticsManager
import app.util.AppInstallChecker

object CustomAppAds {

    /**
     * Reads Quotes.context on every access; selectCustomAppAd uses its own parameter instead.
     */
    val context: Context get() = Quotes.context

    // Returns 1 when the sibling app is not installed (show its ad), otherwise 0
    fun selectCustomAppAd(context: Context): Int {
        // With this fixed name, the result depends only on whether com.velmerel.iam is installed.
        val appName = "motivation"
        return when {
            appName == "iam" -> {
                if (AppInstallChecker.isInstalled(context, "com.velmerel.motivation")) {
                    0
                } else {
                    1
                }
            }
            // Example: if the checked package is installed the result is 0, tracked as Our Apps;
            // if it is absent the result is 1, tracked as Native App.
            appName in listOf("motivation", "biblewidgets") -> {
                if (AppInstallChecker.isInstalled(context, "com.velmerel.iam")) {
                    0
                } else {
                    1
                }
            }
            else -> {
                0
            }
        }.also {
            // Returns the chosen value unchanged after tracking it.
            when (it) {
                0 -> {
                    AnalyticsManager.trackEvent("Show Custom App Ad", "Identifier" to "Our Apps")
                }
                1 -> {
                    AnalyticsManager.trackEvent("Show Custom App Ad", "Identifier" to "Native App")
                }
            }
        }
    }

}
