/*
 * Kinds of change an event records: set, delete or update.
 */
package com.velmerel.room.user

import androidx.annotation.Keep

@Keep
enum class EventAction {
    Set, Delete, Update
}
