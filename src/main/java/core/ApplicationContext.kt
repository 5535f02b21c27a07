/*
 * Stores the Application passed to attach in a process-wide lateinit field.
 */
package core

import android.app.Application

/** Holds the running Application. */
object ApplicationContext {
    private lateinit var application: Application

    fun attach(application: Application) {
        this.application = application
    }
}
