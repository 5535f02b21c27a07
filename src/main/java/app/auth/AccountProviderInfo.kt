package app.auth

/**
 * The sign-in provider shown on the account screen: its logo (a drawable id), its display name and
 * the line under it (the account's email, or empty).
 */
data class AccountProviderInfo(val icon: Int, val name: String, val subtitle: String)
