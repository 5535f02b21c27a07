package app.themes

import app.themes.preview.ThemeItem

// Content type of a grid entry: reads the item and reports no type.
class GridItemAccessor(
    private val items: List<ThemeItem>,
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
