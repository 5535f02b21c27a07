/*
 * Endless iterator over a theme list. next wraps with a modulo, so with three items the fourth
 * call returns item 0 again, and an empty list is replaced by the single default theme.
 */
package app.themes2

import theme.ThemeDetail

class CyclingThemeIterator(
    private var items: List<ThemeDetail>,
) : Iterator<ThemeDetail> {

    private var index = 0

    override fun hasNext() = true

    override fun next(): ThemeDetail {
        if (items.isEmpty()) {
            items = listOf(ThemeCatalog.defaultTheme())
            index = 0
        }
        return items
            .let {
                val element = it[index % it.size]
                index++
                element
            }
    }

    fun seekTo(current: ThemeDetail) {
        // The contains check ensures the loop ends; afterwards next returns the item following
        // current.
        if (items.contains(current)) {
            // advance until the item after current is next
            while (next() != current) {
            }
        }
    }
}
