/*
 * Runs a timed practice session that shows one quote per segment of a progress bar over a themed
 * background, with optional spoken quotes. In onCreate, bindClickListeners, setupTheme and
 * setupSoundButton run in that order; setupSoundButton loads the quotes and starts the bar. The
 * bar's listener then keeps currentIndex and the shown quote in step and closes the screen after
 * the last segment. Touches go through a gesture detector: a right-half tap advances, a left-half
 * tap steps back, a long press pauses until the finger lifts, and a downward swipe closes.
 * Favorite and share act on quoteText, the quote currently shown.
 */
package com.velmerel.view.practice

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import app.base.BaseActivity
import com.google.android.material.snackbar.Snackbar
import com.velmerel.model.Theme
import com.velmerel.motivation.R
import com.velmerel.utils.IconTint
import com.velmerel.utils.alphaAnimation
import com.velmerel.utils.applyTint
import com.velmerel.utils.gone
import com.velmerel.utils.invisible
import com.velmerel.utils.resolveColor
import com.velmerel.utils.setFavoriteIcon
import com.velmerel.utils.showQuote
import com.velmerel.utils.styleQuote
import com.velmerel.utils.visible
import databinding.ActivityPracticeBinding
import gestures.OnSwipeListener
import helpers.AppEnvironment
import helpers.fastLazy
import helpers.handleBackPress
import helpers.handleCloseClick
import helpers.hasPermission
import helpers.prepareScreen
import helpers.screenHeight
import helpers.screenWidth
import com.velmerel.managers.Analytics
import managers.AppConfig
import com.velmerel.managers.AppSettings
import managers.FavoritesRepository
import managers.ManagersProvider
import managers.QuoteActions
import managers.QuotesProvider
import managers.ScreenshotHelper
import managers.ShareHelper
import managers.SpeechPlayer
import managers.ThemeAudioPlayer
import practice.PracticeType
import progress.SegmentedProgressListener
import themes.ThemeRepository
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class PracticeActivity : BaseActivity() {


    /**
     * Set by a long press; the next ACTION_UP that the detector does not consume resumes the bar
     * through cancelLongPress and clears this flag.
     */
    private var quoteLayoutPaused = false

    private val binding: ActivityPracticeBinding by lazy {
        ActivityPracticeBinding.inflate(layoutInflater)
    }

    private val themeRepository: ThemeRepository by fastLazy {
        ManagersProvider.themesManager()
    }

    /**
     * Index of the segment on screen, written only by onPageChanged; isLastSegment,
     * startOrResumeProgress and the sound button read it.
     */
    private var currentIndex = 0
    /**
     * Indexed by segment number; fillQuotes grows it so every segment index has an entry.
     */
    private var quotes = emptyList<String>()
    /**
     * Assigned in setupTheme during onCreate; setQuote, onPause and onResume read it, so nothing
     * may touch it earlier.
     */
    private lateinit var themeLoad: Theme
    private var quoteText: String? = ""
    /**
     * Replaced in onCreate by the intent extra and becomes null if the extra is missing;
     * setupSegments dereferences it with !!.
     */
    private var practiceType: PracticeType? = PracticeType.Quick
    private lateinit var detector: GestureDetectorCompat

    private val gestureListener = object : OnSwipeListener() {
        override fun onSwipe(direction: OnSwipeListener.Direction): Boolean {
            if (direction == OnSwipeListener.Direction.down) {
                Analytics.logEvent("Closed Practice")
                finishPractice()
            }
            return true
        }

        // Returning true reports the down event as handled, so onTouchEvent returns true for it.
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // A downward fling that ends in the top fifth of the screen is ignored
            if (getDirection(e1.x, e1.y, e2.x, e2.y) == OnSwipeListener.Direction.down
                && e2.y < this@PracticeActivity.screenHeight() / 5
            ) {
                return false
            }
            return super.onFling(e1, e2, velocityX, velocityY)
        }

        // The bar stays paused and the controls stay hidden until the finger lifts, which
        // onTouchEvent routes to cancelLongPress.
        override fun onLongPress(e: MotionEvent) {
            super.onLongPress(e)
            pauseProgress()
        }

        // Example: on a 1080 px wide screen, a tap at x = 540 or more advances, and a tap further
        // left steps back.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            if (e.x >= this@PracticeActivity.screenWidth() / 2) {
                goToNext()
            } else {
                startOrResumeProgress()
            }
            return true
        }
    }

    /**
     * Each assignment, even of the same value, runs SoundEnabledProperty.afterChange, which
     * persists the setting and updates the UI.
     */
    private var isSoundEnabled by SoundEnabledProperty(
        initial = AppSettings.isPracticeSound(),
        activity = this
    )


    private class SoundEnabledProperty(
        initial: Boolean,
        private val activity: PracticeActivity,
    ) : ObservableProperty<Boolean>(initial) {

        // Runs after every write. It saves the value, logs it, swaps the icon and stops any speech
        // when sound is turned off. Only when sound is turned on does it show the volume_off text
        // through toastAnalytics.
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            with(activity) {
                AppSettings.setPracticeSound(newValue)
                Analytics.logEvent(
                    "Practice Volume Touched",
                    Pair("Enabled", if (newValue) "Yes" else "No")
                )
                updateSoundIcon(newValue)

                if (!newValue) SpeechPlayer.stop()

                if (newValue) {
                    val toastText = getString(R.string.volume_off)
                    toastAnalytics(toastText, "Practice Screen")
                }
            }
        }
    }

    private val segmentListener = object : SegmentedProgressListener {
        // Same exit path as goToNext on the last segment, except that speech is also stopped here.
        override fun onFinished() {
            Analytics.logEvent("Finished Practice")
            SpeechPlayer.stop()
            setResult(RESULT_OK, Intent())
            finishPractice()
        }

        // Speech for the new quote starts before setQuote replaces the text, so parseQuote still
        // sees the previous quote's line count.
        override fun onPageChanged(fromIndex: Int, toIndex: Int) {
            currentIndex = toIndex

            if (isSoundEnabled) {
                showQuoteAt(toIndex)
            }

            setQuote(quotes[toIndex])
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The order below matters: bindClickListeners creates the detector that onTouchEvent uses.
        // setupTheme sets themeLoad before setupSoundButton starts the quotes, because setQuote
        // reads themeLoad.
        setupWindow(1)
        setContentView(binding.root)

        prepareScreen()

        Analytics.logEvent("Start Practice")
        registerUserInteraction()

        // API 33 and later use the typed overload. Older versions cast with as?, which gives null
        // when the extra is missing or has another type.
        practiceType = if (Build.VERSION.SDK_INT >= 33) {
            intent.getSerializableExtra(EXTRA_PRACTICE_TYPE, PracticeType::class.java)
        } else {
            intent.getSerializableExtra(EXTRA_PRACTICE_TYPE) as? PracticeType
        }

        bindClickListeners()
        setupTheme()
        setupSoundButton()

        // A back press runs the shared back handling and then closes the practice.
        onBackPressedDispatcher.addCallback {
            this@PracticeActivity.handleBackPress()
            finishPractice()
        }
    }

    /**
     * If the detector does not consume the event and the finger lifts after a long press, progress
     * resumes and false is returned. Any other event goes to the default handler.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (detector.onTouchEvent(event))
            true
        else
            if (event.action == MotionEvent.ACTION_UP && quoteLayoutPaused)
                cancelLongPress()
            else
                super.onTouchEvent(event)
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // Reports each touch or key interaction, as onCreate does once at start.
        registerUserInteraction()
    }

    override fun onDestroy() {
        SpeechPlayer.stop()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        binding.themeBackground.pause()
        // Background playback is paused with the activity, and theme audio only for audio themes;
        // onResume undoes both.
        if (themeLoad.isAudio)
            ThemeAudioPlayer.pause()
    }

    override fun onResume() {
        super.onResume()
        binding.themeBackground.play()
        if (themeLoad.isAudio)
            ThemeAudioPlayer.resume()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Handles every request code. Only the first result is checked, which is the single
        // permission that shareOrRequestPermission asks for.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            shareQuote()
        } else {
            // True when the user denied but may still be prompted, so a dialog offers a retry.
            // Otherwise, for example after further prompts were blocked, a snackbar links to the
            // app settings.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                showPermissionDeniedDialog()
            } else {
                val snackBar = Snackbar.make(
                    findViewById<View>(R.id.linearMain),
                    getString(R.string.permission_bar_title),
                    Snackbar.LENGTH_LONG
                )
                val sbView = snackBar.view
                sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                snackBar.setAction(getString(R.string.permission_go_settings)) {
                    openAppSettings(it)
                }
                snackBar.show()
            }
        }
    }

    /**
     * Parses the quote at index and speaks its text and author joined with no separator; index
     * must be valid in quotes.
     */
    private fun showQuoteAt(index: Int) {

        val parsedQuote = QuoteActions.parseQuote(
            binding.txtQuote.lineCount,
            quotes[index],
            false
        )

        logQuoteView(parsedQuote.text + parsedQuote.author)
    }

    /**
     * A null text skips both logging and speech.
     */
    private fun logQuoteView(text: String?) {
        text?.let { Analytics.logSpeech(it) }
        text?.let { SpeechPlayer.speak(it) }
    }

    private fun setupSegments() {
        setQuote(quotes.first())
        // One segment per 10,000 units of duration; a duration of 60_000 gives 6 segments.
        // quotes.first() above throws if no quotes were loaded.
        val segmentCount = (practiceType!!.duration / 10_000).toInt()
        binding.segmentedBar.setSegmentCount(segmentCount)
        // The quotes are filled before the listener is attached and the bar started, so every
        // toIndex in onPageChanged is in range.
        fillQuotes(segmentCount)
        binding.segmentedBar.setListener(segmentListener)
        binding.segmentedBar.start()
    }

    private fun cancelLongPress(): Boolean {
        quoteLayoutPaused = false
        showControls()
        binding.segmentedBar.start()
        // Returning false makes onTouchEvent report the finger-up as unhandled.
        return false
    }

    private fun openAppSettings(view: View) {
        val intent = Intent()
        // Opens the system details page for this app's own package.
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uriPackage = Uri.fromParts("package", packageName, null)
        intent.data = uriPackage
        startActivity(intent)
    }

    private fun shareOrRequestPermission() {
        // On API 30 and later sharing runs with no storage permission. Below that, the permission
        // is requested with code 71, and onRequestPermissionsResult shares once it is granted.
        val isScoped = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        if (isScoped) {
            shareQuote()
        } else {
            val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
            if (hasPermission(permission)) {
                shareQuote()
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(permission), MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE)
            }
        }
    }

    private fun toggleFavorite() {
        // A null quote is treated as the empty string for both logging and the favorite check.
        val quote = quoteText ?: ""

        Analytics.logEvent(
            "Practice Screen - Favorite Button Tapped",
            mapOf(
                "Quote" to quote,
                "Theme" to themeLoad
            )
        )

        // The state is read before the change, so the animation plays only when adding.
        val isFavorite = FavoritesRepository.isFavorite(quote)
        if (isFavorite) {
            QuoteActions.removeFavorite(quote)
        } else {
            showFavoriteAnimation()
            QuoteActions.addFavorite(quote)
        }

        // The icon shows the flipped state, styled with the displayed theme.
        binding.ivFavorite.setFavoriteIcon(themeLoad, !isFavorite)
    }

    private fun goToNext() {
        // On the last segment the practice closes with RESULT_OK instead of moving on. Example:
        // with 6 segments that is index 5.
        if (isLastSegment()) {
            Analytics.logEvent("Finished Practice")
            setResult(RESULT_OK, Intent())
            finishPractice()
        } else {
            binding.segmentedBar.next()
        }
    }

    private fun shareQuote() {
        Analytics.logEvent(
            "Practice Screen - Share Button Tapped",
            mapOf(
                "Quote" to quoteText,
                "Theme" to themeLoad
            )
        )

        // Controls are hidden first. The screenshot is taken at 400 ms, and the controls return at
        // 410 ms through a separate post.
        toggleVisibility(false)
        Handler(Looper.getMainLooper()).postDelayed({
            shareScreenshot()
        }, 400)
        Handler(Looper.getMainLooper()).postDelayed({
            toggleVisibility(true)
        }, 410)
    }

    private fun shareScreenshot() {
        // Captures linearMain as an image and hands it with the current quote text to ShareHelper.
        val screenShot = ScreenshotHelper.takeScreenshot(binding.linearMain)
        ShareHelper.share(
            "Other",
            this,
            screenShot,
            null,
            0,
            quoteText
        )
    }

    private fun isLastSegment(): Boolean {
        return currentIndex == binding.segmentedBar.getSegmentCount() - 1
    }

    private fun updateSoundIcon(isEnabled: Boolean) {
        binding.imgSound.setImageResource(
            if (isEnabled) R.drawable.ic_voice else R.drawable.ic_voice_off
        )
    }

    private fun showPermissionDeniedDialog() {
        AlertDialog.Builder(this, R.style.PermissionsDialog)
            .setTitle(getString(R.string.permission_denied_title))
            .setMessage(getString(R.string.permission_denied_info))
            .setPositiveButton(getString(R.string.sure)) { dialog, _ ->
                dialog.dismiss()
            }
            .setNegativeButton(getString(R.string.retry)) { dialog, _ ->
                shareOrRequestPermission()
                dialog.dismiss()
            }
            .show()
    }

    private fun pauseProgress() {
        binding.segmentedBar.pause()
        hideControls()
        // The flag is set last; onTouchEvent reads it on the next finger-up.
        quoteLayoutPaused = true
    }

    private fun showControls() {
        binding.apply {
            // Fades the bar, close and sound icons to full opacity over 250 ms with no delay.
            // hideControls does the reverse, and the share and favorite controls are not touched.
            alphaAnimation(250L, 0L, 1.0f, segmentedBar, ivClose, imgSound)
        }
    }

    private fun hideControls() {
        binding.apply {
            alphaAnimation(250L, 0L, 0.0f, segmentedBar, ivClose, imgSound)
        }
    }

    private fun startOrResumeProgress() {
        // On the first segment this restarts it; on any other segment the bar goes back one.
        if (currentIndex == 0)
            binding.segmentedBar.restart()
        else
            binding.segmentedBar.previous()
    }

    private fun fillQuotes(segmentCount: Int) {
        // Doubles the list until it holds at least segmentCount entries. Example: 1 quote and 6
        // segments grows it 1 → 2 → 4 → 8. The list is never empty here, because setupSegments
        // already called quotes.first().
        while (quotes.size < segmentCount) {
            quotes = quotes + quotes
        }
    }

    private fun setQuote(text: String?) {
        // text!! throws on null; quoteText is stored first so the favorite and share actions use
        // the quote being shown.
        quoteText = text
        val parsedQuote = QuoteActions.parseQuote(
            binding.txtQuote.lineCount,
            text!!,
            false
        )
        binding.txtQuote.showQuote(themeLoad, parsedQuote)

        with(binding.root) {
            val view = this
            // If the root is already laid out with no layout pending, the quote is positioned now;
            // otherwise positioning waits for the next layout change.
            if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
                // Moves the quote down in steps until it reaches the footer to get its vertical position
                val layoutHeight = binding.root.height
                val footerTop = binding.linearFooter.y
                val footerFactor = footerTop / layoutHeight
                var textTop = binding.txtQuote.y
                var textFactor = 0.5f
                val limit = 10f
                // Example: root height 2000, footer y 1600 (factor 0.8), text y 800 and height
                // 200. The loop runs while the top is below 1400, stopping after 60 steps at 1400,
                // so factor = (1400 + 100) / 2000 = 0.75. If the text already reaches the footer,
                // the factor stays 0.5.
                while ((textTop + binding.txtQuote.height) / layoutHeight < footerFactor) {
                    textTop += limit
                    textFactor = (textTop + binding.txtQuote.height / 2) / layoutHeight
                }

                binding.txtQuote.styleQuote(themeLoad, factor = textFactor)
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                        // Removed first, so positioning runs for one layout pass only.
                        view.removeOnLayoutChangeListener(this)

                        val layoutHeight = binding.root.height
                        val footerTop = binding.linearFooter.y
                        val footerFactor = footerTop / layoutHeight
                        var textTop = binding.txtQuote.y
                        var textFactor = 0.5f
                        val limit = 10f
                        while ((textTop + binding.txtQuote.height) / layoutHeight < footerFactor) {
                            textTop += limit
                            textFactor = (textTop + binding.txtQuote.height / 2) / layoutHeight
                        }

                        binding.txtQuote.styleQuote(themeLoad, factor = textFactor)
                    }
                })
            }
        }

        updateFavoriteIcon()
    }

    private fun updateFavoriteIcon() {
        binding.apply {
            // The icon is cleared and given a transparent filter, so an empty quote shows no
            // favorite icon.
            ivFavorite.setImageResource(0)
            ivFavorite.setColorFilter(Color.parseColor("#00000000"))

            if ((quoteText ?: "").isNotEmpty()) {
                ivFavorite.setFavoriteIcon(themeLoad, FavoritesRepository.isFavorite(quoteText))
            }
        }
    }

    private fun loadTheme(): Theme {
        var tmpTheme = themeRepository.selectedTheme()
        // A random selection is resolved to a concrete theme each time the screen opens.
        if (tmpTheme.isRandom)
            tmpTheme = themeRepository.randomTheme()
        return tmpTheme
    }

    private fun showFavoriteAnimation() {
        binding.apply {
            linearLiked.visible()
            linearLiked.animate().alpha(1.0f)

            val anim = AnimationUtils.loadAnimation(
                this@PracticeActivity,
                R.anim.favorite_clicked
            ).apply {
                // Keeps the animation's final frame until the overlay is hidden 850 ms later.
                fillAfter = true
            }

            imgFavoriteAnimation.setAnimation(anim)
            anim.start()

            val handler = Handler(Looper.getMainLooper())
            val run = Runnable {
                hideFavoriteAnimation(binding)
            }
            handler.postDelayed(run, 850)
        }
    }

    private fun hideFavoriteAnimation(binding: ActivityPracticeBinding) {
        binding.apply {
            // Resets alpha to 0 and hides the overlay, so the next showFavoriteAnimation starts
            // from a hidden state.
            linearLiked.animate().alpha(0.0f)
            linearLiked.gone()
        }
    }

    private fun bindClickListeners() {
        binding.apply {
            ivClose.setOnClickListener {
                this@PracticeActivity.handleCloseClick()
                Analytics.logEvent("Closed Practice")
                finishPractice()
            }

            imgSound.setOnClickListener {
                // The setter persists the choice and updates the icon; turning sound on also
                // speaks the current quote at once.
                isSoundEnabled = !isSoundEnabled
                if (isSoundEnabled) {
                    showQuoteAt(currentIndex)
                }
            }

            relativeShare.setOnClickListener {
                shareOrRequestPermission()
            }

            relativeFavorite.setOnClickListener {
                toggleFavorite()
            }


            // Must exist before the first touch, since onTouchEvent calls it without a check.
            detector = GestureDetectorCompat(this@PracticeActivity, gestureListener)
        }
    }

    private fun toggleVisibility(visible: Boolean) {
        with(binding) {
            if (visible) {
                segmentedBar.visible()
                relativeClose.visible()
                imgSound.visible()
                linearFooter.visible()
            } else {
                // Hides the bar, close, sound and footer controls while sharing captures the
                // screen.
                segmentedBar.invisible()
                relativeClose.invisible()
                imgSound.invisible()
                linearFooter.invisible()
            }
        }
    }

    private fun loadQuotes() {
        if (AppEnvironment.isDebug())
            Log.d("PRACTICE", "SELECTED --> ${AppConfig.currentSelection()}")

        // With any selections, their quotes are used. Otherwise a single random quote from the
        // current selection is loaded, and fillQuotes repeats it for every segment.
        quotes = if (AppConfig.selections().isNotEmpty()) {
            QuotesProvider.quotesFor(AppConfig.selections())
        } else {
            listOf(QuotesProvider.randomQuote(AppConfig.currentSelection()))
        }
        setupSegments()
    }

    private fun setupSoundButton() {
        binding.apply {
            val isSpeechAvailable = SpeechPlayer.isAvailable()
            // The sound button is hidden when speech is unavailable. loadQuotes then sets the
            // first quote and starts the bar.
            imgSound.visibility = if (isSpeechAvailable) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        loadQuotes()
    }

    private fun setupTheme() {
        // Assigned first, because applyTheme and the rest of the screen read it.
        themeLoad = loadTheme()
        applyTheme()
        if (themeLoad.isAudio) {
            val toastText = getString(R.string.audio_volume_off)
            toastAnalytics(toastText, "Practice Screen")
        }
        // Sets the icon from the saved value directly, without writing the property and so without
        // its side effects.
        updateSoundIcon(isSoundEnabled)
    }

    private fun applyTheme() {
        binding.apply {
            themeBackground.bindTheme(themeLoad, true)
            ThemeAudioPlayer.load(themeLoad)
            // The theme's colour value is resolved once and used for the bar and every tinted
            // icon.
            val textColorInt = themeLoad.colorValue.resolveColor(this@PracticeActivity)
            segmentedBar.setBarColors(textColorInt)
            tintControls(textColorInt)
        }
    }

    private fun tintControls(textColorInt: Int) {
        binding.apply {
            ivClose.applyTint(IconTint.Solid(textColorInt))
            imgSound.applyTint(IconTint.Solid(textColorInt))
            ivShare.applyTint(IconTint.Solid(textColorInt))
            ivFavorite.applyTint(IconTint.Solid(textColorInt))
            imgFavoriteAnimation.applyTint(IconTint.Solid(textColorInt))
        }
    }

    companion object {
        /**
         * Callers put a Serializable PracticeType under this key; 71 is the request code for the
         * storage permission.
         */
        const val EXTRA_PRACTICE_TYPE = "practice_type"
        private const val MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 71
    }
}
