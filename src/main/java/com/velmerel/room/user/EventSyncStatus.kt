/*
 * Sync state of an event: synced, being synced, or waiting to sync.
 */
package com.velmerel.room.user

import androidx.annotation.Keep

@Keep
enum class EventSyncStatus {
    Synced, Syncing, Pending
}
