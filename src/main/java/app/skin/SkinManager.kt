package app.skin

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import app.onboarding.experiments.SkinsOnboardingExperiment
import com.velmerel.managers.SettingsManager
import com.velmerel.view.widget.StreaksWidget
import ui.theme.AppShapes
import app.theme.TextStyles
import ui.theme.ColorScheme
import ui.theme.StyleToggles
import ui.theme.ThemeSizes

/**
 * Skin loader.
 *
 * Loads skins bundled in the app's assets, exposes the current one as Compose
 * [State] and applies it on top of the compiled theme values.
 */
object SkinManager { 
    /**
     * Holds the application context. It stays null until init, and until then skins, widget
     * refreshes and font lookups all resolve to nothing.
     */
    private var appContext: Context? = null
    /**
     * Compose state, so UI that reads skin recomposes after setSkin.
     */
    private val skinState = mutableStateOf<SkinConfig?>(null)
    val skin: State<SkinConfig?> get() = skinState


    fun init(context: Context) {
        appContext = context.applicationContext
        // The context must be set first, because loadSkin returns null without it.
        skinState.value = loadSkin(getSavedSkinName())
    }


    /** Saved skin name from prefs, only when the skins experiment is enabled. */
    private fun getSavedSkinName(): String? =
        SettingsManager.getSkinName()?.takeIf {
            // When the experiment is disabled, the saved name is ignored and no skin is loaded.
            SkinsOnboardingExperiment.instance.isEnabled()
        }

    /** Switch skins at runtime and publish the change to observers. */
    fun setSkin(name: String?) {
        // The name is saved before loading. If loading fails, the name stays stored while the skin
        // is null.
        SettingsManager.setSkinName(name)
        skinState.value = loadSkin(name)
        // Placed streak widgets get an update broadcast so they redraw after the change.
        refreshStreakWidgets()
    }

    private fun refreshStreakWidgets() {
        val context = appContext ?: return
        runCatching {
            val component = ComponentName(context, StreaksWidget::class.java)
            val manager = AppWidgetManager.getInstance(context)
            val ids = manager.getAppWidgetIds(component)
            // runCatching is inline, so this return exits refreshStreakWidgets. No broadcast is
            // sent when no widgets are placed.
            if (ids.isEmpty()) return
            context.sendBroadcast(
                Intent(context, StreaksWidget::class.java)
                    .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            )
        }.onFailure {
            Log.w("SkinManager", "Could not refresh the streak widgets after a skin change", it)
        }
    }

    /** The skin's sizes over [base], or [base] when there is no skin or override. */
    fun skinSizes(base: ThemeSizes, skin: SkinConfig?): ThemeSizes {
        if (skin != null) {
            applySkinToSizes(base, skin)?.let { return it }
        }
        return base
    }

    /** Wraps [base] with the skin's colors, or returns it as is without a skin. */
    fun wrapWithSkin(base: ColorScheme, skin: SkinConfig?, isDark: Boolean): ColorScheme {
        if (skin == null) return base
        // Unlike sizes and shapes, colors are always wrapped when a skin exists, even if it sets
        // no colors.
        return SkinnedColorScheme(base, skin, isDark)
    }

    /** The skin's shapes over [base], or [base] when there is no skin or override. */
    fun skinShapes(base: AppShapes, skin: SkinConfig?): AppShapes {
        if (skin != null) {
            applySkinToShapes(base, skin)?.let { return it }
        }
        return base
    }

    /** [base] with the skin applied, or [base] when there is no skin or override. */
    fun skinCallbackStyle(base: StyleToggles, skin: SkinConfig?): StyleToggles {
        if (skin != null) {
            return base.applySkin(skin)
        }
        return base
    }

    /** Wraps [base] with the skin's fonts, resolved against the app's font resources. */
    fun skinTypography(base: TextStyles, skin: SkinConfig?): TextStyles {
        if (skin == null) return base
        // The function is passed as a reference, so font names are resolved when the typography
        // asks for them.
        return SkinnedTypography(base, skin, ::findFontResourceId)
    }

    /** The app's font resource id for [name], or null when there is none. */
    private fun findFontResourceId(name: String): Int? {
        val context = appContext ?: return null
        @Suppress("DiscouragedApi")
        val id = context.resources.getIdentifier(name, "font", context.packageName)
        // getIdentifier returns 0 when no font has that name; that case maps to null.
        return id.takeIf { it != 0 }
    }

    fun loadSkin(name: String?): SkinConfig? {
        if (name == null) return null
        val context = appContext ?: return null
        return runCatching {
            // The asset path is skins/<name>.json; for example, "dark" reads skins/dark.json.
            val json = context.assets.open("skins/$name.json")
                .bufferedReader().use { it.readText() }
            SkinParser.parseSkin(json)
        }.onFailure {
            // A missing file or a parse error yields null, so the compiled theme values stay in
            // effect.
            Log.w("SkinManager", "Skin '$name' could not be loaded; using the compiled theme", it)
        }.getOrNull()
    }
}
