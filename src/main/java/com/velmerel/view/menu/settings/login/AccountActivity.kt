package com.velmerel.view.menu.settings.login

import com.velmerel.view.menu.settings.login.AccountContent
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
                val state by viewModel.state.collectAsState()

                // The picker returns a null uri when the user cancels without choosing a file; it
                // is passed on unchanged, so the view model receives the null case too.
                val backupLauncher = rememberLauncherForActivityResult(
                    ActivityResultContracts.CreateDocument("application/json")
                ) { uri ->
                    viewModel.importFromUri(uri)
                }
                val restoreLauncher = rememberLauncherForActivityResult(
                    ActivityResultContracts.OpenDocument()
                ) { uri ->
                    viewModel.restoreFromUri(uri)
                }

                // Keyed on the whole state, so this effect restarts on every new state and
                // finishes the activity as soon as one arrives with isClose set.
                LaunchedEffect(state) {
                    if (state.isClose) closeScreen(this@AccountActivity)
                }

                AccountContent(
                    state = state,
                    onAutoBackupChanged = viewModel::onAutoBackupChanged,
                    onBackup = viewModel::onBackup,
                    onRestore = viewModel::onRestore,
                    onDeleteAccount = viewModel::deleteAccount,
                    onLogout = viewModel::onLogout,
                    onClose = { closeScreen(this@AccountActivity) },
                    onLaunchBackup = {
                        val fileName = String.format(
                            "backup_%s_%s.json", "motivation", LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
                        )
                        backupLauncher.launch(fileName)
                    },
                    onLaunchRestore = {
                        restoreLauncher.launch(arrayOf("application/json"))
                    },
                )
            }
        }
    }
}
