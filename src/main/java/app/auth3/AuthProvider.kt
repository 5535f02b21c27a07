package app.auth3

/**
 * The sign-in providers; stored by name, so the names must stay.
 */
enum class AuthProvider {
    Google,
    Apple
}
