/*
 * Helpers for Activity and Context: app locale and night mode setup, window and screen
 * measurement, animated activity start and finish, a custom-layout snackbar, manifest meta-data
 * lookup and screen analytics. The start and finish helpers branch on API 34. From 34 on, the
 * start helpers only record the direction in the intent, and finish registers its animation before
 * finish(). On older releases they pass an ActivityOptions bundle or call
 * overridePendingTransition after finish(). The analytics helpers fall back to the activity's
 * screen_name meta-data.
 */
package app.common.util

import app.util.AppInstallChecker
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.util.DisplayMetrics
import android.util.Size
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.os.LocaleListCompat
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.LanguageManager
import com.velmerel.managers.SettingsManager
import app.ui.binding.PromoCardBinding
import res.AnimRes
import app.resources.ColorRes
import res.DimenRes
import app.resources.LayoutIds

/**
 * Sets the app-wide locale from the stored language tag. On the first run the LanguageManager
 * default is stored and the first-run flag is cleared, so later runs apply whatever language was
 * saved since. The locale is applied on every call.
 */
fun applyStoredTheme() {
    if (SettingsManager.isLanguageFirst()) {
        SettingsManager.setLanguage(LanguageManager.getDefaultLanguage())
        SettingsManager.setLanguageNotFirst()
    }
    AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(SettingsManager.getLanguage()))
}

fun applyNightMode() {
    val excluded = listOf("lk")
    if (excluded.contains("motivation")) {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    } else {
        AppCompatDelegate.setDefaultNightMode(if (SettingsManager.isDarkMode()) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
    }
}

/**
 * Height available to content, in pixels. On API 30+ it is the current window bounds minus the top
 * and bottom system bar insets. For example, 2400 with insets of 96 and 144 gives 2160. Older
 * releases read the default display through the deprecated getMetrics.
 */
fun Activity.getWindowHeight(): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val metrics = windowManager.currentWindowMetrics
        val insets = metrics.windowInsets.getInsets(WindowInsets.Type.systemBars())

        metrics.bounds.height() - insets.top - insets.bottom
    } else {
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getMetrics(metrics)
        metrics.heightPixels
    }
}

/**
 * Full display size in pixels with system bars included: maximumWindowMetrics bounds on API 30+
 * and getRealMetrics before that. Unlike getWindowWidth and getWindowHeight, no insets are
 * subtracted.
 */
fun Context.getScreenSize(): Size {
    val screenWidth: Int
    val screenHeight: Int

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowMetrics = (getSystemService(Context.WINDOW_SERVICE) as WindowManager).maximumWindowMetrics
        val bounds: Rect = windowMetrics.bounds
        screenWidth = bounds.width()
        screenHeight = bounds.height()
    } else {
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(metrics)
        screenWidth = metrics.widthPixels
        screenHeight = metrics.heightPixels
    }
    return Size(screenWidth, screenHeight)
}

/**
 * Width counterpart of getWindowHeight; on API 30+ the left and right system bar insets are
 * subtracted.
 */
fun Activity.getWindowWidth(): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val metrics = windowManager.currentWindowMetrics
        val insets = metrics.windowInsets.getInsets(WindowInsets.Type.systemBars())

        metrics.bounds.width() - insets.left - insets.right
    } else {
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getMetrics(metrics)
        metrics.widthPixels
    }
}

fun Activity.finishWithDefaultAnimation() {
    finishWithAnimation(AnimRes.finishEnter to AnimRes.finishExit)
}

/**
 * The pair holds enter then exit animation resources. On API 34+ the close transition must be
 * registered before finish(). On older releases overridePendingTransition only applies when called
 * right after finish(), which is why the two branches order the calls differently.
 */
private fun Activity.finishWithAnimation(transition: Pair<Int, Int>) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, transition.first, transition.second)
        finish()
    } else {
        finish()
        @Suppress("DEPRECATION")
        overridePendingTransition(transition.first, transition.second)
    }
}

/**
 * None maps to 0 to 0, which plays no animation at all instead of the default one. The other
 * directions get their close pair from AppInstallChecker.
 */
fun Activity.finishWithTransition(transitionType: ScrollDirection = ScrollDirection.None) {
    val animTransition = when (transitionType) {
        ScrollDirection.Vertical -> AppInstallChecker.verticalCloseTransition(this)
        ScrollDirection.Horizontal-> AppInstallChecker.horizontalCloseTransition(this)
        ScrollDirection.None -> 0 to 0
    }
    finishWithAnimation(animTransition)
}

