/*
 * Shows one quote full screen on a themed background and wires its favorite, collection, info and
 * gesture controls to repositories and the hosting QuotesHomeActivity. Factory arguments set the
 * quote, theme key and random flag in onCreate. onViewCreated sets up insets, listeners and the
 * first render through bindQuoteText, which resolves the theme with getTheme, styles the text and
 * positions it relative to an anchor view once layout sizes are known. onResume handles per-visit
 * work such as analytics, home refresh and shown-tracking. Quotes starting with "SHOW AD #" use
 * only the segment after the first '#' as their key for display, favorites and tracking.
 */
package com.velmerel.view.quotes

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.velmerel.model.Theme
import com.velmerel.model.ThemeBackgrounds
import com.velmerel.motivation.R
import com.velmerel.utils.ColorUtils
import com.velmerel.utils.applyTheme
import com.velmerel.utils.hide
import com.velmerel.utils.setCollectionIcon
import com.velmerel.utils.setFavoriteIcon
import com.velmerel.utils.setQuoteWithAuthorStyled
import com.velmerel.utils.setWatermark
import com.velmerel.utils.show
import themes.ThemeLoader
import app.util.IntentExtras
import helpers.QuoteTextUtils
import helpers.ThemeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import databinding.FragmentQuoteBinding
import com.velmerel.managers.Analytics
import managers.AppConfig
import com.velmerel.managers.AppSettings
import managers.CollectionRepository
import managers.FavoritesRepository
import managers.QuoteActions
import managers.QuoteStorage
import managers.QuotesRepository
import managers.ThemeAudioPlayer
import managers.ThemeLoaderFactory
import managers.ThemeRepository
import managers.WidgetUpdater

class QuoteFragment : Fragment() {

    /**
     * Backing field for the view binding; non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentQuoteBinding? = null
    /**
     * Throws a NullPointerException if read outside the view lifecycle, so callers such as the
     * public update methods must only run while the view exists.
     */
    private val binding get() = _binding!!

    /**
     * Resolved lazily on first use, which happens in getTheme.
     */
    private val themeRepository: ThemeLoader by lazy {
        ThemeLoaderFactory.themeLoader
    }

    private lateinit var quote: String
    private lateinit var themeKey: String
    private var randomQuote: Boolean = false
    /**
     * Filled by getTheme; onResume reads it directly, relying on the getTheme call made earlier by
     * bindQuoteText in onViewCreated.
     */
    private var cachedTheme: Theme? = null
    private var touchHandler: GestureDetectorCompat? = null

