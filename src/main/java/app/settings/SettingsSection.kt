package app.settings

import items.ItemScope

/** One titled group of rows on the settings screen. */
data class SettingsSection(val title: String, val items: List<ItemScope>)
