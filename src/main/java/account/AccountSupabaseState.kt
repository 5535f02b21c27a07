/*
 * Immutable account screen state: progress flag, signed-in provider details, close request.
 */
package account

import app.auth.AccountProviderInfo

data class AccountSupabaseState(
    val showProgress: Boolean = false,
    val provider: AccountProviderInfo? = null,
    val close: Boolean = false,
)
