/*
 * Backup of user preferences: a volume value and an appIcon string that may be null.
 */
package com.velmerel.backup

import androidx.annotation.Keep

@Keep
data class UserPreferencesBackup(
    val volume: Int,
    val appIcon: String?
)
