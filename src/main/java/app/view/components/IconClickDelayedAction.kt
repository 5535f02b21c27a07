/*
 * Waits one second and then shows the popup that matches a known icon name, and afterwards reports
 * completion through onDone.
 */
package app.view.components

import kotlinx.coroutines.delay

internal class IconClickDelayedAction(
    private val iconName: String?,
    private val favoriteIcon: PopupState,
    private val shareIcon: PopupState,
    private val bookmarkIcon: PopupState,
    private val moreInfoIcon: PopupState,
    private val onDone: () -> Unit,
) {
    suspend operator fun invoke() {
        // A name that matches no branch skips both the delay and every popup.
        when (iconName) {
            "shareIconMain" -> {
                delay(1000)
                shareIcon.show()
            }
            "favoriteIconMain" -> {
                delay(1000)
                favoriteIcon.show()
            }
            "moreInfoMain" -> {
                delay(1000)
                moreInfoIcon.show()
            }
            "bookmarkIconMain" -> {
                delay(1000)
                bookmarkIcon.show()
            }
        }

        // onDone runs for any non-null name, even one that matched no branch; a null name neither
        // waits nor calls onDone.
        iconName?.let { onDone() }
    }
}
