/*
 * Ordered list of screens kept in insertion order, unique by id.
 */
package app.ui.tables

import com.velmerel.model.Screen

class ScreenList {
    private val screens = mutableListOf<Screen>()

    fun addScreen(screen: Screen) {
        // A screen whose id is already present is ignored, so the first one added wins.
        if (screens.none { it.id == screen.id }) {
            screens.add(screen)
        }
    }

    /**
     * Adds the screen returned by [builder].
     */
    fun addScreen(builder: () -> Screen) {
        addScreen(builder())
    }

    fun getScreens(): List<Screen> = screens
}
