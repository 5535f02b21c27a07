package app.content

import app.content.ContextMenuAction as SectionType

/**
 * Not a data class, so two sections compare by identity. A settings row (MenuItemProvider) gives its icon
 * as position and its title as section.
 */
class ScreenSection(
    val type: SectionType = SectionType.Settings,
    val position: Int = 0,
    val section: String,
    val analyticsEvent: String,
    val analyticsEnabled: Boolean = true,
    val visible: Boolean = true,
    val analyticsParams: Map<String, Any?> = emptyMap(),
    val title: String? = null
)
