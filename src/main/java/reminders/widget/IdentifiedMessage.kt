package reminders.widget

import java.util.UUID

/** A queued message under an id of its own, so a shown message is removed by id and equal messages stay apart. */
data class IdentifiedMessage<T>(
    val snackbar: T,
    val id: String = UUID.randomUUID().toString()
)
