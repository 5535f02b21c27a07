/*
 * Shows a single advertising slot inside the quotes screen. When the view is created, it resets
 * the quotes-read count and walks the waterfall from AppSettings, rendering the first entry it can
 * into llContainer. An entry is either a cached native ad bound into the layout's NativeAdView, or
 * house content inflated from a layout: follow cards, an app list, promo cards, a widget card or
 * an auto-sliding sections pager. A random choice from NativeAdManager is the fallback when the
 * native ad is missing, and it is also used when the waterfall asks for it. Taps log analytics and
 * then open another app, a store page or a web page, or hand off to QuotesHomeActivity.
 */
package com.velmerel.view.quotes

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import adapters.NativeAdSectionsAdapter

import ads.AdCache
import ads.NativeAdManager

import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.tabs.TabLayout
import app.content.AdType
import com.velmerel.model.FirebaseAd
import com.velmerel.motivation.R
import com.velmerel.utils.hide
import com.velmerel.utils.show
import com.velmerel.utils.showAll
import com.velmerel.utils.customviews.ViewPagerWrap

import databinding.FragmentQuoteAdBinding

import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import com.velmerel.managers.Analytics
import com.velmerel.managers.AppSettings

/**
 * Silences deprecation warnings for calls such as the no-argument Handler constructor used by the
 * sections pager.
 */
@Suppress("DEPRECATION")
class QuoteAdFragment : Fragment() {

    /**
     * Inflated on first access, which happens in onCreate through setupClickListeners. The lazy
     * value is never reset, so every onCreateView returns this same view tree, and content left
     * from an earlier view has to be cleared in onViewCreated.
     */
    private val binding by lazy { FragmentQuoteAdBinding.inflate(layoutInflater) }

    /**
     * Next page the auto-slider moves to. It starts at 1 because the pager already shows page 0,
     * so the first tick moves forward instead of re-selecting the current page.
     */
    private var sectionIndex: Int = 1
    /**
     * Set by showAdSections and cancelled in onDestroyView; null until a sections ad is shown.
     */
    private var sectionTimer: Timer? = null

    /**
     * Only logs the touch; bindNativeAd attaches it to the NativeAdView.
     */
    private val adClickListener = View.OnClickListener {
        Analytics.logEvent("Native Ad Touched")
    }

    /**
     * Opens the web address straight away, without trying a native app first.
     */
    private fun followFacebook() {
        Analytics.logEvent("Follow - Facebook")
        openUrl(getString(R.string.facebook_url))
    }

