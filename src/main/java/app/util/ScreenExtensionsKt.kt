/*
 * Provides Android extension helpers for starting activities with a vertical or horizontal
 * transition, applying the stored locale and dark-mode setting through AppCompatDelegate, and
 * measuring the display or window. It also reports analytics names taken from an argument or the
 * activity's screen_name meta-data, and shows styled snackbars. Each size helper branches on API
 * 30, using WindowMetrics there and deprecated Display metrics below it. A snackbar is an inflated
 * view layout when an image is passed or the device does not use the toon style, and otherwise a
 * Compose toast built by showToonSnackbar.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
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
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.os.LocaleListCompat
import app.databinding.ViewSnackbarBinding
import app.common.util.PendingIntentFlags
import app.common.util.SnackbarActionListener
import app.common.util.show
import app.res.ColorResources
import app.res.DimenResources
import app.res.LayoutResources
import app.ui.tables.toonSnackbarToast
import com.google.android.material.snackbar.Snackbar
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.LanguageManager
import com.velmerel.managers.SettingsManager
import app.theme.AppTheme
import ui.theme.DeviceTypes

/**
 * Routes to the vertical or horizontal launcher, which tag the intent and choose animation
 * options, or starts the intent unchanged for None.
 */
fun Context.startActivityWithTransition(
    intent: Intent,
    transitionType: TransitionType
) {
    when (transitionType) {
        TransitionType.Vertical -> startActivityVertical(intent)
        TransitionType.Horizontal -> startActivityHorizontal(intent)
        TransitionType.None -> startActivity(intent)
    }
}

/**
 * Applies the stored language as the application locale. On first launch the stored language is
 * first seeded from LanguageManager's default and the first-run flag is cleared, so later calls
 * keep whatever language is stored afterwards.
 */
fun applyNightMode() {
    if (SettingsManager.isLanguageFirst()) {
        SettingsManager.setLanguage(LanguageManager.getDefaultLanguage())
        SettingsManager.setLanguageNotFirst()
    }
    val locale = LocaleListCompat.forLanguageTags(SettingsManager.getLanguage())
    AppCompatDelegate.setApplicationLocales(locale)
}

/**
 * Maps the stored dark-mode flag to a forced night or day mode; following the system setting is
 * never chosen here.
 */
fun updateNightMode() {
    val type = if (SettingsManager.isDarkMode()) {
        AppCompatDelegate.MODE_NIGHT_YES
    } else {
        AppCompatDelegate.MODE_NIGHT_NO
    }
    AppCompatDelegate.setDefaultNightMode(type)
}

/**
 * Returns the largest size a window could take on this display, system bars included: API 30+
 * reads the maximum window metrics, older releases read the display's real metrics.
 */
fun Context.getScreenSize(): Size {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val bounds = wm.maximumWindowMetrics.bounds
        Size(bounds.width(), bounds.height())
    } else {
        val displayMetrics = DisplayMetrics()
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        @Suppress("DEPRECATION")
        wm.defaultDisplay.getRealMetrics(displayMetrics)
        Size(displayMetrics.widthPixels, displayMetrics.heightPixels)
    }
}

/**
 * Reads a string from this activity's manifest meta-data; the API 33+ branch differs only in
 * passing the flag as ComponentInfoFlags. Returns null when the activity has no meta-data bundle
 * or the key is absent.
 */
fun Activity.getMetaDataString(key: String): String? {
    val activityInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        packageManager.getActivityInfo(
            componentName,
            PackageManager.ComponentInfoFlags.of(PackageManager.GET_META_DATA.toLong())
        )
    } else {
        packageManager.getActivityInfo(
            componentName,
            PackageManager.GET_META_DATA
        )
    }
    val bundle = activityInfo.metaData
    return bundle?.getString(key)
}

fun Activity.logScreenView(
    screenName: String? = null,
    params: Map<String, Any> = emptyMap()
) {
    // An explicit name wins, else the manifest's screen_name entry; with neither, nothing is
    // logged.
    val name = screenName ?: getMetaDataString("screen_name") ?: return
    AnalyticsManager.trackBackButtonTapped(name, params)
}

