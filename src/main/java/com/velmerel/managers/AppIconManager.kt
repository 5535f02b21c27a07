/*
 * Switches the launcher icon by toggling the splash screen components named after each icon, and
 * keeps the chosen icon's name in the app preferences. Stored names carry a "_show" suffix that is
 * stripped to build the component name SplashScreenActivity_<name>. Selecting an icon returns the
 * old component to its default state, enables the new one, then rebuilds shortcuts.
 * activateIconMode turns the mode on by enabling the appicon0 component and disabling the
 * onboarding splash.
 */
package com.velmerel.managers

import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import androidx.core.content.edit
import app.icon2.AppIconRegistry
import app.content.AppIcon
import app.util.AppInstallChecker

object AppIconManager {

    private val preferences: SharedPreferences
        get() = AppInstallChecker.getPreferences(ServiceLocator.context)

    // Marks the icon whose name matches the stored selection
    private fun translateIconNames(icons: List<AppIcon>): List<AppIcon> {
        // Read once, so preferences are not queried again for each icon.
        val selectedIconName = selectedIconName
        return icons.map {
            // copy builds new icons with iconSelected true only for the one matching the stored
            // name.
            it.copy(
                iconSelected = it.name == selectedIconName
            )
        }
    }

    fun activateIconMode(context: Context) {
        Analytics.logEvent("Change Icon Mode")
        Analytics.logEvent("App Icon Screen - Activate Button Tapped")
        // Enables the appicon0 splash component before the onboarding splash is disabled;
        // DONT_KILL_APP keeps the running process alive through each change.
        context.packageManager.setComponentEnabledSetting(
            ComponentName("com.velmerel.motivation", "com.velmerel.view.onboarding.SplashScreenActivity_appicon0"),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )
        context.packageManager.setComponentEnabledSetting(
            ComponentName("com.velmerel.motivation", "com.velmerel.view.onboarding.OnboardingSplashActivity"),
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
        saveIconsActivated(true)
    }

    /**
     * Falls back to "appicon0_show" when nothing has been saved, the same name resetIcon writes.
     */
    val selectedIconName: String?
        get() = preferences.getString("app_icon_selectedcom.hrd.motivation", "appicon0_show")

    val selectedIcon: AppIcon
        get() {
            val name = selectedIconName
            val allIcons = allIcons
            // A stored name matching no icon falls back to the first registered one; an empty
            // registry makes first() throw.
            return allIcons.firstOrNull { it.name == name }
                ?: allIcons.first()
        }

    val allIcons: List<AppIcon>
        get() = translateIconNames(AppIconRegistry.INSTANCE.icons)

    /**
     * True only when the onboarding splash component is explicitly disabled, as activateIconMode
     * leaves it; the default or enabled state gives false.
     */
    val isOnboardingSplashEnabled: Boolean
        get() {
            val state = ServiceLocator.context.packageManager.getComponentEnabledSetting(
                ComponentName("com.velmerel.motivation", "com.velmerel.view.onboarding.OnboardingSplashActivity")
            )
            return state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        }

    fun selectIcon(context: Context, appIcon: AppIcon) {
        Analytics.registerActionPair("Selected Icon", "Icon" to appIcon.iconName)
        Analytics.registerActionPair("App Icon Screen - Icon Selected", "Icon" to appIcon.iconName)
        // Example: a stored "appicon0_show" becomes "appicon0", naming the component
        // SplashScreenActivity_appicon0.
        val selectedIconName = selectedIconName!!.replace("_show", "")
        val selectedComponentName =
            ComponentName("com.velmerel.motivation", "com.velmerel.view.onboarding.SplashScreenActivity_$selectedIconName")
        // The previous icon's component goes back to its manifest default state rather than being
        // disabled outright.
        context.packageManager.setComponentEnabledSetting(
            selectedComponentName,
            PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
            PackageManager.DONT_KILL_APP
        )
        // The saved name keeps any "_show" suffix; it is stripped only to build the new component
        // name.
        saveSelectedIconName(appIcon.iconName ?: "")
        val newSelectedIconName = (appIcon.iconName ?: "").replace("_show", "")
        val newSelectedComponentName =
            ComponentName("com.velmerel.motivation", "com.velmerel.view.onboarding.SplashScreenActivity_$newSelectedIconName")
        context.packageManager.setComponentEnabledSetting(
            newSelectedComponentName,
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )
        // Shortcuts are rebuilt only after the new icon's component has been enabled.
        ShortcutsManager.createShortcuts(context)
    }

    fun resetIcon(context: Context) {
        // With no stored name, nothing is reset or saved.
        val selectedIconName = selectedIconName?.replace("_show", "") ?: return
        val selectedComponentName =
            ComponentName("com.velmerel.motivation", "com.velmerel.view.onboarding.SplashScreenActivity_" + selectedIconName)
        context.packageManager.setComponentEnabledSetting(
            selectedComponentName,
            PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
            PackageManager.DONT_KILL_APP
        )
        // Restores the same default name selectedIconName falls back to.
        saveSelectedIconName("appicon0_show")
    }

    fun saveSelectedIconName(iconName: String) {
        val preferences = preferences
        preferences.edit {
            putString("app_icon_selectedcom.hrd.motivation", iconName)
        }
    }

    fun saveIconsActivated(activated: Boolean) {
        val preferences = preferences
        preferences.edit {
            putBoolean("app_icons_activatedcom.hrd.motivation", activated)
        }
    }
}
