package app.auth4

/**
 * Where the user stands with the Supabase login; stored by name, so the names must stay.
 */
enum class LoginState {
    NEVER_LOGGED,
    LOGGED_ACTIVE,
    LOGGED_INACTIVE
}
