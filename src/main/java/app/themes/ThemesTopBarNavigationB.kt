/*
 * Adapts a ThemeAction callback to a no-argument handler that passes it to dispatchRetry on each
 * invoke.
 */
package app.themes

class ThemesTopBarNavigationB(
    private val callback: (ThemeAction) -> Unit
) : () -> Unit {
    override fun invoke() {
        onNavigation()
    }
    fun onNavigation() {
        dispatchRetry(callback)
    }
}
