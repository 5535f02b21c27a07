package reminders.widget

/**
 * A one-shot event held in a screen's state until the screen has handled it; each event is a new
 * instance, so the same content sent twice is seen twice.
 */
class UiEvent<T>(val content: T)
