package app.view.components

import Z.p1_2
import com.velmerel.model.UserQuote
import theme.ThemeDetail

class QuoteThemeState {
    private val _theme = p1_2.j(null, null, 2, null)
    private val _userQuote = p1_2.j(null, null, 2, null)
    private val _pending = p1_2.j(false, null, 2, null)

    private fun setUserQuote(userQuote: UserQuote?) {
        _userQuote.value = userQuote
    }

    private fun setTheme(theme: ThemeDetail?) {
        _theme.value = theme
    }

    /**
     * Null until updateTheme is first called; updateTheme takes only non-null, so the theme can't
     * be set back to null.
     */
    val theme: ThemeDetail? get() = _theme.value as ThemeDetail?

    fun updateUserQuote(userQuote: UserQuote) {
        setUserQuote(userQuote)
    }

    fun updateTheme(theme: ThemeDetail) {
        setTheme(theme)
    }

}
