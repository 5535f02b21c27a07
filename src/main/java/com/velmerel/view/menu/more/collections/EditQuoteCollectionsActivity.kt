/*
 * Hosts BookmarksScreen in AppTheme, backed by an EditQuoteCollectionsViewModel, and closes the
 * activity when the screen requests it.
 */
package com.velmerel.view.menu.more.collections

import androidx.activity.compose.setContent
import androidx.lifecycle.viewmodel.compose.viewModel
import app.base.BaseActivity
import app.theme.AppTheme
import collections.aggregator.BookmarksScreen
import collections.aggregator.EditQuoteCollectionsViewModel
import android.os.Bundle

class EditQuoteCollectionsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                // Called inside composition without a factory, so this activity is the owner and
                // the instance persists across recompositions and configuration changes.
                val viewModel = viewModel<EditQuoteCollectionsViewModel>()

                BookmarksScreen(
                    viewModel = viewModel,
                    onClose = { closeScreen() }
                )
            }
        }
    }
}
