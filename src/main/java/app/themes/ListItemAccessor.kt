package app.themes

import app.themes.preview.ThemeMixItem

// Content type of a list entry: reads the item and reports no type.
class ListItemAccessor(
    private val items: List<ThemeMixItem>,
) : (Int) -> Any? {
    /**
     * The read throws IndexOutOfBoundsException for an index outside the list; no content type is
     * ever reported.
     */
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
