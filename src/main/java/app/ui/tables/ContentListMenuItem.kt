/*
 * Data for one menu row; every flag defaults to false and the click does nothing.
 */
package app.ui.tables

data class ContentListMenuItem(
    val title: String,
    val icon: Int? = null,
    val isDestructive: Boolean = false,
    val isChecked: Boolean = false,
    val isHeader: Boolean = false,
    val onClick: () -> Unit = {},
)
