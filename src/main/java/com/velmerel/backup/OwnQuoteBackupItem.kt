package com.velmerel.backup

import quotes.OwnQuote
import androidx.annotation.Keep
import java.util.Date

/**
 * The concrete OwnQuote type that restored own quotes are built as.
 */
@Keep
data class OwnQuoteBackupItem(
    val id: String,
    val text: String,
    val author: String?,
    val language: String,
    val createdAt: Date,
) : OwnQuote
