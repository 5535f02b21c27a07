package lifecycle

import app.lifecycle.AppLifecycleCallbacks
import database.AppDatabase

/**
 * Registered by the Application with the database it opened at start, so the database is set up
 * before the first activity is created; no activity event needs anything of it.
 */
class DatabaseLifecycleCallbacks(val database: AppDatabase) : AppLifecycleCallbacks
