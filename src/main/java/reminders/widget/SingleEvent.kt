package reminders.widget

/**
 * A value the UI handles once: consume() hands it out the first time and null after that, so a
 * state collected again does not repeat the event.
 */
class SingleEvent<T>(private val content: T) {
    private var consumed = false

    fun consume(): T? {
        if (consumed) return null
        consumed = true
        return content
    }
}
