/*
 * Backup record of a read quote by quoteId, where stats may be null.
 */
package com.velmerel.backup

import androidx.annotation.Keep
import java.util.Date

@Keep
data class ReadBackupItem(
    val quoteId: String,
    val text: String,
    val createdAt: Date,
    val stats: ReadStatsBackupItem?,
)
