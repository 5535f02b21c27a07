/*
 * Gathers device and build details. deviceName formats the manufacturer and model, and buildInfo
 * joins that with the OS release, a premium marker and an id from SettingsManager. The other
 * helpers pick a title resource, find the home launcher package and test the manufacturer.
 */
package app.common.util

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import androidx.annotation.StringRes
import app.resources.R
import com.velmerel.managers.SettingsManager
import java.util.Locale

@StringRes
fun motivationTitleRes(isDailyContext: Boolean = true): Int {
    // The subject is a fixed string, so this returns motivation_daily_title when isDailyContext is
    // true and motivation_widget_title otherwise.
    return when ("motivation") {
        "motivation", "biblewidgets" -> if (isDailyContext) R.string.motivation_daily_title else R.string.motivation_widget_title
        "iam" -> if (isDailyContext) R.string.iam_daily_title else R.string.iam_widget_title
        "facts" -> if (isDailyContext) R.string.facts_daily_title else R.string.facts_widget_title
        "lk" -> if (isDailyContext) R.string.lk_widget_title else R.string.lk_widget_name
        else -> if (isDailyContext) R.string.app_name else R.string.bible_widget_daily_verse_title
    }
}

/**
 * Output starts with four newlines, then an optional "*" for premium, then space-separated fields.
 * If a SettingsManager call throws, the text collected so far is returned.
 */
fun buildInfo(): String {
    var s = ""
    try {
        s += "\n\n\n\n"

        if (SettingsManager.isPremium()) {
            s += "*"
        }

        s += "VC: 1000704" + "  "
        s += "AV: ${Build.VERSION.RELEASE}" + "  "
        s += "D: ${deviceName()} (${Build.DEVICE})" + " "
        s += "DID: ${SettingsManager.getMixpanelDistinctId()}"
    } catch (e: Exception) {
        // Best effort: return whatever was collected so far
    }
    return s
}


/**
 * With manufacturer "acme" and model "acme x1", the model already starts with the maker, so "Acme
 * x1" is returned. With model "X1" the result is "Acme_X1".
 */
fun deviceName(): String {
    val manufacturer = Build.MANUFACTURER
    var model = Build.MODEL
    return if (model.lowercase(java.util.Locale.getDefault())
            .startsWith(manufacturer.lowercase(java.util.Locale.getDefault()))
    ) {
        if (model.isNotEmpty()) model.replaceFirstChar { it.uppercaseChar() } else model
    } else {
        var capitalizedManufacturer =
            if (manufacturer.isNotEmpty()) manufacturer.replaceFirstChar { it.uppercaseChar() } else manufacturer
        model = "${capitalizedManufacturer}_$model"
        return model
    }
}

/**
 * Resolves the default activity for the HOME intent, using the flags overload from Android 13 on.
 * Returns null when nothing resolves or the lookup throws.
 */
fun Context.defaultLauncherPackage(): String? {
    var launcherPackage: String? = null
    try {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        val info: ResolveInfo? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.resolveActivity(
                intent,
                PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong())
            )
        } else {
            packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        }
        val activityInfo: ActivityInfo? = info?.activityInfo
        launcherPackage = activityInfo?.packageName
    } catch (e: Exception) {
        // Lookup failures leave the launcher unknown
    }
    return launcherPackage
}

fun isSamsung(): Boolean {
    return Build.MANUFACTURER.lowercase().contains("samsung")
}
