/*
 * Shows a menu screen that opens other screens on tap, logs most taps to Analytics, and keeps the
 * favorites counter and premium upsell in step with stored state. One clickEnabled flag guards the
 * favorites, history, settings and premium entries against double launches. It is cleared on those
 * taps and set again when a result comes back or the screen resumes. When the premium or settings
 * screen returns RESULT_OK, this screen finishes with its own RESULT_OK, and the settings path
 * adds a change_mode extra. Views are refreshed in onCreate, in each onResume and after favorites
 * returns.
 */
package com.velmerel.view.menu

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import app.base.BaseActivity
import app.base.finishWithResult
import com.velmerel.motivation.R
import com.velmerel.utils.hide
import com.velmerel.utils.show
import com.velmerel.view.menu.more.AppIconActivity
import com.velmerel.view.menu.more.collections.CollectionsActivity
import com.velmerel.view.favorites.FavoritesActivity
import com.velmerel.view.menu.own.OwnActivity
import com.velmerel.view.past.PastQuotesActivity
import com.velmerel.view.reminders.RoutinesActivity
import com.velmerel.view.search.SearchActivity
import com.velmerel.view.widget.WidgetsActivity
import jg.ActivityExitHelper
import jg.AudioUtils
import app.util.IntentExtras
import databinding.ActivityMoreBinding
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppSettings
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.IntentFactory

class MoreActivity : BaseActivity() {

