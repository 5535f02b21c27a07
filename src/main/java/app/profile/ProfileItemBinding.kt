/*
 * Pairs a profile item ID with its section type and analytics event name.
 */
package app.profile

import app.menu.AppType

data class ProfileItemBinding(
    val itemId: String,
    val sectionType: AppType,
    val analyticsEvent: String,
)
