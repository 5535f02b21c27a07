/*
 * Backup of user properties, where name and gender may be null but language must be set.
 */
package com.velmerel.backup

import androidx.annotation.Keep

@Keep
data class UserPropertiesBackup(
    val name: String?,
    val gender: String?,
    val language: String,
)
