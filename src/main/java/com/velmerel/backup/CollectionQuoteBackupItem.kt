/*
 * One quote in a backed-up collection, with its text and creation time.
 */
package com.velmerel.backup

import androidx.annotation.Keep
import java.util.Date

@Keep
data class CollectionQuoteBackupItem(
    val quoteId: String,
    val text: String,
    val createdAt: Date,
)
