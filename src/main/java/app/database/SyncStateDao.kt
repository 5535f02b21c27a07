package app.database

/** Room access to the pending_sync table, the local changes waiting to be synced. */
interface SyncStateDao {
    fun clearAll()
}
