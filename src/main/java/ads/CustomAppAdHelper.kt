package ads

import android.content.Context
import app.common.util.checkPackageInstalled
import com.velmerel.Quotes
import com.velmerel.managers.AnalyticsTracker

object CustomAppAdHelper {

    val context: Context
        get() = Quotes.context

    fun trackCustomAppAd(context: Context): Int {
        // Both conditions compare constant strings: the first is always false and the second
        // always true, so the result depends only on whether com.velmerel.iam is installed.
        val showAd: Int = when {
            "motivation" == "iam" -> {
                if (checkPackageInstalled(context, "com.velmerel.motivation")) {
                    0
                } else {
                    1
                }
            }

            listOf("motivation", "biblewidgets").contains("motivation") -> {
                if (checkPackageInstalled(context, "com.velmerel.iam")) {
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
                AnalyticsTracker.registerActionPair("Show Custom App Ad", "Identifier" to "Our Apps")
            }
            1 -> {
                AnalyticsTracker.registerActionPair("Show Custom App Ad", "Identifier" to "Native App")
            }
            else -> {
            }
        }

        return showAd
    }
}
