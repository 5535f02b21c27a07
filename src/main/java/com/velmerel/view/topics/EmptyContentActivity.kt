/*
 * Shows an empty-state screen whose image, title and button change with the "from" extra naming
 * the screen that launched it. onCreate reads the extra before bindContent, so the chosen branch
 * reflects the intent. Without the extra, source stays "fromMenu", which no branch matches, so the
 * layout's own content stays. Tapping the image or pressing back both open the quotes home and
 * then call closeScreen.
 */
package com.velmerel.view.topics

import android.os.Bundle
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.base.BaseActivity
import app.common.util.IntentKeys
import com.velmerel.managers.IntentHelper
import app.resources.AppDrawables
import app.resources.ResourceIds
import app.ui.binding.EmptyStateBinding

class EmptyContentActivity : BaseActivity() {

    private val binding by lazy { EmptyStateBinding.inflate(layoutInflater) }

    /**
     * Kept only when the intent has no "from" extra.
     */
    private var source: String? = "fromMenu"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Pads the content below the system bars
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, windowInsets ->
            val innerPadding = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only the top inset is applied; left, right and bottom padding are reset to zero.
            view.setPadding(0, innerPadding.top, 0, 0)
            windowInsets
        }

        if (intent.hasExtra(IntentKeys.fromKey)) {
            // If the key exists with a null value, source becomes null and no branch in
            // bindContent matches.
            source = intent.getStringExtra(IntentKeys.fromKey)
        }

        bindContent()
        setupListeners()
    }

    private fun bindContent() {
        // Values with no branch, such as "fromMenu", change nothing and leave the layout defaults.
        when (source) {
            "fromCollection" -> {
                binding.image.setImageResource(AppDrawables.emptyState)
                binding.title.text = getString(ResourceIds.emptyCollectionTitle)
                binding.emptyView.setText(ResourceIds.emptyCollectionButton)
                binding.emptyView.setIcon(AppDrawables.collectionIcon)
            }

            "fromFavorites" -> {
                binding.image.setImageResource(AppDrawables.emptyState)
                binding.title.text = getString(ResourceIds.emptyFavoritesTitle)
                binding.emptyView.setText(ResourceIds.emptyFavoritesButton)
                binding.emptyView.setIcon(AppDrawables.favoritesIcon)
            }
            "fromSelector" -> {
                // Only the image changes here; the title and button keep their layout defaults.
                binding.image.setImageResource(AppDrawables.emptyState)
            }
            "fromMixSelector", "fromOwn" -> {
                binding.image.setImageResource(AppDrawables.emptyState)
                binding.title.text = getString(ResourceIds.emptyOwnTitle)
                binding.emptyView.setText(ResourceIds.emptyOwnButton)
                binding.emptyView.setIcon(AppDrawables.addIcon)
            }
        }
    }

    private fun setupListeners() {
        binding.image.setOnClickListener {
            IntentHelper.openQuotesHome(this@EmptyContentActivity)
            closeScreen()
        }
        // Back press runs the same two steps as the image tap, in the same order.
        onBackPressedDispatcher.addCallback {
            IntentHelper.openQuotesHome(this@EmptyContentActivity)
            closeScreen()
        }
    }
}
