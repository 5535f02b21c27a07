/*
 * Holds a title and a locked flag as one value-compared record.
 */
package app.ui.tables

data class ContentListFollow(val title: String, val isLocked: Boolean)