/**
 * Shows a Snackbar with empty text of its own; its content is the inflated promo card. Nothing
 * happens if the context is not an Activity or has no content view. The badge and image each
 * appear only when given, and the action button appears only when both actionText and action are
 * non-null.
 */
fun Context.showSnackbar(message: String,
                         @DrawableRes icon: Int? = null,
                         iconBadge: Bitmap? = null,
                         actionText: String? = null,
                         action: (() -> Unit)? = null,
                         duration: Int = BaseTransientBottomBar.LENGTH_LONG) {

    if (this !is Activity) return
    val rootView = findViewById<View>(android.R.id.content) ?: return
    val binding = PromoCardBinding.bind(View.inflate(this, LayoutIds.promoCard, null))
    Snackbar.make(rootView, "", duration).setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_FADE).apply {
        addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                super.onDismissed(transientBottomBar, event)
            }
        })
        view.setBackgroundColor(ContextCompat.getColor(this@showSnackbar, ColorRes.snackbarBackground))
        (view as ViewGroup).addView(binding.root)
        binding.title.text = message
        icon?.also {
            binding.badge.setImageResource(it)
            binding.badge.show()
        }
        iconBadge?.also {
            binding.image.show()
            binding.image.setImageBitmap(it)
        }
        if(actionText != null && action != null) {
            binding.actionButton.show()
            binding.actionButton.text = actionText
            // Inside apply, this is the Snackbar, so the listener gets the action together with
            // its snackbar.
            binding.actionButton.setOnClickListener(SnackbarActionListener(action, this))
        }

        // Wrap-content width lets the bar hug the card; the next block centers it at the bottom
        // with the dimension-based margin.
        view.layoutParams = (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        view.layoutParams = (view.layoutParams as FrameLayout.LayoutParams).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            bottomMargin = resources.getDimensionPixelSize(DimenRes.snackbarBottomMargin)
        }
    }.show()
}

fun Activity.getWindowSize(): Size {
    return Size(getWindowWidth(), getWindowHeight())
}

/** Aplica animación al correspondiente tipo de transición */
fun Context.startActivityWithTransition(intent: Intent, transitionType: ScrollDirection) {
    when (transitionType) {
        ScrollDirection.Vertical   -> startActivityVertical(intent)
        ScrollDirection.Horizontal -> startActivityHorizontal(intent)
        ScrollDirection.None       -> startActivity(intent)
    }
}

/**
 * The intent carries the vertical tag on every release. Only below API 34 is the animation also
 * passed as an options bundle from makeAnimationOptions.
 */
fun Context.startActivityVertical(intent: Intent) {
    val modifiedIntent = intent.putTransitionType(ScrollDirection.Vertical)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        startActivity(modifiedIntent)
    } else {
        startActivity(modifiedIntent, makeAnimationOptions().toBundle())
    }
}

fun Context.startActivityHorizontal(intent: Intent) {
    val modifiedIntent = intent.putTransitionType(ScrollDirection.Horizontal)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        startActivity(modifiedIntent)
    } else {
        startActivity(modifiedIntent, makeDirectionalAnimationOptions().toBundle())
    }
}

/** Lee metadata de la actividad actual */
fun Activity.readActivityMetaData(key: String): String? {
    // Without GET_META_DATA the metaData bundle comes back null. API 33 introduced the
    // ComponentInfoFlags overload, hence the branch. The result is null when there is no meta-data
    // or the key holds no string.
    val activityInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        packageManager.getActivityInfo(
            componentName,
            PackageManager.ComponentInfoFlags.of(PackageManager.GET_META_DATA.toLong())
        )
    } else {
        packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA)
    }
    return activityInfo.metaData?.getString(key)
}

/** Log helpers con analytics */
fun Activity.logScreenEvent(eventName: String? = null, params: Map<String, Any> = mapOf()) {
    // An explicit name wins; otherwise screen_name meta-data is used, and nothing is sent when
    // neither exists.
    val name = eventName ?: readActivityMetaData("screen_name")
    name?.let {
        AnalyticsManager2.trackBackButton(it, params)
    }
}

fun Activity.logScreenAction(eventName: String? = null, params: Map<String, Any> = mapOf()) {
    // Resolves the name the same way, but reports through trackCloseButton.
    val name = eventName ?: readActivityMetaData("screen_name")
    name?.let {
        AnalyticsManager2.trackCloseButton(it, params)
    }
}
