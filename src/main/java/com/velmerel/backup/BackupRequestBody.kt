package com.velmerel.backup

import androidx.annotation.Keep

/**
 * Kept from shrinking so Gson can still match its field names by reflection.
 */
@Keep
internal data class BackupRequestBody(
    val version: String,
    val ownQuotes: List<OwnBackupItem> = emptyList(),
    val favorites: List<FavoriteBackupItem> = emptyList(),
    val readQuotes: List<ReadBackupItem> = emptyList(),
    val collections: List<CollectionBackupItem> = emptyList(),
    val otherPreferences: UserPreferencesBackup? = null,
    val userData: UserPropertiesBackup? = null,
) {
    fun isEmpty(): Boolean {
        // Empty when all lists are empty and both objects are null; the version alone is not
        // data.
        return ownQuotes.isEmpty() &&
                favorites.isEmpty() &&
                readQuotes.isEmpty() &&
                collections.isEmpty() &&
                otherPreferences == null &&
                userData == null
    }

    companion object {
        val EMPTY = BackupRequestBody(version = "1")
    }
}
