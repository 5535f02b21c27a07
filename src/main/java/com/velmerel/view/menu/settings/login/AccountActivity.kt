/*
 * Shows the account settings screen in Compose, rendering state from AccountViewModel2 and routing
 * each user action to a view model method. Backup and restore with local files go through the
 * system document pickers. The create-document launcher suggests a timestamped JSON name and
 * passes the chosen URI to backupToUri. The open-document launcher passes the picked URI to
 * restoreFromUri. The activity closes itself once the state's close flag is set.
 */
package com.velmerel.view.menu.settings.login

import account.AccountScreen
import account.AccountViewModel2
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.base.BaseActivity
import app.theme.AppTheme
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class AccountActivity : BaseActivity() {

    private val viewModel: AccountViewModel2 by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                // collectAsState recomposes the screen on every new state emission.
                val state by viewModel.getState().collectAsState()

                // The launcher is remembered across recompositions; its callback gets a null URI
                // if the user cancels the picker.
                val backupLauncher = rememberLauncherForActivityResult(
                    ActivityResultContracts.CreateDocument("application/json")
                ) { uri ->
                    viewModel.backupToUri(uri)
                }
                val restoreLauncher = rememberLauncherForActivityResult(
                    ActivityResultContracts.OpenDocument()
                ) { uri ->
                    viewModel.restoreFromUri(uri)
                }

                // Keyed on state, so the effect runs again on each state change and closes the
                // screen as soon as close turns true.
                LaunchedEffect(state) {
                    if (state.close) closeScreen(this@AccountActivity)
                }

                AccountScreen(
                    accountState = state,
                    onAutoBackupChanged = viewModel::setBackupEnabled,
                    onBackup = viewModel::backupToRemote,
                    onRestore = viewModel::restoreFromRemote,
                    onDeleteAccount = viewModel::deleteAccount,
                    onLogout = viewModel::signOut,
                    onClose = { closeScreen(this@AccountActivity) },
                    onBackupToFile = {
                        val fileName = String.format(
                            "backup_%s_%s.json", "motivation", LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
                        )
                        backupLauncher.launch(fileName)
                    },
                    onRestoreFromFile = {
                        restoreLauncher.launch(arrayOf("application/json"))
                    },
                )
            }
        }
    }
}
