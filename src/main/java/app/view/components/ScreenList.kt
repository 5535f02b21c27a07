/*
 * Collects screens in insertion order and keeps only the first screen added for each id.
 */
package app.view.components

import com.velmerel.model.Screen

class ScreenList {
    private val list = mutableListOf<Screen>()

    fun addScreen(func: () -> Screen) {
        addScreen(func())
    }

    fun addScreen(screen: Screen) {
        if (list.none { it.id == screen.id })
            this.list.add(screen)
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    fun getScreens(): List<Screen> {
        return list
    }
}
