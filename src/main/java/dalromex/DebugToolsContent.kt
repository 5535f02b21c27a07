package dalromex

import androidx.compose.runtime.Composable
import app.view.components.closeNavigationIcon

/**
 * Supplies the close icon for the top bar. Tapping it calls onClick.
 */
class DebugToolsContent(private val onClick: () -> Unit) {
    @Composable
    fun render() {
        closeNavigationIcon { invokeAction(onClick) }
    }

    private fun invokeAction(function: () -> Unit) {
        function()
    }
}
