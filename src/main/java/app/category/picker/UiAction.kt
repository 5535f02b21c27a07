package app.category.picker

/**
 * One pending event for the UI: consume() hands it out once and null after that, so a new
 * collector of the state does not handle the same event again.
 */
class UiAction(val event: Any?) {
    private var consumed = false

    fun consume(): Any? {
        if (consumed) return null
        consumed = true
        return event
    }
}
