/*
 * Shows the collections screen in the app theme. Its view model comes from viewModel(), which
 * scopes it to this activity and keeps it across configuration changes. Navigation passes the
 * activity to closeScreen.
 */
package com.velmerel.view.menu.more.collections

import addcollection.CollectionsScreen
import addcollection.CollectionsViewModel
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.viewmodel.compose.viewModel
import app.base.BaseActivity
import app.theme.AppTheme

class CollectionsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                val viewModel: CollectionsViewModel = viewModel()
                CollectionsScreen(
                    viewModel = viewModel,
                    onNavigationClick = { closeScreen(this) }
                )
            }
        }
    }

}
