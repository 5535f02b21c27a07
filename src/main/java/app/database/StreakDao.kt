package app.database

import supabase.entities.UserGlobalEntity

/** Room access to the user_global table. */
interface StreakDao {
    fun upsert(entity: UserGlobalEntity)
}
