/*
 * Property delegate that gets SharedPreferences from AppInstallChecker.getPreferences on the first
 * read, then returns that same instance whichever Context reads it later.
 */
package app.common.util

import android.content.Context
import android.content.SharedPreferences
import app.util.AppInstallChecker
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Delegado que obtiene una única vez las SharedPreferences y las reutiliza.
 */
class SharedPreferencesDelegate : ReadOnlyProperty<Context, SharedPreferences> {
    private var cachedPreferences: SharedPreferences? = null
    private val lock = Any()

    override fun getValue(thisRef: Context, property: KProperty<*>): SharedPreferences {
        // The second check inside the lock stops two threads that both missed the cache from
        // fetching twice.
        return cachedPreferences ?: synchronized(lock) {
            cachedPreferences ?: AppInstallChecker.getPreferences(thisRef).also {
                cachedPreferences = it
            }
        }
    }
}
