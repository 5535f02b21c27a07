/*
 * Chooses a code for the custom app ad from whether another package is installed, and records it
 * as a "Show Custom App Ad" analytics action. The identifier is "Our Apps" for code 0 and "Native
 * App" for code 1.
 */
package ads

import android.content.Context
import app.common.util.checkPackageInstalled
import com.velmerel.Quotes
import com.velmerel.managers.AnalyticsManager2

object CustomAppAdHelper {

    val context: Context
        get() = Quotes.context

    /**
     * The package check uses the context parameter, not the context property. For example, with
     * com.velmerel.iam installed the result is 0 and "Our Apps" is logged.
     */
    fun trackCustomAppAd(context: Context): Int {
        // Both conditions compare constant strings: the first is always false and the second
        // always true, so the result depends only on whether com.velmerel.iam is installed.
        val showAd: Int = when {
            "motivation" == "iam" -> {
                if (context.checkPackageInstalled("com.velmerel.motivation")) {
                    0
                } else {
                    1
                }
            }

            listOf("motivation", "biblewidgets").contains("motivation") -> {
                if (context.checkPackageInstalled("com.velmerel.iam")) {
                    0
                } else {
                    1
                }
            }

            else -> {
                0
            }
        }

        when (showAd) {
            0 -> {
                AnalyticsManager2.registerActionPair("Show Custom App Ad", "Identifier" to "Our Apps")
            }
            1 -> {
                AnalyticsManager2.registerActionPair("Show Custom App Ad", "Identifier" to "Native App")
            }
            else -> {
            }
        }

        // Callers receive the same code that was just logged.
        return showAd
    }
}
