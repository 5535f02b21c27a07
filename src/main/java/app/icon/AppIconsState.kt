/*
 * Holds the chosen app icon, the icons on offer, and an activation flag.
 */
package app.icon

import app.content.AppIcon

internal data class AppIconsState(val selected: AppIcon, val icons: List<AppIcon>, val isActivated: Boolean)
