/*
 * Reads a collection id and name from the launching intent, builds a CollectionQuotesViewModel for
 * them, and shows collectionQuotesScreen inside AppTheme. Back closes the screen, and the action
 * button opens the quotes home through IntentHelper.
 */
package com.velmerel.view.menu.more.collections

import addcollection.CollectionQuotesViewModel
import addcollection.CollectionViewModelFactory
import addcollection.collectionQuotesScreen
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import app.base.BaseActivity
import app.common.util.IntentKeys
import app.theme.AppTheme
import com.velmerel.managers.IntentHelper

class CollectionsQuotesActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // orEmpty turns a missing extra into an empty string, so the factory always receives
        // non-null values.
        val collectionId = intent.getStringExtra(IntentKeys.extraCollection).orEmpty()
        val collectionName = intent.getStringExtra(IntentKeys.extraCollectionName).orEmpty()

        // The provider is scoped to this activity, so the same view model survives configuration
        // changes and the factory's arguments are used only on first creation.
        val viewModel = ViewModelProvider(
            this,
            CollectionViewModelFactory(collectionId, collectionName)
        )[CollectionQuotesViewModel::class.java]
        setContent {
            AppTheme {
                collectionQuotesScreen(
                    viewModel = viewModel,
                    onBackClick = { closeScreen() },
                    onActionClick = { showAction(this) },
                )
            }
        }
    }

    private fun showAction(activity: CollectionsQuotesActivity) {
        IntentHelper.openQuotesHome(activity)
    }
}
