package com.velmerel.backup

import androidx.annotation.Keep
import java.util.Date

/**
 * The concrete OwnBackupItem type that restored own quotes are built as.
 */
@Keep
data class OwnQuoteBackupItem(
    val id: String,
    val text: String,
    val author: String?,
    val language: String,
    val createdAt: Date,
) : OwnBackupItem
