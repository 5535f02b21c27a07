/*
 * Pairs a content category with its widget component class.
 */
package app.widgets

import app.content.ContentCategory

data class WidgetDefinition(
    val type: ContentCategory,
    val componentClass: Class<*>,
)
