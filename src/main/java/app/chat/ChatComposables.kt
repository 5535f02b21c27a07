package app.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.chat.components.TypingIndicator

/**
 * As a single object-level value, every use shares one lambda instance.
 */
object ChatComposables {
    // Lazy list item that shows the typing indicator
    val itemContent: @Composable LazyItemScope.() -> Unit = {
        TypingIndicator()
    }
}
