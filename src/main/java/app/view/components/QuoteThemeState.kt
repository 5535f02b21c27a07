/*
 * Stores the current theme and user quote in Compose snapshot state. The public update methods
 * pass through to private setters, and reading theme subscribes a composable to later updateTheme
 * calls.
 */
package app.view.components

import androidx.compose.runtime.mutableStateOf
import com.velmerel.model.UserQuote
import theme.ThemeDetail

class QuoteThemeState {
    private val _theme = mutableStateOf<ThemeDetail?>(null)
    private val _userQuote = mutableStateOf<UserQuote?>(null)
    private val _pending = mutableStateOf(false)

    private fun setUserQuote(userQuote: UserQuote?) {
        _userQuote.value = userQuote
    }

    private fun setTheme(theme: ThemeDetail?) {
        _theme.value = theme
    }

    val theme: ThemeDetail? get() = _theme.value

    fun updateUserQuote(userQuote: UserQuote) {
        setUserQuote(userQuote)
    }

    fun updateTheme(theme: ThemeDetail) {
        setTheme(theme)
    }

}
