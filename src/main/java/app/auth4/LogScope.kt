package app.auth4

/**
 * The log tag of the sign-in code.
 */
object LogScope {
    fun tag(): String = "SUPABASE_AUTH"
}
