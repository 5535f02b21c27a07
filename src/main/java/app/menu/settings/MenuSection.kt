/*
 * A named group of menu items that holds a title and its entries.
 */
package app.menu.settings

data class MenuSection(val name: String, val items: List<MenuItem>)
