/*
 * Wraps a callback that takes a String? as a no-argument function, which passes that callback to
 * ThemesScreen.invokeDismiss.
 */
package app.themes2

class NavigationRef(
    private val action: (String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        navigate()
    }

    fun navigate() {
        ThemesScreen.invokeDismiss(action)
    }
}
