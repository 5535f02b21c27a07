/*
 * Keeps two composable lambdas that each turn a LoginState into a call to LoginStatusViews with a
 * localized label. The two differ only in the label resources: the alternate one uses the
 * alternate loading and finish strings, while both show the same error string.
 */
package account.screen

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.StringIds
import app.ui.tables.LoginState
import app.ui.tables.LoginStatusViews

internal object AccountActivitySingletons {
    /**
     * Because the lambda is stored in an object property, every caller gets this same instance.
     */
    val loginStateLambda: @Composable (LoginState) -> Unit = { renderLoginState(it) }
    val loginStateLambdaAlt: @Composable (LoginState) -> Unit = { renderLoginStateAlt(it) }

    @Composable
    private fun renderLoginState(it: LoginState) {
        when (it) {
            LoginState.Loading -> LoginStatusViews.showLoading(stringResource(StringIds.loading))
            LoginState.Finish -> LoginStatusViews.showFinish(stringResource(StringIds.finish))
            LoginState.Error -> LoginStatusViews.showError(stringResource(StringIds.error))
        }
    }

    @Composable
    private fun renderLoginStateAlt(it: LoginState) {
        when (it) {
            LoginState.Loading -> LoginStatusViews.showLoading(stringResource(StringIds.loadingAlt))
            LoginState.Finish -> LoginStatusViews.showFinish(stringResource(StringIds.finishAlt))
            LoginState.Error -> LoginStatusViews.showError(stringResource(StringIds.error))
        }
    }
}