fun Activity.logScreenEvent(
    screenName: String? = null,
    params: Map<String, Any> = emptyMap()
) {
    val name = screenName ?: getMetaDataString("screen_name") ?: return
    // Uses the same name lookup as logScreenView but reports through trackCloseButtonTapped.
    AnalyticsManager.trackCloseButtonTapped(name, params)
}

fun Activity.getAvailableHeight(): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowMetrics = windowManager.currentWindowMetrics
        val insets = windowMetrics.windowInsets
            .getInsets(WindowInsets.Type.systemBars())

        // Example: bounds 2400 px tall with an 80 px top inset and a 48 px bottom inset give 2400
        // - (80 + 48) = 2272.
        windowMetrics.bounds.height() - (insets.top + insets.bottom)
    } else {
        // Before API 30 no insets are subtracted here; the height comes straight from getMetrics,
        // unlike the getRealMetrics call in getScreenSize.
        val displayMetrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        displayMetrics.heightPixels
    }
}

/**
 * Unlike getScreenSize, the API 30+ path uses the current window bounds, so an activity in split
 * screen reports its own share rather than the maximum; older releases still report the full real
 * display.
 */
fun Activity.getActivityScreenSize(): Size {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val bounds = windowManager.currentWindowMetrics.bounds
        Size(bounds.width(), bounds.height())
    } else {
        val displayMetrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getRealMetrics(displayMetrics)
        Size(displayMetrics.widthPixels, displayMetrics.heightPixels)
    }
}

fun Activity.getAvailableWidth(): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowMetrics = windowManager.currentWindowMetrics
        val insets = windowMetrics.windowInsets
            .getInsets(WindowInsets.Type.systemBars())

        // Example: bounds 2400 px wide with 0 px left and 126 px right insets give 2400 - (0 +
        // 126) = 2274.
        windowMetrics.bounds.width() - (insets.left + insets.right)
    } else {
        val displayMetrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        displayMetrics.widthPixels
    }
}

fun Context.showSnackbar(
    message: String,
    @DrawableRes icon: Int? = null,
    image: Bitmap? = null,
    actionText: String? = null,
    action: (() -> Unit)? = null,
    length: Int = Snackbar.LENGTH_LONG,
    caption: String? = null
) {
    // Nothing is shown unless this context is an Activity whose content view exists; any other
    // context returns without effect.
    if (this is Activity) {
        val view = findViewById<View>(android.R.id.content)
        if (view != null) {
            // Images are only shown by the classic view-based layout
            if (image != null || !DeviceTypes.usesToonStyle(DeviceTypes.current())) {
                // The snackbar's own text is left empty and the inflated layout is appended to its
                // view, so that layout supplies all visible content.
                val binding = ViewSnackbarBinding.bind(View.inflate(this, LayoutResources.viewSnackbar, null))
                val snackbar = Snackbar.make(view, "", length)
                    .setAnimationMode(Snackbar.ANIMATION_MODE_FADE)
                    .addCallback(object : Snackbar.Callback() {
                        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                            super.onDismissed(transientBottomBar, event)
                        }
                    })
                snackbar.view.setBackgroundColor(ContextCompat.getColor(this, ColorResources.snackbarBackground))
                (snackbar.view as ViewGroup).addView(binding.root)
                binding.txtMessage.text = message
                // Icon and image views are revealed only when a value for them is supplied.
                if (icon != null) {
                    binding.icon.setImageResource(icon)
                    binding.icon.show()
                }
                image?.let {
                    binding.image.show()
                    binding.image.setImageBitmap(it)
                }
                // The button is shown and wired only when both a label and an action are given;
                // either one alone leaves it untouched.
                actionText?.let { text ->
                    action?.let {
                        binding.btnAction.show()
                        binding.btnAction.text = text
                        binding.btnAction.setOnClickListener(
                            SnackbarActionListener(
                                it,
                                snackbar
                            )
                        )
                    }
                }
                (snackbar.view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    // Each edited params object is assigned back to the view so the change takes
                    // effect; wrap-content width lets the bar shrink to its content.
                    width = FrameLayout.LayoutParams.WRAP_CONTENT
                }.also { snackbar.view.layoutParams = it }
                (snackbar.view.layoutParams as FrameLayout.LayoutParams).apply {
                    // The cast to FrameLayout.LayoutParams requires the snackbar view to sit in a
                    // FrameLayout; the bar is centred at the bottom and lifted by the snackbar
                    // bottom margin.
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                    bottomMargin =
                        resources.getDimensionPixelSize(DimenResources.snackbarBottomMargin)
                }.also { snackbar.view.layoutParams = it }
                snackbar.show()
            } else {
                // The toon path receives the caption, which the classic layout does not display,
                // and a no-op dismiss callback.
                showToonSnackbar(this, view, message, caption, icon, actionText, action, length) {}
            }
        }
    }
}

