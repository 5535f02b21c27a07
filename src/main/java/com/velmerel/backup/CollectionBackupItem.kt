/*
 * A backed-up collection with its quotes; @Keep stops code shrinking from renaming it.
 */
package com.velmerel.backup

import androidx.annotation.Keep
import java.util.Date

@Keep
data class CollectionBackupItem(
    val name: String,
    val id: String,
    val quotes: List<CollectionQuoteBackupItem>,
    val createdAt: Date,
)