    private fun followInstagram() {
        Analytics.logEvent("Follow - Instagram")
        // The intent is limited to the Instagram app package, so if that app is missing
        // startActivity throws and the catch opens the account's web address instead.
        try {
            this.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + getString(R.string.instagram_app_id))).setPackage(
                    "com.instagram.android"
                )
            )
        } catch (_: Exception) {
            openUrl(getString(R.string.instagram_account))
        }
    }

    private fun followPinterest() {
        Analytics.logEvent("Follow - Pinterest")

        // Tries the app's own URI scheme first; any exception from startActivity, such as no
        // handler for that scheme, falls back to the web account string through openUrl.
        try {
            this.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("pinterest://www.pinterest.com/" + getString(R.string.pinterest_app_id))
                )
            )
        } catch (_: Exception) {
            openUrl(getString(R.string.pinterest_account))
        }
    }

    private fun followTikTok() {
        Analytics.logEvent("Follow - TikTok")

        // Same app-first, web-fallback pattern as followPinterest, with the tiktok_account string
        // as the fallback.
        try {
            this.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("www.tiktok.com/" + getString(R.string.tiktok_app_id))
                )
            )
        } catch (_: Exception) {
            openUrl(getString(R.string.tiktok_account))
        }
    }

    private fun followTwitter() {
        Analytics.logEvent("Follow - Twitter")

        // Tries a deep link by user id; if that throws, it opens the twitter_account string in a
        // browser.
        try {
            this.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("twitter://user?user_id=" + getString(R.string.twitter_app_id))
                )
            )
        } catch (_: Exception) {
            openUrl(getString(R.string.twitter_account))
        }
    }

    /**
     * Runs from onCreate, so this first use of binding inflates the layout before onCreateView
     * returns it.
     */
    private fun setupClickListeners() {
        binding.viewBanner.setOnClickListener { onBannerTapped() }
        binding.btnRemoveAds.setOnClickListener { onRemoveAdsClicked() }
    }

    /**
     * Assumes the host activity is QuotesHomeActivity; any other host makes the cast throw.
     */
    private fun onBannerTapped() {
        (activity as QuotesHomeActivity).onAdBannerTapped()
    }

    /**
     * Logs first, then opens the premium screen with this origin label.
     */
    private fun onRemoveAdsClicked() {
        Analytics.logEvent("Native Admob ad - Remove Ads Button Tapped")
        (activity as QuotesHomeActivity).openPremium("Ad Remove Ads")
    }

    /**
     * Clears and shows the container before choosing, so the chosen card is its only child. A type
     * string not matched below leaves the container visible but empty.
     */
    private fun showRandomAd() {
        binding.llContainer.removeAllViews()
        binding.llContainer.show()

        // Network keys are passed to showFollowNetwork unchanged, so their spelling must match the
        // keys there, including "isntagram".
        when (NativeAdManager.getRandomAdType(requireActivity())) {
            "sections" -> { showAdSections() }
            "isntagram" -> showFollowNetwork("isntagram")
            "tiktok" -> showFollowNetwork("tiktok")
            "facebook" -> showFollowNetwork("facebook")
            "pinterest" -> showFollowNetwork("pinterest")
            "twitter" -> showFollowNetwork("twitter")
            "widget" -> { showWidgetAd() }
            "app" -> { showIamPromo() }
            "our_apps" -> { showOurApps() }
            "network" -> { showFollowUs() }
        }
    }

    /**
     * Uses the same card layout as showIamPromo with different art and text; its button goes
     * through openAppPage, which opens the app or its store page.
     */
    private fun showMoodlightPromo() {
        Analytics.logEvent("Secondary App Ad Viewed", Pair("App", "motivation"))

        // Inflated without a parent, so the card's root layout params are not resolved against
        // llContainer.
        val inflatedView = LayoutInflater.from(activity).inflate(R.layout.fragment_native_ad_daily, null)
        val button = inflatedView.findViewById<Button>(R.id.btnFirst)
        val icon = inflatedView.findViewById<ImageView>(R.id.header_icon)
        val title = inflatedView.findViewById<TextView>(R.id.txtTitle)
        val message = inflatedView.findViewById<TextView>(R.id.txtMessage)

        icon.setImageResource(R.drawable.ic_promotion_moodlight)
        title.text = getString(R.string.popup_moodlight_promotion_title)
        message.text = getString(R.string.popup_moodlight_promotion_subtitle)
        button.text = getString(R.string.popup_moodlight_promotion_cta_preorder)
        button.setOnClickListener { openAppPage("com.monkeytaps.moodlight") }

        binding.llContainer.addView(inflatedView)
    }

    /**
     * Walks the waterfall in order and renders only the first entry that can be shown; a null list
     * shows nothing. An admob entry whose unit AdCache has not loaded matches no branch, so the
     * loop moves on, as it does for any type not listed. Every entry examined is logged as viewed,
     * including skipped ones. Example: [admob not loaded, widget, random] logs two views and shows
     * the widget card.
     */
    private fun loadWaterfallAds() {
        for (ad in AppSettings.getAdsConfig().readQuotes.waterfall ?: arrayListOf()) {
            // Log Analytics
            Analytics.logEvent("Ad - Viewed", hashMapOf(
                Pair("Origin", "Ad Read Quote"),
                Pair("Ad Unit Id", ad.adUnitId ?: ""),
                Pair("Admob Name", ad.admobName),
                Pair("Type", ad.type.name)
            ))

            // The first entry that can be shown wins
            when {
                // Enum constants are compared by identity, which for enums gives the same result
                // as equality.
                ad.type === AdType.admob && AdCache.isAdLoaded(ad.adUnitId ?: "") -> {
                    val adUnitId = ad.adUnitId ?: ""
                    val loadedAd = AdCache.getAds().firstOrNull { it.adUnitId == adUnitId }
                    // Even after isAdLoaded passes, the cached entry can be absent, unloaded or
                    // not a NativeAd. In that case nativeAd is null and bindNativeAd falls back to
                    // showRandomAd.
                    val nativeAd = if (loadedAd != null && loadedAd.isLoaded && loadedAd.ad is NativeAd) loadedAd.ad as NativeAd else null
                    bindNativeAd(nativeAd, ad)
                    break
                }
                ad.type === AdType.random -> {
                    showRandomAd()
                    break
                }
                ad.type === AdType.our_apps -> {
                    showOurApps()
                    break
                }
                ad.type === AdType.sections -> {
                    showAdSections()
                    break
                }
                ad.type === AdType.widget -> {
                    showWidgetAd()
                    break
                }
                ad.type === AdType.social_networks -> {
                    showFollowUs()
                    break
                }
                ad.type === AdType.instagram -> {
                    showFollowNetwork("isntagram")
                    break
                }
                ad.type === AdType.tiktok -> {
                    showFollowNetwork("tiktok")
                    break
                }
                ad.type === AdType.facebook -> {
                    showFollowNetwork("facebook")
                    break
                }
                ad.type === AdType.pinterest -> {
                    showFollowNetwork("pinterest")
                    break
                }
                ad.type === AdType.twitter -> {
                    showFollowNetwork("twitter")
                    break
                }
                ad.type === AdType.native_app -> {
                    showIamPromo()
                    break
                }
                ad.type === AdType.moodlight_presale -> {
                    showMoodlightPromo()
                    break
                }
            }
        }
    }

    /**
     * Same card as showMoodlightPromo but for another app. Its button text joins the download and
     * app-name strings with a space.
     */
    private fun showIamPromo() {
        Analytics.logEvent("Secondary App Ad Viewed", Pair("App", "motivation"))

        val inflatedView = LayoutInflater.from(activity).inflate(R.layout.fragment_native_ad_daily, null)
        val button = inflatedView.findViewById<Button>(R.id.btnFirst)
        val icon = inflatedView.findViewById<ImageView>(R.id.header_icon)
        val title = inflatedView.findViewById<TextView>(R.id.txtTitle)
        val message = inflatedView.findViewById<TextView>(R.id.txtMessage)

        icon.setImageResource(R.drawable.ic_promotion_iam)
        title.text = getString(R.string.ad_iam_title)
        message.text = getString(R.string.ad_iam_message)
        button.text = getString(R.string.download) + " " + getString(R.string.iam)
        button.setOnClickListener { openAppPage("com.velmerel.iam") }

        binding.llContainer.addView(inflatedView)
    }

    /**
     * Builds a card for one network. The key picks both the artwork and, later, the tap action, so
     * an unknown key keeps the layout's default artwork and gives a card whose taps do nothing.
     */
    private fun showFollowNetwork(network: String) {
        val inflatedView = LayoutInflater.from(activity).inflate(R.layout.fragment_native_follow_network, null)
        val imgNetwork = inflatedView.findViewById<ImageView>(R.id.imgNetwork)
        val txtNetwork = inflatedView.findViewById<TextView>(R.id.txtNetwork)
        val linearNetwork = inflatedView.findViewById<LinearLayout>(R.id.linearNetwork)

        when (network) {
            "twitter" -> {
                imgNetwork.setImageResource(R.drawable.ic_twitter_share)
                txtNetwork.text = getString(R.string.twitter)
            }
            "tiktok" -> {
                imgNetwork.setImageResource(R.drawable.ic_tiktok_share)
                txtNetwork.text = getString(R.string.tiktok)
            }
            "pinterest" -> {
                imgNetwork.setImageResource(R.drawable.ic_pinterest_share)
                txtNetwork.text = getString(R.string.pinterest)
            }
            "isntagram" -> {
                imgNetwork.setImageResource(R.drawable.ic_instagram_share)
                txtNetwork.text = getString(R.string.instagram)
            }
            "facebook" -> {
                imgNetwork.setImageResource(R.drawable.ic_facebook_share)
                txtNetwork.text = getString(R.string.facebook)
            }
        }

        // The key is checked again at tap time, so the follow is recorded with NativeAdManager
        // before the app is left.
        linearNetwork.setOnClickListener {
            when (network) {
                "twitter" -> {
                    NativeAdManager.trackTwitterFollow()
                    followTwitter()
                }
                "tiktok" -> {
                    NativeAdManager.trackTikTokFollow()
                    followTikTok()
                }
                "pinterest" -> {
                    NativeAdManager.trackPinterestFollow()
                    followPinterest()
                }
                "isntagram" -> {
                    NativeAdManager.trackInstagramFollow()
                    followInstagram()
                }
                "facebook" -> {
                    NativeAdManager.trackFacebookFollow()
                    followFacebook()
                }
            }
        }

        binding.llContainer.addView(inflatedView)
    }

    /**
     * Shows all five networks at once. The icon and the label of each network get the same
     * tracking-plus-follow action, so either one is a tap target.
     */
    private fun showFollowUs() {
        val inflatedView = LayoutInflater.from(activity).inflate(R.layout.fragment_native_follow_us, null)

        val imgInstagram = inflatedView.findViewById<ImageView>(R.id.imgInstagram)
        val imgTikTok = inflatedView.findViewById<ImageView>(R.id.imgTikTok)
        val imgFacebook = inflatedView.findViewById<ImageView>(R.id.imgFacebook)
        val imgPinterest = inflatedView.findViewById<ImageView>(R.id.imgPinterest)
        val imgTwitter = inflatedView.findViewById<ImageView>(R.id.imgTwitter)
        val txtInstagram = inflatedView.findViewById<TextView>(R.id.txtInstagram)
        val txtTiktok = inflatedView.findViewById<TextView>(R.id.txtTiktok)
        val txtFacebook = inflatedView.findViewById<TextView>(R.id.txtFacebook)
        val txtPinterest = inflatedView.findViewById<TextView>(R.id.txtPinterest)
        val txtTwitter = inflatedView.findViewById<TextView>(R.id.txtTwitter)
        val txtTitle = inflatedView.findViewById<TextView>(R.id.txtTitle)

        val title = requireContext().getString(R.string.PROFILE_SETTINGS_HEADER_FOLLOW_US)
        // Sentence-cases the header, for example FOLLOW US becomes Follow us. The string needs at
        // least one character for substring(0, 1).
        txtTitle.text = title.substring(0, 1).uppercase(Locale.ROOT) + title.substring(1).lowercase(Locale.ROOT)

        imgInstagram.setOnClickListener {
            NativeAdManager.trackInstagramFollow()
            followInstagram()
        }
        txtInstagram.setOnClickListener {
            NativeAdManager.trackInstagramFollow()
            followInstagram()
        }
        imgTikTok.setOnClickListener {
            NativeAdManager.trackTikTokFollow()
            followTikTok()
        }
        txtTiktok.setOnClickListener {
            NativeAdManager.trackTikTokFollow()
            followTikTok()
        }
        imgFacebook.setOnClickListener {
            NativeAdManager.trackFacebookFollow()
            followFacebook()
        }
        txtFacebook.setOnClickListener {
            NativeAdManager.trackFacebookFollow()
            followFacebook()
        }
        txtPinterest.setOnClickListener {
            NativeAdManager.trackPinterestFollow()
            followPinterest()
        }
        imgPinterest.setOnClickListener {
            NativeAdManager.trackPinterestFollow()
            followPinterest()
        }
        txtTwitter.setOnClickListener {
            NativeAdManager.trackTwitterFollow()
            followTwitter()
        }
        imgTwitter.setOnClickListener {
            NativeAdManager.trackTwitterFollow()
            followTwitter()
        }

        binding.llContainer.addView(inflatedView)
    }

    /**
     * Lists sibling apps, each row opening that app or its store page. The motivation row is
     * hidden, though it still gets a listener.
     */
    private fun showOurApps() {
        val inflatedView = LayoutInflater.from(activity).inflate(R.layout.fragment_native_ourapps, null)

        val relativeVocabulary = inflatedView.findViewById<LinearLayout>(R.id.relativeVocabulary)
        val relativeMoodlight = inflatedView.findViewById<LinearLayout>(R.id.relativeMoodlight)
        val relativeIam = inflatedView.findViewById<LinearLayout>(R.id.relativeIam)
        val relativeMotivation = inflatedView.findViewById<LinearLayout>(R.id.relativeMotivation)
        val relativeFacts = inflatedView.findViewById<LinearLayout>(R.id.relativeFacts)

        relativeMotivation.hide()

        relativeVocabulary.setOnClickListener { openAppPage("com.velmerel.vocabulary") }
        relativeIam.setOnClickListener { openAppPage("com.velmerel.iam") }
        relativeMoodlight.setOnClickListener { openAppPage("com.monkeytaps.moodlight") }
        relativeFacts.setOnClickListener { openAppPage("com.velmerel.facts") }
        relativeMotivation.setOnClickListener { openAppPage("com.velmerel.motivation") }

        binding.llContainer.addView(inflatedView)
    }

    /**
     * Builds the sections pager and links the tab indicator to it. It then starts a timer that
     * advances one page every 3000 ms after an initial 3000 ms delay.
     */
    private fun showAdSections() {
        val inflatedView = LayoutInflater.from(activity).inflate(R.layout.fragment_native_ad_sections, null)

        val pagerSections = inflatedView.findViewById<ViewPagerWrap>(R.id.pagerSections)
        val pagerIndicator = inflatedView.findViewById<TabLayout>(R.id.pagerIndicator)
        val btnGoPremium = inflatedView.findViewById<Button>(R.id.btnGoPremium)

        // Slides
        val nativeAdSections = ArrayList(NativeAdManager.getSections(requireContext()))

        // Pager Adapter
        pagerSections.adapter = NativeAdSectionsAdapter(nativeAdSections, requireContext())
        // Keeps every slide's page alive, so wrapping from the last slide back to the first does
        // not rebuild pages.
        pagerSections.offscreenPageLimit = nativeAdSections.size
        pagerIndicator.setupWithViewPager(pagerSections)

        // Click Button Go Premium
        btnGoPremium.setOnClickListener { (activity as QuotesHomeActivity).openPremium("NativeAd") }

        // Auto Slide Pager
        val h = Handler()
        // Handler() binds to the current thread's Looper, the main thread when reached from
        // onViewCreated, so the pager update runs there rather than on the Timer thread.
        val update = Runnable { advanceSection(nativeAdSections, pagerSections) }

        // Setup Timer
        sectionTimer = Timer()
        // Delay and period are both 3000 ms, so the first slide stays for three seconds before the
        // first move.
        sectionTimer?.schedule(SectionTimerTask(h, update), 3000, 3000)

        // Add View
        binding.llContainer.addView(inflatedView)
    }

    /**
     * Wraps the index to 0 once it reaches the slide count, then moves the pager and advances the
     * index. Example with 3 slides and sectionIndex 1: successive ticks select pages 1, 2, 0, then
     * 1 again.
     */
    private fun advanceSection(nativeAdSections: ArrayList<*>, pagerSections: ViewPagerWrap) {
        if (sectionIndex == nativeAdSections.size)
            sectionIndex = 0
        pagerSections.setCurrentItem(sectionIndex, true)
        sectionIndex++
    }

    /**
     * Inflates a static card; no listeners are set here.
     */
    private fun showWidgetAd() {
        val inflatedView = LayoutInflater.from(activity).inflate(R.layout.fragment_native_widget, null)
        binding.llContainer.addView(inflatedView)
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW for it; unlike the follow helpers, it
     * catches nothing.
     */
    private fun openUrl(url: String) {
        this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Logs the package name first. It launches the app if installed; otherwise it tries the store
     * app's market URI, and if no activity handles that, the store's web page.
     */
    private fun openAppPage(packageName: String) {
        Analytics.logEvent("Custom App Ad Touched", Pair("App", packageName))
        val intent = requireActivity().packageManager.getLaunchIntentForPackage(packageName)
        if (intent != null) {
            // We found the activity now start the activity
            this.startActivity(intent)
        } else {
            // Not installed: open the store page
            try {
                this.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$packageName")
                    )
                )
            } catch (e: ActivityNotFoundException) {
                this.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                    )
                )
            }
        }
    }

    /**
     * Shows the admob views and fills only the assets the ad provides; a missing optional asset
     * keeps the visibility the layout gives it. With a null ad, the admob views are still shown,
     * and then showRandomAd adds house content to llContainer.
     */
    private fun bindNativeAd(nativeAd: NativeAd?, ad: FirebaseAd) {
        // Views
        val views = arrayOf(binding.linearAdmob, binding.viewAdmobBig, binding.btnRemoveAds)
        views.showAll()

        // Bind
        if (nativeAd != null) {
            if (nativeAd.headline != null) binding.adHeadlineBig.text = nativeAd.headline
            if (nativeAd.body != null) {
                binding.adBodyBig.show()
                binding.adBodyBig.text = nativeAd.body
            }
            if (nativeAd.callToAction != null) {
                binding.adCallToActionBig.show()
                binding.adCallToActionBig.text = nativeAd.callToAction
            }
            if (nativeAd.icon != null) {
                binding.adAppIconBig.show()
                binding.adAppIconBig.setImageDrawable(nativeAd.icon!!.drawable)
            }
            if (nativeAd.starRating != null) {
                binding.adStarsBig.show()
                binding.adStarsBig.rating = nativeAd.starRating!!.toFloat()
            }
            if (nativeAd.adChoicesInfo != null) {
                binding.viewAdChoiceBig.show()
                // Uses the first AdChoices image only when the list has one.
                if (nativeAd.adChoicesInfo!!.images.isNotEmpty() && nativeAd.adChoicesInfo!!.images[0] != null)
                    binding.adChoicesIconBig.setImageDrawable(nativeAd.adChoicesInfo!!.images[0].drawable)
            }
            // The asset views are registered with the NativeAdView before setNativeAd is called.
            // The Google Mobile Ads SDK needs this order to track clicks and impressions on those
            // views.
            binding.nativeAdViewBig.mediaView = binding.adMediaBig
            binding.nativeAdViewBig.mediaView?.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            binding.nativeAdViewBig.headlineView = binding.adHeadlineBig
            binding.nativeAdViewBig.bodyView = binding.adBodyBig
            binding.nativeAdViewBig.callToActionView = binding.adCallToActionBig
            binding.nativeAdViewBig.iconView = binding.adAppIconBig
            binding.nativeAdViewBig.starRatingView = binding.adStarsBig
            binding.nativeAdViewBig.advertiserView = binding.adAdvertiserBig
            binding.nativeAdViewBig.setNativeAd(nativeAd)
            // Taps on the ad view itself are also logged, through adClickListener.
            binding.nativeAdViewBig.setOnClickListener(adClickListener)

        } else {
            showRandomAd()
        }
    }

    /**
     * Returns the lazily created root instead of inflating with the given inflater.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    /**
     * Cancelling stops further ticks, so no new pager update is posted once the view is going
     * away.
     */
    override fun onDestroyView() {
        // Stop timer
        sectionTimer?.cancel()

        // Ancestor
        super.onDestroyView()
    }

    /**
     * Each view creation starts the ad slot over: clear, log, reset the count, then run the
     * waterfall.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Make sure the binding is inflated
        binding
        // Removes cards left by an earlier view, since the lazy binding reuses the same container.
        binding.llContainer.removeAllViews()
        Analytics.logEvent("Show Ad")
        // Resets the quotes-read count each time this ad view is shown.
        AppSettings.setQuotesRead(0)
        loadWaterfallAds()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupClickListeners()
    }

    /**
     * True once bindNativeAd has shown the admob block; before that, it depends on the layout's
     * default visibility.
     */
    fun isAdmobVisible(): Boolean {
        return binding.linearAdmob.visibility == View.VISIBLE
    }

    // Runs the pager update on the handler's thread each time the timer fires
    private class SectionTimerTask(private val handler: Handler, private val update: Runnable) : TimerTask() {
        override fun run() {
            handler.post(update)
        }
    }

    companion object
}
