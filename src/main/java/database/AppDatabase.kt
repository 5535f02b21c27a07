package database

import android.content.Context
import app.base.RoomProvider

/**
 * The Application's handle on its Room databases: getDatabase hands RoomProvider the context it
 * opens them with.
 */
object AppDatabase {
    @JvmStatic
    fun getDatabase(context: Context): AppDatabase {
        RoomProvider.init(context)
        return this
    }

    @JvmStatic
    fun getInstance(context: Context): AppDatabase = getDatabase(context)
}