    private lateinit var binding: ActivityMoreBinding
    /**
     * Debounce flag for four entry points. It is false while one of them is launching and is set
     * again by the result callbacks or by onResume.
     */
    private var clickEnabled = true

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the activity reaches STARTED.
     */
    private val goPremiumLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            clickEnabled = true
            // Any other result, such as backing out of the premium screen, leaves this screen open
            // with the upsell still visible; only the flag is reset.
            if (result.resultCode == RESULT_OK) {
                binding.btnGoPremium.visibility = View.GONE
                binding.layoutGoPremium.linearGoPremium.visibility = View.GONE
                val intent = Intent()
                setResult(RESULT_OK, intent)
                finishWithResult()
            }
        }

    private val settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            clickEnabled = true
            if (result.resultCode == RESULT_OK) {
                // The caller receives change_mode=true, so it can react to whatever was changed in
                // settings.
                updateFavoritesAndPremium()
                val intent = Intent().apply {
                    putExtra("change_mode", true)
                }
                setResult(RESULT_OK, intent)
                finishWithResult()
            }
        }

    private val favoritesLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // The result code is ignored. The counter is recomputed on every return because
            // favorites may have been added or removed. The flag is not reset here, so onResume
            // re-enables the entry.
            updateFavoritesAndPremium()
        }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = ActivityMoreBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Analytics.logEvent("More View")
        setupListeners()
        updateHeaderVisibility()
        updateFavoritesAndPremium()
    }

    override fun onResume() {
        super.onResume()
        // This reset is the only way history gets re-enabled, because it opens with plain
        // startActivity and has no result callback.
        clickEnabled = true
        updateHeaderVisibility()
        updateFavoritesAndPremium()
    }

    private fun setupListeners() {
        // Replaces the default back handling. The exit dialog is shown through the helper before
        // closeScreen runs.
        onBackPressedDispatcher.addCallback {
            ActivityExitHelper.showExitDialog(this@MoreActivity)
            closeScreen()
        }

        binding.btnOnboarding.setOnClickListener {
            ActivityExitHelper.startOnboarding(this@MoreActivity)
            closeScreen()
        }

        binding.favoritesItem.setOnClickListener {
            if (clickEnabled) {
                clickEnabled = false
                Analytics.logEvent("More - Favorites")
                val intent = Intent(this, FavoritesActivity::class.java)
                AudioUtils.launchActivity(favoritesLauncher, this, intent)
            }
        }

        binding.searchItem.setOnClickListener {
            Analytics.logEvent("More - Search")
            startActivity(Intent(this, SearchActivity::class.java))
            applyOpenTransition()
        }

        binding.btnGoPremium.setOnClickListener {
            openGoPremium()
        }

        binding.ownQuotesItem.setOnClickListener {
            Analytics.logEvent("More - Add Your Own")
            startActivity(Intent(this, OwnActivity::class.java))
            applyOpenTransition()
        }

        // The header shadow is only shown once the content has been scrolled
        binding.scrollView.viewTreeObserver.addOnScrollChangedListener {
            // A scrollY of 0 means the content is at its top, so the shadow is hidden there.
            if (binding.scrollView.scrollY == 0) binding.headerShadow.visibility = View.GONE
            else binding.headerShadow.visibility = View.VISIBLE
        }

        binding.historyItem.setOnClickListener {
            if (clickEnabled) {
                clickEnabled = false
                Analytics.logEvent("More - History")
                startActivity(Intent(this, PastQuotesActivity::class.java))
                applyOpenTransition()
            }
        }

        binding.settingsItem.setOnClickListener {
            if (clickEnabled) {
                clickEnabled = false
                Analytics.logEvent("More - Settings")
                val intent = Intent(this, SettingsActivity::class.java)
                AudioUtils.launchActivity(settingsLauncher, this, intent)
            }
        }

        binding.collectionsItem.setOnClickListener {
            Analytics.logEvent("More - Collections")
            startActivity(Intent(this, CollectionsActivity::class.java))
            applyOpenTransition()
        }

        binding.widgetsItem.setOnClickListener {
            Analytics.logEvent("More - Widgets")
            startActivity(Intent(this, WidgetsActivity::class.java))
            applyOpenTransition()
        }

        binding.remindersItem.setOnClickListener {
            Analytics.logEvent("More - Reminders")
            startActivity(Intent(this, RoutinesActivity::class.java))
            applyOpenTransition()
        }

        binding.appIconItem.setOnClickListener {
            Analytics.logEvent("More - App Icon")
            startActivity(Intent(this, AppIconActivity::class.java))
            applyOpenTransition()
        }

        binding.layoutGoPremium.linearGoPremium.setOnClickListener {
            openGoPremium()
        }
    }

    /**
     * Shared by both premium buttons, so one guard and the same source extra cover both.
     */
    private fun openGoPremium() {
        if (clickEnabled) {
            clickEnabled = false
            Analytics.logEvent("More - Go Premium Header")
            val intent = IntentFactory.getPremiumIntent(this)
            intent.putExtra(IntentExtras.EXTRA_SOURCE, "Button Settings")
            AudioUtils.startPremiumForResult(goPremiumLauncher, this, intent)
        }
    }

    private fun updateFavoritesAndPremium() {
        // With 3 favorites, the title is formatted from favorites_title_counter using the
        // favorites label and the count 3.
        val countFavorites = FavoritesManager.countFavorites()
        // With zero favorites the plain title is shown rather than a counter.
        if (countFavorites > 0) {
            binding.favoritesItem.setTitle(
                getString(
                    R.string.favorites_title_counter,
                    getString(R.string.profile_settings_cell_favorites),
                    FavoritesManager.countFavorites()
                )
            )
        } else {
            binding.favoritesItem.setTitle(getString(R.string.profile_settings_cell_favorites))
        }

        // For non-premium users only the header layout is shown. btnGoPremium is not made visible
        // here, so it keeps whatever visibility it already had.
        if (AppSettings.isPremium()) {
            binding.btnGoPremium.hide()
            binding.layoutGoPremium.linearGoPremium.hide()
        } else {
            binding.layoutGoPremium.linearGoPremium.show()
        }
    }
    
    /**
     * Sets fixed visibility regardless of state: search is always hidden and the app icon entry is
     * always shown. Runs in both onCreate and onResume.
     */
    private fun updateHeaderVisibility() {
        binding.searchItem.visibility = View.GONE
        binding.appIconItem.visibility = View.VISIBLE
    }
}
