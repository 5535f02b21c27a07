/*
 * Shows a searchable list of quote categories and hands the user's pick back to the calling screen
 * through setResult before closing. onCreate wires the adapters and listeners. A layout strategy,
 * chosen from the saved layout mode, then builds the list items from categories loaded in a
 * coroutine. A tap is routed by processCategoryClick (main list) or selectCategory (search grid)
 * to an empty-content screen, an app promo dialog, a paywall, a rewarded-ad dialog or
 * openCategory, depending on premium status, free flags and a persisted open counter. Screens
 * started for a result share the canNavigate flag, which some launches clear and every launcher
 * callback sets again.
 */
package com.velmerel.view.categories

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.v_2
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.base.BaseActivity
import com.velmerel.model.Category
import com.velmerel.motivation.R
import com.velmerel.utils.applyItemDecoration
import com.velmerel.utils.bindScrollDivider
import com.velmerel.utils.fadeIn
import com.velmerel.utils.hide
import com.velmerel.utils.hideViews
import com.velmerel.utils.show
import com.velmerel.utils.showViews
import com.velmerel.view.menu.EmptyContentActivity
import com.velmerel.view.menu.collections.CollectionsActivity
import com.velmerel.view.menu.favorites.FavoritesActivity
import com.velmerel.view.moodtracker.MTMoodActivity
import gf.AdPromptPolicy
import gf.AdUtils
import gf.RewardTracker
import gf.RewardedAdListener
import gf.RewardedAds
import jg.AppLogger
import jg.CategoryIds
import jg.ClickFeedback
import app.util.IntentExtras
import jg.KeyboardUtils
import jg.LauncherUtils
import jg.ListUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import databinding.ActivityCategoriesBinding
import tg.CategoriesAdapter
import tg.CategoriesSearchAdapter
import ug.GridSpacingItemDecoration
import wg.CategoriesLayoutStrategy
import wg.GridLayoutStrategy
import wg.ListLayoutStrategy
import wg.SpanSizeLookups
import xm.y0_2
import yh.SuggestionsAdapter
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppSettings
import zf.CategoryManager
import zf.CategoryRepository
import zf.CollectionRepository
import zf.DialogHelper
import zf.FavoritesRepository
import zf.LayoutModes
import zf.OwnQuotesRepository
import zf.PaywallIntents
import zf.QuotesRepository
import zf.SubscriptionHelper
import java.util.Locale

/**
 * Implements SuggestionsAdapter.Listener to receive suggestion taps and RewardedAdListener to
 * receive the outcome of the rewarded ad started from routeAction.
 */
class CategoriesActivity : BaseActivity(), SuggestionsAdapter.Listener, RewardedAdListener {

    /**
     * Holds the rewarded-ad dialog last shown from a category tap, so routeAction can dismiss it
     * when the user picks the premium route; each new dialog overwrites it.
     */
    private var dialog: v_2? = null
    /**
     * Last list read by loadCategories; replaced on every reload, including after an OK return
     * from the paywall.
     */
    private var categories: List<Category> = emptyList()
    private lateinit var categoriesAdapter: CategoriesAdapter
    /**
     * Both tap paths set this before routing; the paywall extras, routeDownloadApp and
     * handleAppSelected read it later, so it must still hold the tapped category when they run.
     */
    var selectedCategory: Category? = null
        private set
    /**
     * Replaced by each performSearch with the quote matches for the current query.
     */
    private var quoteResults: List<Any?> = emptyList()
    private lateinit var suggestionsAdapter: SuggestionsAdapter
    private lateinit var categoriesSearchAdapter: CategoriesSearchAdapter
    /**
     * Query used by performSearch; set from the edit box, a suggestion or the IME search action,
     * and reset to an empty string by clearSearch.
     */
    private var searchQuery: String = ""

    // Blocks a second screen from being launched until the previous one returns
    private var canNavigate = true

    /**
     * Lazy, so the binding is inflated on first access; setContentView in onCreate triggers that
     * before any adapter or listener touches a view.
     */
    private val binding by lazy { ActivityCategoriesBinding.inflate(layoutInflater) }

