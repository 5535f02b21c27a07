/*
 * Runs inside the caller's coroutine, so cancelling that coroutine during the one-second wait
 * skips both the icon stop and onDone.
 */
package app.ui.tables

import kotlinx.coroutines.delay

// Stops the icon matching the key after one second, then reports back if a key was given
suspend fun hideIconsAfterDelayCoroutine(
    key: String?,
    favoriteIcon: Stoppable,
    shareIcon: Stoppable,
    bookmarkIcon: Stoppable,
    moreInfoIcon: Stoppable,
    onDone: () -> Unit
) {
    when (key) {
        "bookmarkIconMain" -> {
            delay(1000)
            bookmarkIcon.stop()
        }
        "moreInfoMain" -> {
            delay(1000)
            moreInfoIcon.stop()
        }
        "shareIconMain" -> {
            delay(1000)
            shareIcon.stop()
        }
        "favoriteIconMain" -> {
            delay(1000)
            favoriteIcon.stop()
        }
    }
    // A non-null key that matches no branch still reaches onDone, immediately and without stopping
    // any icon, while a null key does nothing at all.
    if (key != null) {
        onDone()
    }
}
