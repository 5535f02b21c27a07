/*
 * Pairs a user quote with a theme detail and a component string.
 */
package app.home.feed

import com.velmerel.model.UserQuote
import theme.ThemeDetail

class QuoteTheme(val quote: UserQuote, val theme: ThemeDetail, private val component: String)
