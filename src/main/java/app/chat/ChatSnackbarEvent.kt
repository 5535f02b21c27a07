/*
 * Carries a collection name together with the quote it refers to.
 */
package app.chat

import com.velmerel.model.UserQuote

data class ChatSnackbarEvent(
    val collectionName: String,
    val quote: UserQuote,
)
