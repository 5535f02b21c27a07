package app.auth4

/**
 * The log tag of the sign-in code, and the name the default collection is stored under.
 */
object LogScope {
    fun tag(): String = "SUPABASE_AUTH"

    fun defaultCollectionName(): String = "Want to memorize"
}
