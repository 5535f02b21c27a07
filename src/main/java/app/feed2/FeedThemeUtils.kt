/*
 * Returns the one theme every page shares, or null when pages differ or the list is empty.
 */
package app.feed2

import theme.ThemeDetail

fun List<QuotePageState>.singleThemeOrNull(): ThemeDetail? =
    map { it.theme }.toSet().let {
        if (it.size == 1) it.single() else null
    }
