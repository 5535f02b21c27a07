/*
 * Backup record for a single text entry with its language and creation date, handled as an
 * OwnBackupItem.
 */
package com.velmerel.backup

import androidx.annotation.Keep
import java.util.Date

@Keep
data class OwnSimpleBackupItem(
    val id: String,
    val text: String,
    val language: String,
    val createdAt: Date,
) : OwnBackupItem
