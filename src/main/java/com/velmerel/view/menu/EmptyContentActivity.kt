/*
 * Shows an empty-state screen whose icon, title and description depend on the EXTRA_SOURCE string
 * in the launching intent. onCreate stores that string in source before applySourceContent and
 * setupListeners run. As a result, the layout choice and navigateBack both read the same value.
 * The on-screen button logs with logScreenAction and the system back callback logs with
 * logScreenEvent. Both then go through navigateBack, which picks dismissScreen or closeScreen from
 * source.
 */
package com.velmerel.view.menu

import app.common.util.logScreenEvent
import app.common.util.logScreenAction
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import app.base.BaseActivity
import com.velmerel.motivation.R
import databinding.ActivityEmptyContentBinding
import app.util.IntentExtras

class EmptyContentActivity : BaseActivity() {

    /**
     * Inflated lazily on first access, which is the setContentView call in onCreate; every later
     * access reuses that same binding.
     */
    private val binding by lazy { ActivityEmptyContentBinding.inflate(layoutInflater) }

    private var source: String? = "fromMenu"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // The hasExtra check keeps the "fromMenu" default when the extra is absent. If the extra
        // is present but holds no String, getStringExtra yields null and source becomes null.
        if (intent.hasExtra(IntentExtras.EXTRA_SOURCE)) {
            source = intent.getStringExtra(IntentExtras.EXTRA_SOURCE)
        }

        applySourceContent()
        setupListeners()
    }

    private fun applySourceContent() {
        // Values that match no branch, including "fromMenu" and null, keep the layout's own icon
        // and texts. "fromSelector" only swaps the icon, while the other three also replace the
        // title and description.
        when (source) {
            "fromSelector" -> {
                binding.buttonBack.setImageResource(R.drawable.ic_close)
            }
            "fromMixSelector" -> {
                binding.buttonBack.setImageResource(R.drawable.ic_close)
                binding.textTitle.text = getString(R.string.my_own_category_title)
                binding.textDescription.setText(R.string.empty_added)
            }
            "fromCollection" -> {
                binding.buttonBack.setImageResource(R.drawable.ic_close)
                binding.textTitle.text = getString(R.string.my_collections)
                binding.textDescription.setText(R.string.empty_collection_quotes)
            }
            "fromFavorites" -> {
                binding.buttonBack.setImageResource(R.drawable.ic_close)
                binding.textTitle.text = getString(R.string.profile_settings_cell_favorites)
                binding.textDescription.setText(R.string.empty_favorites)
            }
        }
    }

    private fun setupListeners() {
        binding.buttonBack.setOnClickListener { view ->
            onCloseClicked(view)
        }

        // The callback is registered with this activity as owner and stays enabled, so it takes
        // over system back and must close the screen itself.
        onBackPressedDispatcher.addCallback(this) {
            this@EmptyContentActivity.logScreenEvent()
            navigateBack()
        }
    }

    private fun onCloseClicked(view: View) {
        this.logScreenAction()
        navigateBack()
    }

    private fun navigateBack() {
        // Screens opened from a selector, collection or favorites show a close icon and are dismissed
        if (source in listOf("fromSelector", "fromMixSelector", "fromCollection", "fromFavorites")) {
            // This list must match the branches in applySourceContent. A source shown with the
            // close icon there but missing here would leave through closeScreen.
            dismissScreen()
        } else {
            closeScreen()
        }
    }
}
