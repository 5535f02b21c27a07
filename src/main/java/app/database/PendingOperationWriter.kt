package app.database

import java.util.UUID
import supabase.entities.UserAppEntity

/** Room access to the user_app table: one row per (user, app) pair. */
interface PendingOperationWriter {
    fun insert(entity: UserAppEntity): Long

    /** The row of the given user and app, or null. */
    fun updateRetry(userId: UUID, appId: Long): UserAppEntity?

    /** Stores the streaks JSON on the row of the given user and app. */
    fun updateStatusAndRetry(userId: UUID, appId: Long, streaksJson: String)
}