/**
 * Shows a snackbar whose content is a Compose toast; onDismiss runs after each dismissal, whether
 * by timeout, swipe or a tap on the toast.
 */
fun showToonSnackbar(
    context: Context,
    container: View,
    message: String,
    caption: String?,
    icon: Int?,
    actionText: String?,
    action: (() -> Unit)?,
    length: Int,
    onDismiss: () -> Unit
) {
    val snackbar = Snackbar
        .make(container, "", length)
        .setAnimationMode(Snackbar.ANIMATION_MODE_FADE)
        .addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                super.onDismissed(transientBottomBar, event)
                onDismiss()
            }
        })
    val composeView = ComposeView(context)
    composeView.setContent {
        AppTheme {
            // The action, if any, runs first; dismissal follows even when action is null.
            val onCloseListener: () -> Unit = {
                action?.invoke()
                snackbar.dismiss()
            }
            // The toast has no button: a tap on it runs the action and closes it. The caption
            // shows on a line of its own under the message.
            toonSnackbarToast(
                message = caption?.let { "$message\n$it" } ?: message,
                iconRes = icon,
                onClick = onCloseListener,
                modifier = Modifier.padding(horizontal = 16.dp)
            )
        }
    }
    snackbar.view.setBackgroundColor(ContextCompat.getColor(context, ColorResources.snackbarBackground))
    // Padding is cleared so the Compose content, with its own 16 dp side padding, controls the
    // spacing inside the bar.
    snackbar.view.setPadding(0, 0, 0, 0)

    (snackbar.view as ViewGroup).addView(composeView)

    (snackbar.view.layoutParams as FrameLayout.LayoutParams).apply {
        // Full width here, unlike the wrap-content classic layout.
        width = FrameLayout.LayoutParams.MATCH_PARENT
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        bottomMargin = context.resources
            .getDimensionPixelSize(DimenResources.snackbarBottomMargin)
    }.also { snackbar.view.layoutParams = it }

    snackbar.show()
}

fun Context.startActivityVertical(intent: Intent) {
    // The intent is tagged with its transition type first; on API 34+ it starts without an options
    // bundle, while earlier releases pass the vertical open options from AppInstallChecker.
    val intentWithFlags = PendingIntentFlags.withTransitionType(
        intent,
        TransitionType.Vertical
    )
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        startActivity(intentWithFlags)
    } else {
        startActivity(
            intentWithFlags,
            AppInstallChecker.verticalOpenOptions(this).toBundle()
        )
    }
}

fun Context.startActivityHorizontal(intent: Intent) {
    // Mirrors startActivityVertical with the horizontal transition type and open options.
    val intentWithFlags = PendingIntentFlags.withTransitionType(
        intent,
        TransitionType.Horizontal
    )
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        startActivity(intentWithFlags)
    } else {
        startActivity(
            intentWithFlags,
            AppInstallChecker.horizontalOpenOptions(this).toBundle()
        )
    }
}
