/*
 * Context extension helpers for resource lookup by name, theme colors, network and locale queries,
 * permission and package checks, and activity transitions. The transitions use animation pairs
 * chosen by layout direction. Shared preferences come through a delegate from
 * createAppPreferencesProvider, and premium status is read straight from SettingsManager.
 */
@file:JvmName("ContextUtilsKt")

package app.common.util

import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.Uri
import android.telephony.TelephonyManager
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.ArrayRes
import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import app.resources.R
import com.velmerel.managers.LanguageManager
import com.velmerel.managers.SettingsManager
import java.util.Locale
import kotlin.properties.ReadOnlyProperty

/**
 * The delegate is built once at file initialization and serves every Context receiver.
 */
val Context.appPreferences: SharedPreferences by createAppPreferencesProvider()

/**
 * Reads the application's configuration, not this context's own, and keeps only the night bits of
 * uiMode.
 */
val Context.isDarkMode: Boolean
    get() = (applicationContext.resources.configuration.uiMode and
        Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

fun Context.getAllStringArrays(@ArrayRes vararg arrayResIds: Int): List<String> =
    arrayResIds.flatMap { resId ->
        resources.getStringArray(resId).toList()
    }

/**
 * The attribute is resolved against the AppTheme style. A missing attribute yields 0, which is
 * transparent. The array must be recycled after reading.
 */
fun Context.getThemeColor(@AttrRes attrId: Int): Int {
    val array = theme.obtainStyledAttributes(
        R.style.AppTheme,
        intArrayOf(attrId),
    )
    val color = array.getColor(0, 0)
    array.recycle()
    return color
}

val Context.isNetworkConnected: Boolean
    get() {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the first check is null, so the result is false.
        return connectivityManager.activeNetworkInfo != null &&
            connectivityManager.activeNetworkInfo!!.isConnected
    }

val Context.networkCountry: String
    get() {
        // A missing telephony service or a null ISO code gives an empty string. Root locale keeps
        // the uppercasing independent of the device language.
        return (getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
            ?.networkCountryIso?.uppercase(Locale.ROOT) ?: ""
    }

/**
 * Each vararg is itself a string resource id and is resolved to its text first. For example,
 * (R.string.a, R.string.b) fills a's placeholder with b's text.
 */
fun Context.getFormattedString(
    @StringRes resId: Int,
    vararg formatArgs: Int,
): String {
    val formattedArgs = formatArgs.map { getString(it) }.toTypedArray()
    return getString(resId, *formattedArgs)
}

/**
 * A null name returns 0, and getIdentifier also returns 0 when nothing matches, so 0 means "not
 * found" either way. The same holds for the raw and string lookups below.
 */
fun Context.getDrawableIdByName(imageName: String?): Int {
    return imageName?.let { resources.getIdentifier(imageName, "drawable", packageName) } ?: 0
}

/**
 * Only the locale is set on an empty Configuration. The override applies to the returned new
 * context, and the receiver is left unchanged.
 */
fun Context.withLocale(language: String = SettingsManager.getLanguage()): Context {
    val locale = LanguageManager.getLocale(language)
    val configuration = Configuration()
    configuration.setLocale(locale)
    return createConfigurationContext(configuration)
}

val Context.clipboardManager: ClipboardManager get() = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

/**
 * Any thrown exception counts as not installed. The function below catches only
 * NameNotFoundException and lets other exceptions propagate.
 */
fun Context.checkPackageInstalled(packageName: String): Boolean =
    runCatching {
        packageManager.getPackageInfo(packageName, 0)
    }.isSuccess

fun isPackageInstalled(context: Context, packageName: String): Boolean {
    return try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

fun Context.getRawIdByName(imageName: String?): Int {
    return imageName?.let { resources.getIdentifier(imageName, "raw", packageName) } ?: 0
}

fun Context.getStringIdByName(imageName: String?): Int {
    return imageName?.let { resources.getIdentifier(imageName, "string", packageName) } ?: 0
}

/**
 * Returns true only if every permission is granted. With no arguments, all() on the empty list
 * gives true.
 */
fun Context.hasPermissions(vararg permission: String): Boolean {
    return permission
        .map { ContextCompat.checkSelfPermission(this, it) }
        .all { it == PackageManager.PERMISSION_GRANTED }
}

val Context.fixedIconSizes get() = R.anim.fade_out to R.anim.icon_small

/**
 * Any direction other than LTR, including RTL, takes the rtl pair.
 */
val Context.layoutDirectionSizes: Pair<Int, Int>
    get() =
        if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_LTR) {
            R.anim.icon_padding_ltr to R.anim.icon_margin_ltr
        } else {
            R.anim.icon_padding_rtl to R.anim.icon_margin_rtl
        }

val Context.layoutDirectionOffsets: Pair<Int, Int>
    get() =
        if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_LTR) {
            R.anim.slide_in_from_right to R.anim.slide_out_to_left
        } else {
            R.anim.slide_in_from_left to R.anim.slide_out_to_right
        }

val Context.animationIds get() = R.anim.fade_in to R.anim.fade_out

fun Context.getRawResourceUri(name: String?): Uri {
    return Uri.Builder()
        .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
        .authority(packageName)
        .appendPath("raw")
        .appendPath(name)
        .build()
}

val AudioManager.mediaVolume: Int get() = getStreamVolume(AudioManager.STREAM_MUSIC)

val AudioManager.maxMediaVolume: Int get() = getStreamMaxVolume(AudioManager.STREAM_MUSIC)

fun Context.getMimeType(uri: Uri): String? {
    return contentResolver.getType(uri)
}

fun Context.makeAnimationOptions(): ActivityOptionsCompat {
    val (enterAnim, exitAnim) = animationIds
    return ActivityOptionsCompat.makeCustomAnimation(this, enterAnim, exitAnim)
}

fun Context.makeDirectionalAnimationOptions(): ActivityOptionsCompat {
    val (enterAnim, exitAnim) = layoutDirectionOffsets
    return ActivityOptionsCompat.makeCustomAnimation(this, enterAnim, exitAnim)
}

/**
 * Tags the intent with the vertical direction. Android 14 and later launch without options, while
 * older versions get the fade pair from animationIds.
 */
fun ActivityResultLauncher<Intent>.launchVerticalSplit(activity: Context, intent: Intent) {
    val verticalIntent = intent.putTransitionType(ScrollDirection.Vertical)
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        launch(verticalIntent)
    } else {
        launch(verticalIntent, activity.makeAnimationOptions())
    }
}

/**
 * Same as the vertical variant, but older versions use the direction-aware slide pair instead of
 * the fade pair.
 */
fun ActivityResultLauncher<Intent>.launchHorizontalSplit(activity: Context, intent: Intent) {
    val horizontalIntent = intent.putTransitionType(ScrollDirection.Horizontal)
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        launch(horizontalIntent)
    } else {
        launch(horizontalIntent, activity.makeDirectionalAnimationOptions())
    }
}

val isPremiumUser: Boolean get() = SettingsManager.isPremium()

fun createAppPreferencesProvider(): ReadOnlyProperty<Context, SharedPreferences> {
    return SharedPreferencesDelegate()
}
