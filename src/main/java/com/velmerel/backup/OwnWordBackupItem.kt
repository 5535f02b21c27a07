/*
 * Backup record for a word entry holding the word, its definition, type, language and creation
 * date, handled as an OwnBackupItem.
 */
package com.velmerel.backup

import androidx.annotation.Keep
import java.util.Date

@Keep
data class OwnWordBackupItem(
    val id: String,
    val word: String,
    val wordDefinition: String,
    val wordType: String,
    val language: String,
    val createdAt: Date,
) : OwnBackupItem