    /**
     * Ensures the first-visit work in onResume runs once per fragment; saved in
     * onSaveInstanceState so it also survives recreation.
     */
    private var visited: Boolean = false

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created, as
     * the Activity Result API requires.
     */
    private val bookmarkLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Refresh the add icon when the launched screen returns
        updateAddIcon()
    }

    companion object {
        /**
         * Creates a new instance of [QuoteFragment] for the given quote and theme key.
         */
        fun newInstance(
            quote: String,
            theme: String,
            random: Boolean
        ) = QuoteFragment().apply {
            // These keys must match those read back in onCreate.
            arguments = bundleOf(
                "extra_quote" to quote,
                "extra_theme" to theme,
                "extra_random" to random
            )
        }
    }

    /**
     * The non-null assertions throw if a key is missing, and quote and themeKey stay uninitialised
     * without arguments, so every later access depends on newInstance having been used.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            quote = requireArguments().getString("extra_quote")!!
            themeKey = requireArguments().getString("extra_theme")!!
            randomQuote = requireArguments().getBoolean("extra_random")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_quote, container, false).also {
        _binding = FragmentQuoteBinding.bind(it)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("state_visited", visited)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Moves the guideline above the system bars: its end offset is the fixed bottom margin
        // plus the bottom bar inset, e.g. 48 px + 63 px gives 111 px. The insets are passed on
        // unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val offset = v.resources.getDimensionPixelOffset(R.dimen.quote_buttons_margin_bottom)
            val navBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.guideline.setGuidelineEnd(offset + navBarInsets.bottom)
            WindowInsetsCompat.Builder(insets).build()
        }

        // Restored before first resume so a recreated fragment does not repeat first-visit
        // analytics and the home refresh.
        visited = savedInstanceState?.getBoolean("state_visited", false) ?: false
        hideSoundVocabulary()
        setupListeners()

        // For "SHOW AD #abc", split gives ["SHOW AD ", "abc"], so "abc" is displayed; only the
        // text up to any second '#' is kept.
        if (quote.startsWith("SHOW AD #")) {
            val id = quote.split("#")[1]
            bindQuoteText(id, showWatermark = false, isInstagram = false, isHaveAudioPlayer = false)
        } else {
            bindQuoteText(quote, showWatermark = false, isInstagram = false, isHaveAudioPlayer = false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Only random-quote fragments resume the audio player, matching bindQuoteText, which
        // themes the player only in that case.
        if (randomQuote) {
            binding.audioPlayerView.resume(true)
        }
        clearState()
        // First-visit work: track the view, possibly save the quote and reset home, then set the
        // flag so later resumes skip it.
        if (!visited) {
            Analytics.trackQuoteView(
                quote = quote,
                theme = ThemeRepository.currentTheme
            )
            refreshHomeOnEnter()
            visited = true
        }

        if (!AppSettings.isAudioTourShown && getTheme().audioTheme != null) {
            (activity as? QuotesHomeActivity)?.showTab(11, false)
        }

        // Reads the cache instead of calling getTheme; the audio tour counts as shown only when
        // the theme has audio and the player supports it.
        if (cachedTheme?.audioTheme != null && ThemeAudioPlayer.isSupported) {
            AppSettings.markAudioTourShown()
        }

        trackQuoteShown()
        (activity as? QuotesHomeActivity)?.applyTheme(getTheme())
    }

    override fun onPause() {
        super.onPause()
        binding.audioPlayerView.pause()
    }

    private fun trackQuoteShown() {
        // Runs on the IO dispatcher in the view's lifecycle scope, so the write is cancelled if
        // the view is destroyed first.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            if (quote.startsWith("SHOW AD #")) {
                val splitQuote = quote.split("#")
                QuotesRepository.markShown(splitQuote[1])
            } else {
                QuotesRepository.markShown(quote)
            }
        }
    }

    /**
     * Skips saving when either the current category or the last entry of categoryIds is the
     * favorites or own-quotes category (id plus language suffix). categoryIds must be non-empty or
     * last() throws.
     */
    private fun refreshHomeOnEnter() {
        if (AppConfig.categoryId !=
            getString(R.string.favorites_category) + AppSettings.getLanguageFiles() &&
            AppConfig.categoryId !=
            getString(R.string.my_own_category_id) + AppSettings.getLanguageFiles() &&
            AppConfig.categoryIds.last() !=
            getString(R.string.favorites_category) + AppSettings.getLanguageFiles() &&
            AppConfig.categoryIds.last() !=
            getString(R.string.my_own_category_id) + AppSettings.getLanguageFiles()
        ) {
            viewLifecycleOwner.lifecycleScope.launch {
                // Saves on IO, then resumes on the main thread before touching the activity;
                // resetHome is skipped if the host is not a QuotesHomeActivity.
                withContext(Dispatchers.IO) {
                    QuoteStorage.saveQuote(quote)
                }
                val host = activity as? QuotesHomeActivity ?: return@launch
                host.resetHome()
            }
        }
    }

    private fun bindQuoteText(
        quoteText: String,
        showWatermark: Boolean,
        isInstagram: Boolean,
        isHaveAudioPlayer: Boolean
    ) {
        val theme = getTheme()

        // Only random quotes theme the audio player, and only when the caller has not said it
        // already has one; updateQuoteDisplay passes true for normal quotes.
        if (randomQuote && !isHaveAudioPlayer) {
            binding.audioPlayerView.setTheme(theme, false)
        }

        // The line count is taken from the text view before the new text is styled into it.
        val quoteModel =
            QuoteActions.getQuoteForDisplay(binding.txtQuote.lineCount, quoteText, false)

        binding.txtQuote.setQuoteWithAuthorStyled(theme, quoteModel, null)
        val watermark =
            if (isInstagram) getString(R.string.watermark_instagram) else getString(R.string.watermark)
        binding.txtQuote.setWatermark(theme, watermark, showWatermark)

        val rootView = binding.root
        // Positions the text at once if layout is complete; otherwise a one-shot listener does the
        // same calculation after the next layout.
        if (ViewCompat.isLaidOut(rootView) && !rootView.isLayoutRequested) {
            // Steps the text down in 10 px steps until its bottom reaches the anchor, then uses
            // its centre as the vertical bias. Example: parent 1000, anchor y 700, text y 300,
            // height 200: the loop stops at y 500, so ratio = (100 + 500) / 1000 = 0.6. If the
            // bottom is already at or below the anchor, the bias stays 0.5.
            val hParent = binding.root.height
            val hAnchor = binding.anchorView.y
            val targetRatio = hAnchor / hParent
            var y = binding.txtQuote.y
            var ratio = 0.5f
            // Move the text down until its bottom reaches the anchor
            while ((binding.txtQuote.height + y) / hParent < targetRatio) {
                y += 10
                ratio = (binding.txtQuote.height / 2 + y) / hParent
            }
            binding.txtQuote.applyTheme(theme, verticalBias = ratio)
        } else {
            rootView.addOnLayoutChangeListener(ThemeLayoutChangeListener(binding, theme))
        }

        binding.ivInfoQuote.hide()
        applyTintColors()
        updateFavoriteIcon()
        updateAddIcon()
        binding.txtQuote.show()
    }

    /**
     * Holds only the binding and theme, not the fragment, and repeats the anchor calculation from
     * bindQuoteText once real sizes exist.
     */
    private class ThemeLayoutChangeListener(
        private val binding: FragmentQuoteBinding,
        private val theme: Theme
    ) : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Removed first so the positioning runs only for the first layout after registration.
            view.removeOnLayoutChangeListener(this)

            val hParent = binding.root.height
            val hAnchor = binding.anchorView.y
            val target = hAnchor / hParent

            var y = binding.txtQuote.y
            var ratio = 0.5f
            while ((binding.txtQuote.height + y) / hParent < target) {
                y += 10
                ratio = (binding.txtQuote.height / 2 + y) / hParent
            }
            binding.txtQuote.applyTheme(theme, verticalBias = ratio)
        }
    }

    private fun setupListeners() {
        val rootView = binding.root
        val handler = GestureDetectorCompat(requireContext(), gestureListener)
        // Every touch on the root goes to the gesture detector, and returning true consumes it so
        // the root receives the whole gesture.
        rootView.setOnTouchListener { _, event ->
            handler.onTouchEvent(event)
            true
        }
        // Kept in a field so the detector is referenced for the fragment's lifetime.
        touchHandler = handler

        binding.btnAdd.setOnClickListener { addToCollection() }
        binding.relativeSoundVocabulary.setOnClickListener {
            val currentActivity = (activity as? QuotesHomeActivity)
            currentActivity?.closeQuote()
        }
        binding.btnQuoteInfo.setOnClickListener { openQuoteInfo() }
        binding.ivInfoQuote.setOnClickListener { openQuoteInfo() }
        binding.btnFavorite.setOnClickListener { toggleFavoriteQuote() }
        binding.ivFavorite.setOnClickListener { toggleFavoriteQuote() }
    }

    /**
     * Initialised at construction, so it exists before setupListeners uses it in onViewCreated.
     */
    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onLongPress(event: MotionEvent) {
            Analytics.logEvent("Long Tapped Quote")
            (activity as QuotesHomeActivity?)?.showLongTapMenu()
        }

        override fun onDoubleTap(event: MotionEvent): Boolean {
            Analytics.logEvent("Double Tapped Quote")
            toggleFavoriteQuote()
            return super.onDoubleTap(event)
        }

        // Fires only once the detector rules out a double tap, so a double tap never also opens
        // the touch menu.
        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            Analytics.logEvent(
                event = "Touched Quote",
                quote = quote,
                categoryId = AppConfig.categoryId,
                themeName = ThemeRepository.currentTheme.name,
                segmentNumber = null
            )
            (activity as QuotesHomeActivity?)?.showTouchMenu()
            return super.onSingleTapConfirmed(event)
        }
    }

    private fun clearState() {}

    private fun applyTintColors() {
        val theme = getTheme()
        // One ColorStateList from the theme color is shared by the five icons and the host
        // activity.
        val colorInt = ColorUtils.resolve(theme.colorValue, requireContext())

        val tint = ColorStateList.valueOf(colorInt)

        binding.ivFavorite.imageTintList = tint
        binding.ivShare.imageTintList = tint
        binding.ivInfoQuote.imageTintList = tint
        binding.ivDownload.imageTintList = tint
        binding.ivAdd.imageTintList = tint

        (activity as? QuotesHomeActivity)?.applyTintList(tint)
    }

    private fun hideSoundVocabulary() {
        binding.relativeSoundVocabulary.hide()
    }

    private fun toggleFavoriteQuote() {
        val theme = getTheme()
        // Favorites are keyed by the text after the ad prefix, as in updateFavoriteIcon.
        var currentQuote = quote
        if (currentQuote.startsWith("SHOW AD #")) {
            currentQuote = currentQuote.split("#")[1]
        }

        Analytics.logEvent(
            "Favorite Touched",
            currentQuote,
            AppConfig.categoryId,
            ThemeRepository.currentTheme.name,
            null
        )

        // The state is read before the change, and the icon is set to its inverse rather than
        // queried again. The paywall only runs when adding.
        val isFavorite = FavoritesRepository.isFavorite(currentQuote)

        if (isFavorite) {
            QuoteActions.removeFavorite(currentQuote)
        } else {
            QuoteActions.addFavorite(currentQuote)
            showFavoritePaywall()
        }

        // Refreshes home-screen widgets after every toggle, whether the quote was added or
        // removed.
        WidgetUpdater.update(requireActivity().application)

        binding.ivFavorite.setFavoriteIcon(theme, !isFavorite)
    }

    private fun addToCollection() {
        (activity as QuotesHomeActivity).showLongTapMenu()
    }

    private fun openQuoteInfo() {
        // Uses the full quote, including any ad prefix, both for the lookup and the extra; nothing
        // opens if the lookup returns null.
        if (QuoteActions.findQuote(quote) != null) {
            val quoteInfo = Intent(context, QuoteInfoActivity::class.java)
            quoteInfo.putExtra(IntentExtras.QUOTE, quote)
            startActivity(quoteInfo)
            requireActivity().overridePendingTransition(
                R.anim.slide_enter_bottom_to_top,
                R.anim.empty_animation
            )
        }
    }

    private fun showFavoritePaywall() {
        when {
            QuoteTextUtils.plainText(quote).startsWith("I am") -> {
                runWithHomeActivity(ShowFavoriteIamPrompt())
            }
            FavoritesRepository.favorites.size == 3 && !AppSettings.isPremium() -> {
                runWithHomeActivity(ShowFavoritePremiumPrompt())
            }
            else -> {
                runWithHomeActivity(ShowFavoriteDialog())
            }
        }
    }

    /**
     * Does nothing when the fragment is detached or hosted elsewhere, so the prompt classes below
     * can assume a QuotesHomeActivity.
     */
    private fun runWithHomeActivity(block: QuotesHomeActivity.() -> Unit) {
        val host = activity as? QuotesHomeActivity ?: return
        host.block()
    }

    /**
     * Function objects passed to runWithHomeActivity; each opens the favorite paywall, and the
     * first two add an action that opens another app or the premium screen.
     */
    private class ShowFavoriteIamPrompt : (QuotesHomeActivity) -> Unit {
        override fun invoke(activity: QuotesHomeActivity) {
            activity.showPremiumPaywall(PremiumFeature.Favorite, OpenIamAction(activity))
        }

        private class OpenIamAction(
            private val activity: QuotesHomeActivity
        ) : () -> Unit {
            override fun invoke() {
                activity.openApp("com.velmerel.iam")
            }
        }
    }

    private class ShowFavoritePremiumPrompt : (QuotesHomeActivity) -> Unit {
        override fun invoke(activity: QuotesHomeActivity) {
            activity.showPremiumPaywall(PremiumFeature.Favorite, OpenPremiumAction(activity))
        }

        private class OpenPremiumAction(
            private val activity: QuotesHomeActivity
        ) : () -> Unit {
            override fun invoke() {
                activity.openPremium()
            }
        }
    }

    private class ShowFavoriteDialog : (QuotesHomeActivity) -> Unit {
        override fun invoke(activity: QuotesHomeActivity) {
            activity.showPremiumPaywall(PremiumFeature.Favorite)
        }
    }

    fun getTheme(): Theme {
        // The theme is loaded fresh on each call so availability is checked every time; a theme
        // with an unavailable background of a listed type is replaced by the default theme, which
        // is also cached.
        val currentTheme = themeRepository.loadTheme(themeKey)
        if (currentTheme.backgroundType in ThemeBackgrounds.types &&
            !ThemeUtils.isAvailable(currentTheme, requireContext())
        ) {
            val defaultTheme = ThemeRepository.defaultTheme
            cachedTheme = defaultTheme
            return defaultTheme
        }

        // When the theme is usable, the cached value wins over the fresh load, so a theme cached
        // earlier is returned.
        return cachedTheme ?: themeRepository.loadTheme(themeKey).also {
            cachedTheme = it
        }
    }

    /**
     * Valid only while the view exists, because it reads the binding.
     */
    fun getQuoteTextView(): TextView = binding.txtQuote

    fun updateFavoriteIcon() {
        val theme = getTheme()
        // Empty quotes leave the icon unchanged; otherwise the ad prefix is stripped so the lookup
        // matches toggleFavoriteQuote.
        if (quote.isNotEmpty()) {
            val favoriteKey = if (quote.startsWith("SHOW AD #")) quote.split("#")[1] else quote
            binding.ivFavorite.setFavoriteIcon(theme, FavoritesRepository.isFavorite(favoriteKey))
        }
    }

    fun updateAddIcon() {
        val theme = getTheme()
        // Looks up the full quote, including any ad prefix.
        binding.ivAdd.setCollectionIcon(theme, CollectionRepository.isInCollection(quote))
    }

    fun setButtonVisibility(type: Int, visibility: Int) {
        // Type 3 and unlisted types are ignored; visibility takes the View constants such as
        // View.GONE.
        when (type) {
            0 -> binding.ivFavorite.visibility = visibility
            1 -> binding.ivShare.visibility = visibility
            2 -> binding.ivInfoQuote.visibility = visibility
            4 -> binding.relativeSoundVocabulary.visibility = visibility
            5 -> binding.extraView.visibility = visibility
        }
    }

    fun updateQuoteDisplay(showWatermark: Boolean, isInstagram: Boolean) {
        // Ad quotes pass isHaveAudioPlayer = false, so bindQuoteText re-themes the audio player
        // for random quotes; normal quotes pass true and skip it.
        if (quote.startsWith("SHOW AD #")) {
            val id = quote.split("#")[1]
            bindQuoteText(id, showWatermark, isInstagram, isHaveAudioPlayer = false)
        } else {
            bindQuoteText(quote, showWatermark, isInstagram, isHaveAudioPlayer = true)
        }
    }
}