    /**
     * Reopens navigation on any return; only an OK result re-reads the categories, so the list is
     * rebuilt from whatever the repository now returns.
     */
    private val paywallLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            canNavigate = true
            if (it.resultCode == RESULT_OK) {
                loadCategories()
            }
        }

    /**
     * On OK from the mood screen, the mood category is passed to openCategory, which decides how
     * it is returned to the caller.
     */
    private val moodLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            canNavigate = true
            if (it.resultCode == RESULT_OK) {
                openCategory(CategoryManager.moodCategory(this))
            }
        }

    /**
     * An OK result is expected to carry an Intent, which is read with a non-null assertion. If it
     * holds the categories extra, that list becomes the new mix, and an absent or non-list value
     * stores an empty mix. Either way, finishWithSelection then ends the screen.
     */
    private val mixLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            canNavigate = true
            if (it.resultCode == RESULT_OK) {
                val data = it.data!!
                if (data.hasExtra(IntentExtras.EXTRA_CATEGORIES)) {
                    val resultData = it.data!!
                    val selected =
                        if (Build.VERSION.SDK_INT >= 33) {
                            resultData.getSerializableExtra(
                                IntentExtras.EXTRA_CATEGORIES,
                                ArrayList::class.java
                            )
                        } else {
                            resultData.getSerializableExtra(IntentExtras.EXTRA_CATEGORIES) as? ArrayList<*>
                        }
                    // The elements are treated as Category by an unchecked cast; a null list
                    // becomes an empty mix.
                    CategoryManager.setMixCategories((selected as List<Category>?) ?: emptyList())
                }
                finishWithSelection()
            }
        }

    /**
     * The rewarded flag is not read; RewardedAds.handleAdCallback receives only the activity and
     * the ad unit id.
     */
    override fun onRewardedAdResult(rewarded: Boolean, adUnitId: String) {
        RewardedAds.handleAdCallback(this, adUnitId)
    }

    /**
     * Order matters: the adapters must exist before bindListeners and setupCategoryList use them,
     * since the grid strategy builds its span lookup from categoriesAdapter.
     */
    override fun onCreate(instance: Bundle?) {
        super.onCreate(instance)
        setContentView(binding.root)

        Analytics.logEvent("Categories View")

        setupAdapters()
        initEmptyState()
        bindListeners()
        setupCategoryList()
    }

    override fun onDestroy() {
        binding.listCategories.w()
        super.onDestroy()
    }

    /**
     * Creates three adapters. The search grid and suggestions adapters are attached here; the main
     * list adapter is only stored and is attached in setupCategoryList. Main-list taps go to
     * onCategoryClick and onMixClicked, and search-grid taps go to selectCategory.
     */
    private fun setupAdapters() {
        categoriesAdapter = CategoriesAdapter(::onCategoryClick, ::onMixClicked)

        CategoriesSearchAdapter { category: Category -> selectCategory(category) }.also {
            binding.listCategoriesSearch.adapter = it

            categoriesSearchAdapter = it
        }

        SuggestionsAdapter(this).also {
            binding.listSuggestions.adapter = it

            // Suggestions come from a fixed string array resource and are submitted once.
            val items = resources.getStringArray(R.array.suggestions).toList()
            it.submitList(items)

            suggestionsAdapter = it
        }
    }

    /**
     * Stores the tap first because later steps, such as the paywall extras and the promo dialog
     * callbacks, read selectedCategory rather than the argument.
     */
    private fun onCategoryClick(category: Category) {
        selectedCategory = category
        processCategoryClick(category)
    }

    /**
     * Premium users open the mix selector directly; others get the paywall with the mix placement
     * and no category.
     */
    private fun onMixClicked() {
        Analytics.logEvent("Category mix touched")
        if (AppSettings.isPremium()) {
            openMixSelector()
        } else {
            launchPaywall("Category", "Categories - Make own mix", null)
        }
    }

    /**
     * Refreshes the unlock row each time the screen returns to the foreground, such as after the
     * paywall or the quote search closes.
     */
    override fun onResume() {
        super.onResume()
        updateUnlockState()
    }

    /** Sets up the category list with its layout strategy and loads its data. */
    private fun setupCategoryList() {
        // The search grid is configured first, then the main list. The adapter is set before the
        // strategy attaches, and the layout manager and the decoration come from the same strategy
        // so spans and spacing agree.
        setupGridLayout()
        binding.listCategories.adapter = categoriesAdapter
        val strategy = createLayoutStrategy()
        strategy.attach(this, binding.listCategories)
        binding.listCategories.layoutManager = strategy.createLayoutManager(this)
        binding.listCategories.applyItemDecoration(strategy.createItemDecoration(this))
        // loadCategories builds its items with a fresh strategy that reads the setting at that
        // moment, so items and layout manager match as long as the mode has not changed in
        // between.
        loadCategories()
        updateUnlockState()
        ensureBinding()
    }

    /** Configures the two-column grid of the category search results. */
    private fun setupGridLayout() {
        binding.apply {
            val lm =
                GridLayoutManager(applicationContext, 2)
            listCategoriesSearch.layoutManager = lm
            listCategoriesSearch.addItemDecoration(
                GridSpacingItemDecoration(
                    resources.getDimensionPixelOffset(R.dimen.default_padding),
                    lm.spanCount
                )
            )
            // Turned off so the grid scrolls with its parent rather than on its own.
            listCategoriesSearch.isNestedScrollingEnabled = false
        }
    }

    private fun isListMode(): Boolean =
        LayoutModes.isList(AppSettings.categoriesLayoutMode())

    private fun useListLayout(): Boolean = isListMode()

    /**
     * The saved layout mode picks list or grid. The grid strategy takes a span lookup built from
     * categoriesAdapter, so the adapter must be initialised before this is called.
     */
    private fun createLayoutStrategy(): CategoriesLayoutStrategy =
        if (useListLayout()) {
            ListLayoutStrategy()
        } else {
            GridLayoutStrategy(SpanSizeLookups.forAdapter(categoriesAdapter))
        }

    /** Loads the categories off the main thread and shows them in the list. */
    private fun loadCategories() {
        // Launched in lifecycleScope, so the load is cancelled if the activity is destroyed. The
        // repository read runs inside withContext, and the items are submitted back in this scope.
        lifecycleScope.launch {
            categories =
                withContext(y0_2.a()) {
                    CategoryRepository.getAll(this@CategoriesActivity)
                }
            val adapterItems = createLayoutStrategy().buildItems(categories)
            categoriesAdapter.submitItems(adapterItems)
        }
    }

    /**
     * Only reads the lazy property; after onCreate it is already initialised, so this has no
     * visible effect.
     */
    private fun ensureBinding() {
        binding
    }

    private fun initEmptyState() {
    }

    /**
     * Returns the screen to the plain category list: search bar, suggestions, results and empty
     * view are hidden, and the section title and search icon are shown.
     */
    private fun clearSearch() {
        binding.apply {
            hideViews(linearSuggestions, imgClearSearch, relativeSearch, linearEmpty, scroll)
            showViews(linearCategories, txtSection, imgSearch)
            // Reset so the next fade-in in toggleSearchUi starts from fully transparent.
            linearSuggestions.alpha = 0f

            KeyboardUtils.hideKeyboard(this@CategoriesActivity, editSearch)

            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

            // Clearing focus fires the focus listener, which runs toggleSearchUi with visible
            // false and shows the category list. The following setText("") reports a change count
            // of 0, which the TextWatcher ignores.
            editSearch.clearFocus()
            editSearch.setText("")
        }

        searchQuery = ""
    }

    /**
     * position indexes the adapter's current list, whose items are cast to String because the list
     * holds the suggestion array.
     */
    override fun onSuggestionClick(position: Int) {
        val suggestion = suggestionsAdapter.currentList[position] as String
        // setText fires the TextWatcher with count equal to the suggestion length. A suggestion of
        // three or more characters therefore already starts a search there, and the call below
        // searches again with the same query.
        binding.editSearch.setText(suggestion)

        Analytics.logEvent("Search Suggestion Touched")
        Analytics.trackEvent(
            "Categories Screen - Suggestion Cell Tapped", "Value" to suggestion
        )

        searchQuery = suggestion
        KeyboardUtils.hideKeyboard(this, binding.editSearch)
        performSearch()
    }

    /**
     * Tags the intent with its origin under EXTRA_FROM and slides the new screen up from the
     * bottom.
     */
    private fun startWithOrigin(intent: Intent, origin: String) {
        intent.putExtra(IntentExtras.EXTRA_FROM, origin)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_enter_bottom_to_top, R.anim.empty_animation)
    }

    /**
     * Routes a main-list tap; checks run in order and the first match wins: collections, free
     * mood, empty favorites, empty own mix, then a gate for non-premium users on every category
     * except general, and openCategory for the rest. The favorites, own-mix and general ids come
     * from CategoryIds for this context.
     */
    private fun processCategoryClick(category: Category) {
        Analytics.trackEvent("Category Touched", "Category" to category.id)
        val favoritesId = CategoryIds.favoritesId(this)
        val ownMixId = CategoryIds.ownMixId(this)
        val generalId = CategoryIds.generalId(this)

        // Collections open their screen only if at least one collection holds quotes; with no
        // collections, or only empty ones, the empty-content screen opens with origin
        // fromCollection.
        if (category.id.startsWith("my_collections", ignoreCase = true)) {
            val hasQuotes = CollectionRepository.getCollections().any { it.quotes.isNotEmpty() }
            if (hasQuotes) {
                startWithOrigin(Intent(this, CollectionsActivity::class.java), "fromCategories")
                return
            }
            startWithOrigin(Intent(this, EmptyContentActivity::class.java), "fromCollection")
            return
        }

        // Only a free mood category takes this route. It goes through moodLauncher, and the mood
        // category is opened only when that screen returns OK; a non-free mood category falls
        // through to the later checks.
        if (category.isFree && category.id == CategoryIds.moodId(this)) {
            Analytics.trackEvent("Change Mood - Tapped", "Origin" to "Category")
            Analytics.logEvent("Categories Screen - Change Mood Button Tapped")
            val intent = Intent(this, MTMoodActivity::class.java)
                .putExtra(IntentExtras.EXTRA_ORIGIN, "Category")
            LauncherUtils.launchWithTransition(moodLauncher, this, intent)
        } else if (category.id.startsWith(favoritesId) && FavoritesRepository.getFavorites().isEmpty()) {
            startWithOrigin(Intent(this, EmptyContentActivity::class.java), "fromFavorites")
        } else if (category.id == ownMixId && OwnQuotesRepository.getOwnQuotes().isEmpty()) {
            startWithOrigin(Intent(this, EmptyContentActivity::class.java), "fromMixSelector")
        } else if (!category.id.equals(generalId + AppSettings.getLanguageFiles(), ignoreCase = true) &&
            !AppSettings.isPremium()
        ) {
            // Reached only by non-premium users on categories other than general, which is
            // compared case-insensitively with the language-files suffix appended. Non-empty
            // favorites still open directly.
            if (category.id.startsWith(favoritesId)) {
                openCategory(category)
            } else if (category.isFree && category.id == "funny") {
                DialogHelper.showAppPromoDialog(
                    this,
                    "com.velmerel.jokes",
                    category
                ) { app, cat -> handleAppSelected(app, cat) }
            } else if (category.isFree && category.id == "affirmations") {
                DialogHelper.showAppPromoDialog(
                    this,
                    "com.velmerel.iam",
                    category
                ) { app, cat -> handleAppSelected(app, cat) }
            } else if (!CategoryRepository.isFreeAccessEnabled() && !category.isFree) {
                // Non-free categories go to the paywall unless the repository enables free access;
                // with free access enabled, they fall through to the ad flow below. This call does
                // nothing while canNavigate is false.
                openPaywallFromCategory("Categories Search")
            } else {
                // The persisted counter is incremented before the check. With adFrequency 3 and an
                // ad available, the first two opens skip the ad dialog and the third shows it.
                // This class never resets the counter, so later opens keep meeting the threshold.
                AppSettings.setCategoryOpenCount(AppSettings.categoryOpenCount() + 1)

                if (AdUtils.isAdAvailable(AppSettings.getAdsConfig().categories.waterfall) &&
                    AppSettings.categoryOpenCount() >= AppSettings.getAdsConfig().categories.adFrequency
                ) {
                    // The dialog's callback passes the chosen action and origin to routeAction.
                    dialog = DialogHelper.showRewardedAdDialog(
                        this, "Ad Rewarded Categories"
                    ) { action, origin -> routeAction(action, origin) }
                } else if (AdUtils.isRewardCandidate(
                        AppSettings.getAdsConfig().categories.waterfall,
                        this
                    )
                ) {
                    // When no ad dialog is shown but the user is a reward candidate, the reward is
                    // recorded and granted at once, without a dialog.
                    AppLogger.debug("AdsManager", "No Categories ad available, but user reward candidate")
                    RewardTracker.recordReward("Ad Rewarded Categories")
                    RewardedAds.grantReward(this)
                } else {
                    // Otherwise showAdPrompt offers a download or promo dialog, depending on the
                    // policy.
                    showAdPrompt()
                }
            }
        } else {
            openCategory(category)
        }
    }

    /**
     * Registered once from onCreate; each listener reads the bound views directly.
     */
    private fun bindListeners() = with(binding) {
        // With text in the search box, back reuses the clear button's click handler to reset the
        // search; with an empty box, it closes the screen.
        onBackPressedDispatcher.addCallback {
            ClickFeedback.playBackFeedback(this@CategoriesActivity)
            if (binding.editSearch.text.toString().isNotEmpty()) {
                binding.imgClearSearch.performClick()
            } else {
                closeScreen()
            }
        }

        imgClose.setOnClickListener {
            ClickFeedback.playCloseFeedback(this@CategoriesActivity)
            closeScreen()
        }
        txtUnlockAll.setOnClickListener { launchPaywall("Category", "Categories - Unlock all", null) }

        listCategories.bindScrollDivider(lifecycle, binding.linearDivider)

        imgClearSearch.setOnClickListener { clearSearch() }

        // The IME search key runs a search only for non-empty text, but it consumes the action
        // even when the text is empty; other actions return false so default handling proceeds.
        editSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (editSearch.text.toString().isNotEmpty()) {
                    searchQuery = editSearch.text.toString()
                    KeyboardUtils.hideKeyboard(
                        this@CategoriesActivity,
                        editSearch
                    )
                    performSearch()
                }
                true
            } else {
                false
            }
        }

        editSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
                // no-op
            }

            override fun onTextChanged(
                text: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // count is the number of characters just inserted. Typing one key gives 1, which
                // only shows the suggestions. Pasting or setting "hope" gives 4, which runs a
                // search. Deleting gives count 0 and changes nothing. Below API 24 the whole body
                // is skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (text.toString().isNotEmpty() && count >= 3) {
                        searchQuery = text.toString()
                        performSearch()
                    } else if (count in 1..2) {
                        toggleSearchUi(
                            visible = true,
                            focusInput = false
                        )
                    }
                }
            }

            override fun afterTextChanged(p0: Editable?) {
                // no-op
            }
        })

        // Gaining focus shows the suggestions with a fade; losing focus restores the category
        // list.
        editSearch.setOnFocusChangeListener { _, isFocused ->
            if (isFocused) {
                toggleSearchUi(
                    visible = true,
                    focusInput = true
                )
            } else {
                toggleSearchUi(
                    visible = false,
                    focusInput = false
                )
            }
        }

        // Requires more than two characters. Premium users open quote search with the box text as
        // the query; others get the paywall. Unlike the mix and paywall launches, this does not
        // check canNavigate.
        linearSearchQuotes.setOnClickListener {
            if (editSearch.text.toString().length > 2) {
                if (AppSettings.isPremium()) {
                    val intent = Intent(
                        this@CategoriesActivity,
                        QuotesSearchActivity::class.java
                    )
                    intent.putExtra(
                        IntentExtras.EXTRA_QUERY,
                        editSearch.text.toString()
                    )
                    startActivity(intent)

                    applyEnterTransition()
                } else {
                    launchPaywall("Category", "Categories - Search Quote", null)
                }
            }
        }

        // Shows the search bar in place of the title and icon. It then requests focus, which fires
        // the focus listener, and asks the input method to show the keyboard.
        imgSearch.setOnClickListener {
            relativeSearch.show()
            txtSection.hide()
            imgSearch.hide()

            editSearch.requestFocus()
            val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(editSearch, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * With visible true, it shows the suggestions and clear button and hides the list, empty view
     * and results; focusInput adds a 200 ms fade with no delay. With visible false, it only shows
     * the list and hides the suggestions and clear button, leaving the result views as they were.
     */
    private fun toggleSearchUi(visible: Boolean, focusInput: Boolean) {
        binding.apply {
            when {
                visible -> {
                    linearSuggestions.show()
                    if (focusInput) {
                        linearSuggestions.alpha = 0f
                        linearSuggestions.fadeIn(200L, 0L)
                    }

                    showViews(imgClearSearch, listSuggestions, txtSuggestions)

                    hideViews(linearCategories, linearEmpty, scroll)
                }

                else -> {
                    linearCategories.show()
                    linearSuggestions.hide()
                    imgClearSearch.hide()
                }
            }
        }
    }

    /**
     * Routes a search-grid tap. Unlike processCategoryClick, the exempt ids come from string
     * resources: default and favorites with the language suffix, and the own-category id without
     * it. Premium users and exempt ids go straight to openCategory.
     */
    private fun selectCategory(category: Category) {
        selectedCategory = category

        val searchKeys = ArrayList<String>()
        val searchValues = ArrayList<String>()
        searchKeys.add("Category")
        searchValues.add(selectedCategory!!.id)
        searchKeys.add("Text")
        searchValues.add(searchQuery.lowercase(Locale.getDefault()))

        Analytics.trackEvent("Category Touched", "Category" to selectedCategory!!.id)

        if (!selectedCategory!!.id.equals(
                getString(R.string.default_category) + AppSettings.getLanguageFiles(),
                ignoreCase = true
            ) &&
            !selectedCategory!!.id.equals(
                getString(R.string.favorites_category) + AppSettings.getLanguageFiles(),
                ignoreCase = true
            ) &&
            !selectedCategory!!.id.equals(getString(R.string.my_own_category_id), ignoreCase = true) &&
            !AppSettings.isPremium()
        ) {
            // Free categories follow the promo and ad sequence used by processCategoryClick, but
            // here affirmations is matched by prefix and free access is not checked. Non-free
            // categories reach the paywall with the category id attached.
            if (selectedCategory!!.isFree) {
                if (selectedCategory!!.id == "funny") {
                    DialogHelper.showAppPromoDialog(
                        this,
                        "com.velmerel.jokes",
                        selectedCategory!!
                    ) { app, cat -> handleAppSelected(app, cat) }
                    return
                }
                if (selectedCategory!!.id.startsWith("affirmations")) {
                    DialogHelper.showAppPromoDialog(
                        this,
                        "com.velmerel.iam",
                        selectedCategory!!
                    ) { app, cat -> handleAppSelected(app, cat) }
                    return
                }
                AppSettings.setCategoryOpenCount(AppSettings.categoryOpenCount() + 1)

                if (AdUtils.isAdAvailable(AppSettings.getAdsConfig().categories.waterfall) &&
                    AppSettings.categoryOpenCount() >= AppSettings.getAdsConfig().categories.adFrequency
                ) {
                    dialog = DialogHelper.showRewardedAdDialog(
                        this, "Ad Rewarded Categories"
                    ) { action, origin -> routeAction(action, origin) }
                    return
                }
                if (AdUtils.isRewardCandidate(
                        AppSettings.getAdsConfig().categories.waterfall,
                        this
                    )
                ) {
                    AppLogger.debug("AdsManager", "No Categories ad available, but user reward candidate")
                    RewardTracker.recordReward("Ad Rewarded Categories")
                    RewardedAds.grantReward(this)
                    return
                }
                showAdPrompt()
                return
            }
            launchPaywall("Category", "Categories - Click", selectedCategory)
            return
        }
        openCategory(selectedCategory)
    }

    /**
     * Premium hides the unlock button and marks the quote-search row selected with a chevron;
     * otherwise the row is unselected and shows a lock.
     */
    private fun updateUnlockState() {
        binding.apply {
            if (AppSettings.isPremium()) {
                txtUnlockAll.hide()
                linearSearchQuotes.isSelected = true
                imgSearchQuotesArrow.setImageResource(R.drawable.ic_chevron_right)
            } else {
                linearSearchQuotes.isSelected = false
                imgSearchQuotesArrow.setImageResource(R.drawable.ic_lock)
            }
        }
    }

    /**
     * Runs both searches on the calling thread. If both are empty it shows the empty view;
     * otherwise it shows the scroll area and hides each section whose own list is empty.
     */
    private fun performSearch() {
        Analytics.logEvent("Searched")

        val results = QuotesRepository.search(searchQuery)
        quoteResults = results

        // Categories whose ids begin with "tag-" are left out of the results and of the logged
        // count.
        val matchingCategories = CategoryRepository.search(searchQuery).filter { !it.id.startsWith("tag-") }

        binding.apply {
            hideViews(linearSuggestions, txtSuggestions, linearCategories)
            imgClearSearch.show()

            if (results.isEmpty() && matchingCategories.isEmpty()) {
                hideViews(linearSearchQuotes, listCategoriesSearch, txtSearchCategories, txtQuotesSearch)
                linearEmpty.show()
            } else {
                linearEmpty.hide()
                scroll.show()

                showViews(linearSearchQuotes, listCategoriesSearch, txtSearchCategories, txtQuotesSearch)
                categoriesSearchAdapter.submitCategories(matchingCategories)

                if (matchingCategories.isEmpty()) {
                    hideViews(listCategoriesSearch, txtSearchCategories)
                }

                if (results.isEmpty()) {
                    hideViews(linearSearchQuotes, txtQuotesSearch)
                }

                txtCategoriesSearchTitle.text = getString(CategoryIds.searchTitleRes())

                // The quote label reads the edit box, not searchQuery. Up to two characters gives
                // the short-query text, more than 1000 results gives the capped text, and anything
                // else gives the count. For example, "love" with 250 results shows
                // quotes_search_multiple filled with 250 and "love".
                if (editSearch.text.toString().length <= 2) {
                    txtQuotesSearch.text = getString(R.string.quotes_search_small)
                } else if (results.size > 1000) {
                    txtQuotesSearch.text = getString(
                        R.string.quotes_search_more_1000,
                        getString(R.string.quotes).uppercase(Locale.ROOT),
                        editSearch.text.toString()
                    )
                } else {
                    txtQuotesSearch.text =
                        getString(
                            R.string.quotes_search_multiple,
                            results.size,
                            editSearch.text.toString()
                        )
                }
            }
        }

        // Logs the lowercased query together with only the number of matching categories.
        Analytics.trackSearch(
            searchQuery.lowercase(),
            matchingCategories.size
        )
    }

    /**
     * Clears the selected category in CategoryManager before returning OK with an empty Intent, so
     * no single category stays selected after a mix change.
     */
    private fun finishWithSelection() {
        CategoryManager.setSelectedCategory(null)
        setResult(RESULT_OK, Intent())
        closeScreen()
    }

    /**
     * Guarded by canNavigate, which mixLauncher sets again. The current mix ids are resolved to
     * categories inside withContext, ids with no match are dropped, and the list goes to the
     * selector as an ArrayList extra.
     */
    private fun openMixSelector() {
        if (canNavigate) {
            canNavigate = false
            val intentMix = Intent(this, CategoriesSelectorMixActivity::class.java)

            Analytics.logEvent("Categories Mix View")

            lifecycleScope.launch {
                val selected = withContext(y0_2.a()) {
                    CategoryManager.mixCategoryIds().mapNotNull { CategoryRepository.findById(it) }
                }
                intentMix.putExtra(IntentExtras.EXTRA_CATEGORIES, ListUtils.toArrayList(selected))
                mixLauncher.launch(intentMix)
                applyEnterTransition()
            }
        }
    }

    /**
     * Used only by the non-free gate in processCategoryClick; it attaches selectedCategory to the
     * paywall.
     */
    private fun openPaywallFromCategory(origin: String) {
        if (canNavigate) {
            canNavigate = false
            launchPaywall(origin, "Categories - Click", selectedCategory)
        }
    }

    /**
     * A null category returns silently. Checks run in order: empty favorites opens the favorites
     * screen, empty own quotes the empty-content screen, and the funny and affirmations ids the
     * promo dialog. The mood id returns OK with update_mood set to true; any other category is
     * stored as selected and recent and returned with OK. The first two checks compare the bare
     * resource ids, without the language suffix.
     */
    fun openCategory(category: Category?) {
        if (category == null) return
        Analytics.trackEvent(
            "Selected Category",
            "Category" to category.id
        )
        if (category.id == getString(R.string.favorites_category) &&
            FavoritesRepository.getFavorites().isEmpty()
        ) {
            startActivity(Intent(this, FavoritesActivity::class.java))
        } else if (category.id == getString(R.string.my_own_category_id) &&
            OwnQuotesRepository.getOwnQuotes().isEmpty()
        ) {
            startActivity(Intent(this, EmptyContentActivity::class.java))
        } else if (category.id == "funny") {
            DialogHelper.showAppPromoDialog(
                this,
                "com.velmerel.jokes",
                category
            ) { app, cat -> handleAppSelected(app, cat) }
        } else if (category.id.startsWith("affirmations")) {
            Analytics.logEvent("Categories - Watched I am Category ad")
            DialogHelper.showAppPromoDialog(
                this,
                "com.velmerel.iam",
                category
            ) { app, cat -> handleAppSelected(app, cat) }
        } else if (category.id == getString(R.string.mood_category_id)) {
            // The mood case stores the selection but does not add it to the recents.
            CategoryManager.setSelectedCategory(category)
            val intent = Intent().apply { putExtra("update_mood", true) }
            setResult(RESULT_OK, intent)
            closeScreen()
        } else {
            CategoryManager.setSelectedCategory(category)
            CategoryManager.addRecent(category)
            setResult(RESULT_OK, Intent())
            closeScreen()
        }
    }

    /**
     * placement and category are optional extras, and the result returns through paywallLauncher.
     * This method does not touch canNavigate; callers that need the guard clear it first.
     */
    private fun launchPaywall(origin: String, placement: String?, category: Category?) {
        val intent = PaywallIntents.create(this)
        intent.putExtra(IntentExtras.EXTRA_ORIGIN, origin)
        if (placement != null) {
            intent.putExtra(IntentExtras.EXTRA_PLACEMENT, placement)
        }
        if (category != null) {
            intent.putExtra(IntentExtras.EXTRA_CATEGORY_ID, category.id)
        }
        paywallLauncher.launch(intent)

        overridePendingTransition(R.anim.slide_enter_bottom_to_top, R.anim.empty_animation)
    }

    /**
     * "premium" opens the paywall, guarded by canNavigate, and then dismisses the stored dialog.
     * "watch" starts a rewarded ad with this activity as the listener. Any other action is
     * ignored.
     */
    private fun routeAction(action: String, origin: String) {
        if (action == "premium") {
            if (canNavigate) {
                canNavigate = false
                launchPaywall(origin, null, null)
                dismissDialog(dialog)
            }
        } else if (action == "watch") {
            AdUtils.showRewardedAd(this, this)
        }
    }

    /**
     * An empty app string skips opening an app; in both cases, the selected category is opened
     * afterwards.
     */
    private fun routeDownloadApp(app: String) {
        if (app.isNotEmpty()) {
            SubscriptionHelper.openApp(
                app,
                this
            )
        }
        openCategory(selectedCategory)
    }

    /**
     * A non-empty app opens that app and keeps the screen open. An empty one selects the category
     * and returns OK, which requires both selectedCategory and category to be non-null.
     */
    private fun handleAppSelected(app: String, category: Category?) {
        if (app.isNotEmpty()) {
            SubscriptionHelper.openApp(
                app, this
            )
        } else {
            Analytics.trackEvent(
                "Selected Category",
                "Category" to selectedCategory!!.id
            )

            CategoryManager.setSelectedCategory(category!!)
            setResult(RESULT_OK, Intent())
            closeScreen()
        }
    }

    /**
     * Prompt type 0 shows the download dialog and type 1 the promo dialog with no category; any
     * other value shows nothing. Both dialogs lead to routeDownloadApp, which then opens
     * selectedCategory.
     */
    fun showAdPrompt() {
        when (AdPromptPolicy.promptType(this)) {
            0 -> {
                DialogHelper.showDownloadAppDialog(this) { routeDownloadApp(it) }
            }

            1 -> {
                DialogHelper.showAppPromoDialog(
                    this,
                    "com.velmerel.iam",
                    null
                ) { app, _ -> routeDownloadApp(app) }
            }
        }
    }

    /**
     * Skipped for a null dialog or while the activity is finishing.
     */
    fun dismissDialog(dialog: v_2?) {
        if (dialog != null && !isFinishing) {
            dialog.dismiss()
        }
    }
}
