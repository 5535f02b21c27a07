/*
 * Shows the account screen from view model state, sends its delete and logout actions back to the
 * view model, and calls closeScreen once the state reports close.
 */
package com.velmerel.view.menu.settings.login

import account.AccountSupabaseScreen
import account.AccountViewModel
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.base.BaseActivity
import app.theme.AppTheme

class AccountSupabaseActivity : BaseActivity() {
    /**
     * Obtained through viewModels, so it is scoped to this activity and its state survives
     * configuration changes.
     */
    private val viewModel: AccountViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                val uiState by viewModel.state.collectAsState()
                // Keyed on the whole state, so the close check reruns for each new state value
                // rather than on every recomposition.
                LaunchedEffect(uiState) {
                    if (uiState.close) {
                        closeScreen()
                    }
                }
                AccountSupabaseScreen(
                    accountState = uiState,
                    onDeleteAccount = viewModel::deleteAccount,
                    onLogout = viewModel::signOut,
                    onClose = { closeScreen() }
                )
            }
        }
    }
}
