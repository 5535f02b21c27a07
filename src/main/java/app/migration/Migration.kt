package app.migration

import android.content.Context

/**
 * Interface. Describes migration of one dataset to another.
 */
interface Migration {

    /**
     * [name] of migration.
     */
    fun name(): String

    /**
     * Preparations for migration. Does nothing by default.
     */
    fun prepare() {}

    /**
     * Perform migration.
     */
    fun run(context: Context) {}
}
