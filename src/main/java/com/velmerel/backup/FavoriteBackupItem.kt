/*
 * A backed-up favorite quote, with its text, source and creation time.
 */
package com.velmerel.backup

import androidx.annotation.Keep
import java.util.Date

@Keep
data class FavoriteBackupItem(
    val quoteId: String,
    val text: String,
    val source: String,
    val createdAt: Date,
)
