package app.base

import android.content.Context
import androidx.room.Room
import app.category.ContentMigrations
import app.quotes2.migration1To2
import app.quotes2.migration2To3
import app.quotes2.migration3To4
import app.quotes2.migration4To5
import app.quotes2.migration5To6
import app.quotes2.migration6To7
import app.quotes2.migration7To8
import app.quotes2.migration8To9
import app.quotes2.migration9To10
import com.velmerel.room.content.ContentDatabase
import com.velmerel.room.user.UserDatabase
import com.velmerel.supabase.database.SupabaseDatabase

/**
 * Opens each of the app's Room databases once, on first use, with the context given to init. The content database
 * starts as the copy the app ships (assets/content.db). The user and content
 * databases take queries on the main thread too: the launcher reads routines and categories in its onCreate.
 */
object RoomProvider {
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @get:JvmName("userDatabase")
    val userDatabase: UserDatabase by lazy {
        Room.databaseBuilder(context, UserDatabase::class.java, "user.db")
            .addMigrations(
                migration1To2, migration2To3, migration3To4, migration4To5, migration5To6,
                migration6To7, migration7To8, migration8To9, migration9To10,
            )
            .allowMainThreadQueries()
            .build()
    }

    @get:JvmName("contentDatabase")
    val contentDatabase: ContentDatabase by lazy {
        Room.databaseBuilder(context, ContentDatabase::class.java, "content.db")
            .createFromAsset("content.db")
            .addMigrations(
                ContentMigrations.getMigration1To2(),
                ContentMigrations.getMigration2To3(),
                ContentMigrations.getMigration3To4(),
            )
            .allowMainThreadQueries()
            .build()
    }

    @get:JvmName("supabaseDatabase")
    val supabaseDatabase: SupabaseDatabase by lazy {
        Room.databaseBuilder(context, SupabaseDatabase::class.java, "supabase.db")
            .allowMainThreadQueries()
            .build()
    }

    fun getUserDatabase(): UserDatabase = userDatabase

    fun getContentDatabase(): ContentDatabase = contentDatabase
}
