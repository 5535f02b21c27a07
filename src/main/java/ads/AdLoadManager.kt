/*
 * Keeps a registry of ad units and their load state in loadedAds, and uses it to load, reload and
 * report interstitial, rewarded, rewarded-interstitial and native ads through the Google Mobile
 * Ads SDK. Each load method first asks shouldLoad, then adds an AdState entry and starts the SDK
 * load. The SDK callbacks later attach the loaded ad or the error to that entry through storeAd or
 * storeError. Full-screen callbacks report clicks, impressions, shows and show failures. On
 * dismissal, handleDismissed drops the entry, may call the reward callback and starts the next
 * load for the same unit. The rewardCallback and rewarded fields are shared state that callers set
 * before a dismissal and that handleDismissed clears after it.
 */
package ads

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.SettingsManager
import com.velmerel.model.FirebaseAd
import app.content.AdType
import app.common.util.logWithTag

/**
 * As a singleton, loadedAds and the reward fields are process-wide and shared by every caller and
 * every SDK callback created below.
 */
object AdLoadManager {

    private const val TAG = "AdsManager"
    private const val EVENT_DISMISSED = "Ad - Dismissed"
    private const val EVENT_VIEWED = "Ad - Viewed"

    /**
     * Entries are looked up by adUnitId with firstOrNull throughout. An entry that is loading or
     * ready makes shouldLoad refuse that unit until removeSlot drops it.
     */
    private val loadedAds = mutableSetOf<AdState>()

    /**
     * Attached to show, failed-show, impression, click and dismiss events. Load-failure and paid
     * events do not carry it, and handleDismissed never resets it.
     */
    var origin: String? = null
    /**
     * Cleared to null at the end of handleDismissed, so a callback serves at most the one
     * dismissal that follows its setting.
     */
    private var rewardCallback: RewardCallback? = null
    /**
     * Read by handleDismissed for the rewarded formats. It is set true for interstitial
     * dismissals, and cleared at the end of every dismissal and on a rewarded load failure.
     */
    private var rewarded = false

    fun setRewardedFlag(value: Boolean) {
        rewarded = value
    }

    fun setRewardCallback(callback: RewardCallback?) {
        rewardCallback = callback
    }

    /**
     * Returns the live mutable set under a read-only type, so later loads, errors and removals
     * show up through the returned reference.
     */
    fun getLoadedAds(): Set<AdState> = loadedAds

    /**
     * Removes every entry for the unit, which lets the next load call for it pass shouldLoad.
     */
    fun removeSlot(adUnitId: String) {
        loadedAds.removeAll { it.adUnitId == adUnitId }
    }

    fun getAdError(adUnitId: String): AdError? {
        return loadedAds.firstOrNull { it.adUnitId == adUnitId }?.error
    }

    /**
     * A unit with no entry counts as not loaded; otherwise the entry's isReady decides.
     */
    fun isAdLoaded(adUnitId: String): Boolean {
        return loadedAds.firstOrNull { it.adUnitId == adUnitId }?.isReady() ?: false
    }

    /**
     * Loads the waterfalls of six placements from the ads config, one after another in this order.
     */
    fun loadAppAds(context: Context) {
        logWithTag(TAG, "loadAppAds")
        loadWaterfall(SettingsManager.getAdsConfig().saveImage.waterfall)
        loadWaterfall(SettingsManager.getAdsConfig().readQuotes.waterfall)
        loadWaterfall(SettingsManager.getAdsConfig().main.waterfall)
        loadWaterfall(SettingsManager.getAdsConfig().themes.waterfall)
        loadWaterfall(SettingsManager.getAdsConfig().categories.waterfall)
        loadWaterfall(SettingsManager.getAdsConfig().appIcons.waterfall)
    }

    fun loadInterstitial(context: Context, ad: FirebaseAd) {
        if (!shouldLoad(ad.adUnitId.orEmpty())) return

        // Added before the SDK call so that storeAd and storeError, which return early when no
        // entry matches, find one to update when the SDK answers.
        loadedAds.add(
            AdState(
                adUnitId = ad.adUnitId.orEmpty(),
                admobName = ad.admobName.orEmpty(),
                type = ad.type
            )
        )

        InterstitialAd.load(
            context,
            ad.adUnitId.orEmpty(),
            buildAdRequest(),
            InterstitialLoadCallback(ad, context)
        )
    }

    fun loadNative(context: Context, ad: FirebaseAd) {
        if (!shouldLoad(ad.adUnitId.orEmpty())) return

        loadedAds.add(
            AdState(
                adUnitId = ad.adUnitId.orEmpty(),
                admobName = ad.admobName.orEmpty(),
                type = ad.type
            )
        )

        // Native video plays with sound from the start.
        val videoOptions = VideoOptions.Builder()
            .setStartMuted(false)
            .build()

        val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build()

        val adLoader = AdLoader.Builder(context, ad.adUnitId.orEmpty())
            .forNativeAd { nativeAd -> onNativeAdLoaded(ad, nativeAd) }
            .withAdListener(NativeLoadListener(ad))
            .withNativeAdOptions(adOptions)
            .build()

        // Requests a single native ad. Success arrives in onNativeAdLoaded through the forNativeAd
        // lambda, and failure arrives in NativeLoadListener.
        adLoader.loadAds(buildAdRequest(), 1)
    }

    fun loadRewardedInterstitial(context: Context, ad: FirebaseAd) {
        if (!shouldLoad(ad.adUnitId.orEmpty())) return

        loadedAds.add(
            AdState(
                adUnitId = ad.adUnitId.orEmpty(),
                admobName = ad.admobName.orEmpty(),
                type = ad.type
            )
        )

        RewardedInterstitialAd.load(
            context,
            ad.adUnitId.orEmpty(),
            buildAdRequest(),
            RewardedInterstitialLoadCallback(ad, context)
        )
    }

    fun loadRewarded(context: Context, ad: FirebaseAd) {
        if (!shouldLoad(ad.adUnitId.orEmpty())) return

        loadedAds.add(
            AdState(
                adUnitId = ad.adUnitId.orEmpty(),
                admobName = ad.admobName.orEmpty(),
                type = ad.type
            )
        )

        RewardedAd.load(
            context,
            ad.adUnitId.orEmpty(),
            buildAdRequest(),
            RewardedLoadCallback(ad, context)
        )
    }

    /**
     * Dispatches on ad.type to the matching load method, which shouldLoad may turn into a no-op.
     * Native and any other type are ignored here.
     */
    fun showAd(context: Context, ad: FirebaseAd) {
        when (ad.type) {
            AdType.rewarded -> loadRewarded(context, ad)
            AdType.interstitial -> loadInterstitial(context, ad)
            AdType.rewarded_interstitial -> loadRewardedInterstitial(context, ad)
            else -> Unit
        }
    }

    // Premium users never load ads; an ad unit is skipped while it is loading or already loaded.
    private fun shouldLoad(adUnitId: String): Boolean {
        if (SettingsManager.isPremium()) return false

        // No entry means the unit was never requested or was removed by removeSlot, so a load may
        // start.
        val state = loadedAds.firstOrNull { it.adUnitId == adUnitId } ?: return true
        if (state.isLoading) return false

        // An entry that is not loading is requested again only while its isReady is false.
        return !state.isReady()
    }

    /**
     * A null waterfall loads nothing. Each entry marks the app as an ads candidate for consent
     * before its type picks the loader, and repeated unit ids are filtered by shouldLoad.
     */
    private fun loadWaterfall(waterfall: List<FirebaseAd>?) {
        waterfall.orEmpty().forEach { ad ->
            AdsConsentManager.setAdsCandidate(true)
            when (ad.type) {
                AdType.interstitial -> loadInterstitial(CustomAppAdHelper.context, ad)
                AdType.native -> loadNative(CustomAppAdHelper.context, ad)
                AdType.rewarded_interstitial ->
                    loadRewardedInterstitial(CustomAppAdHelper.context, ad)
                AdType.rewarded -> loadRewarded(CustomAppAdHelper.context, ad)
                else -> Unit
            }
        }
    }

    /**
     * For under-age users, the AdMob adapter gets the npa extra set to 1, which asks for
     * non-personalized ads. Everyone else gets a plain request.
     */
    private fun buildAdRequest(): AdRequest {
        val builder = AdRequest.Builder()
        if (SettingsManager.isUnderAge()) {
            val extras = Bundle().apply { putString("npa", "1") }
            builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
        return builder.build()
    }

    private fun onNativeAdLoaded(firebaseAd: FirebaseAd, nativeAd: NativeAd) {
        storeAd(firebaseAd.adUnitId.orEmpty(), nativeAd)
    }

    /**
     * Does nothing when the unit has no entry, for example after removeSlot dropped it. Otherwise
     * withAd derives the new state, which is removed from and then added to the set.
     */
    private fun storeAd(adUnitId: String, ad: Any) {
        val updated = loadedAds.firstOrNull { it.adUnitId == adUnitId }?.withAd(ad) ?: return
        loadedAds.apply {
            remove(updated)
            add(updated)
        }
    }

    /**
     * Same lookup and early return as storeAd, but the derived state carries the error instead of
     * an ad.
     */
    private fun storeError(adUnitId: String, error: AdError) {
        val updated = loadedAds.firstOrNull { it.adUnitId == adUnitId }?.withError(error) ?: return
        loadedAds.apply {
            remove(updated)
            add(updated)
        }
    }

    /**
     * Logs and reports the failure with its SDK error code, then records the error on the unit's
     * entry. When clearReward is true it also clears rewarded; only the rewarded loader passes
     * true.
     */
    fun handleLoadFailure(
        adError: LoadAdError,
        ad: FirebaseAd,
        clearReward: Boolean
    ) {
        logWithTag(
            TAG,
            "Failed to load -> ${ad.adUnitId.orEmpty()} with error -> $adError"
        )
        AnalyticsManager2.registerAction(
            "Ad - Failed Load",
            mapOf(
                "Error" to adError.code,
                "Ad Unit Id" to ad.adUnitId.orEmpty(),
                "Admob Name" to ad.admobName,
                "Type" to ad.type.name
            )
        )

        storeError(ad.adUnitId.orEmpty(), adError)

        if (clearReward) {
            rewarded = false
        }
    }

    /**
     * Reports a failed show, tagged with the current origin, and records the error on the unit's
     * entry.
     */
    fun logShowFailure(adError: AdError, ad: FirebaseAd) {
        Log.e(TAG, "Failed to show fullscreen -> ${ad.adUnitId.orEmpty()}")
        AnalyticsManager2.registerAction(
            "Ad - Failed Show",
            mapOf(
                "Origin" to origin,
                "Error" to adError.code,
                "Ad Unit Id" to ad.adUnitId.orEmpty(),
                "Admob Name" to ad.admobName,
                "Type" to ad.type.name
            )
        )

        storeError(ad.adUnitId.orEmpty(), adError)
    }

    /**
     * This method and the two after it differ only in event name and log text. Each tags the
     * analytics event with the current origin.
     */
    fun logShown(ad: FirebaseAd) {
        logWithTag(TAG, "Showed fullscreen content -> ${ad.adUnitId.orEmpty()}")
        AnalyticsManager2.registerAction(
            EVENT_VIEWED,
            mapOf(
                "Origin" to origin,
                "Ad Unit Id" to ad.adUnitId.orEmpty(),
                "Admob Name" to ad.admobName,
                "Type" to ad.type.name
            )
        )
    }

    fun logImpression(ad: FirebaseAd) {
        logWithTag(TAG, "Recorded an impression -> ${ad.adUnitId.orEmpty()}")
        AnalyticsManager2.registerAction(
            "Ad - Impression",
            mapOf(
                "Origin" to origin,
                "Ad Unit Id" to ad.adUnitId.orEmpty(),
                "Admob Name" to ad.admobName,
                "Type" to ad.type.name
            )
        )
    }

    fun logAdClick(ad: FirebaseAd) {
        logWithTag(TAG, "Ad  clicked -> ${ad.adUnitId.orEmpty()}")
        AnalyticsManager2.registerAction(
            "Ad - Clicked",
            mapOf(
                "Origin" to origin,
                "Ad Unit Id" to ad.adUnitId.orEmpty(),
                "Admob Name" to ad.admobName,
                "Type" to ad.type.name
            )
        )
    }

    /**
     * Called from each full-screen callback's dismissal handler, with the format passed explicitly
     * as firebaseAdType.
     */
    fun handleDismissed(ad: FirebaseAd, firebaseAdType: AdType, context: Context) {
        logWithTag(
            TAG,
            "Ad dismissed fullscreen -> ${ad.adUnitId.orEmpty()}" +
                    "Ad type -> ${firebaseAdType.name}"
        )

        // Snapshot of origin used for the dismissal event below.
        val origin = this.origin
        // Dropping the entry first makes shouldLoad see no state, so the reload in each branch
        // starts unless the user is premium.
        removeSlot(ad.adUnitId.orEmpty())

        when (firebaseAdType) {
            // Rewarded formats call back only if rewarded was set true before the dismissal, and
            // reload either way.
            AdType.rewarded -> {
                if (rewarded) rewardCallback?.onReward(true, ad.adUnitId.orEmpty())
                loadRewarded(context, ad)
            }

            AdType.rewarded_interstitial -> {
                if (rewarded) {
                    rewardCallback?.onReward(true, ad.adUnitId.orEmpty())
                }
                loadRewardedInterstitial(context, ad)
            }

            else -> {
                // Interstitial dismissals land here and always count as rewarded. The callback
                // fires with true, both since-ad counters return to 0, and the unit reloads as an
                // interstitial.
                rewarded = true
                rewardCallback?.onReward(true, ad.adUnitId.orEmpty())

                SettingsManager.setQuotesReadSinceAd(0)
                SettingsManager.setActionsTriggeredSinceAd(0)
                loadInterstitial(context, ad)
            }
        }

        // Sent after the branch so that Rewarded reflects the outcome. It is always true for an
        // interstitial; for rewarded formats it is the flag as it stood at dismissal.
        AnalyticsManager2.registerAction(
            EVENT_DISMISSED,
            mapOf(
                "Origin" to origin,
                "Rewarded" to rewarded,
                "Ad Unit Id" to ad.adUnitId.orEmpty(),
                "Admob Name" to ad.admobName,
                "Type" to ad.type.name
            )
        )

        // Cleared last, after the event has read rewarded, so the next ad starts with no callback
        // and no reward.
        rewardCallback = null
        rewarded = false
    }

    fun trackRevenue(
        adValue: AdValue,
        responseInfo: ResponseInfo,
        ad: FirebaseAd
    ) {
        // May be null. The log line then prints null, while the analytics event sends empty
        // strings.
        val loaded = responseInfo.loadedAdapterResponseInfo
        // Converts micros to currency units: 2_500 micros gives 0.0025.
        val amount = adValue.valueMicros / 1_000_000.0
        val currency = adValue.currencyCode
        val precision = adValue.precisionType

        logWithTag(
            TAG,
            "IMPRESSION REVENUE DATA | " +
                    "${ad.adUnitId} | " +
                    "revenue=$amount | " +
                    "currency=$currency | " +
                    "precision=$precision | " +
                    "sourceName=${loaded?.adSourceName} | " +
                    "sourceId=${loaded?.adSourceId} | " +
                    "sourceInstanceName=${loaded?.adSourceInstanceName} | " +
                    "sourceInstanceId=${loaded?.adSourceInstanceId}"
        )

        AnalyticsManager2.registerAction(
            "Ad - Paid",
            mapOf(
                "Ad Unit Id" to ad.adUnitId.orEmpty(),
                "Revenue" to amount,
                "Currency" to currency,
                "Precision" to precision,
                "Source Name" to loaded?.adSourceName.orEmpty(),
                "Source Id" to loaded?.adSourceId.orEmpty(),
                "Source Instance Name" to loaded?.adSourceInstanceName.orEmpty(),
                "Source Instance Id" to loaded?.adSourceInstanceId.orEmpty()
            )
        )
    }

    // ------------------------------------------------------------------------
    // Load callbacks
    // ------------------------------------------------------------------------

    private class InterstitialLoadCallback(
        private val firebaseAd: FirebaseAd,
        private val context: Context
    ) : InterstitialAdLoadCallback() {

        private fun onPaidEvent(
            ad: InterstitialAd,
            firebaseAd: FirebaseAd,
            adValue: AdValue
        ) {
            trackRevenue(adValue, ad.responseInfo, firebaseAd)
        }

        /**
         * Attaches the ad to its entry, then wires revenue reporting and the full-screen callback
         * that later handles dismissal and reload.
         */
        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            storeAd(firebaseAd.adUnitId.orEmpty(), interstitialAd)
            logWithTag(TAG, "onAdLoaded - loadInterstitialAd - ${firebaseAd.adUnitId}")

            interstitialAd.setOnPaidEventListener { value ->
                onPaidEvent(interstitialAd, firebaseAd, value)
            }

            interstitialAd.fullScreenContentCallback = InterstitialCallback(firebaseAd, context)
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            // Interstitial load failures leave rewarded untouched.
            handleLoadFailure(adError, firebaseAd, clearReward = false)
        }

        private class InterstitialCallback(
            private val firebaseAd: FirebaseAd,
            private val context: Context
        ) : FullScreenContentCallback() {

            override fun onAdClicked() {
                logAdClick(firebaseAd)
            }

            override fun onAdDismissedFullScreenContent() {
                // Interstitial dismissal and impression also set the ad-showed-last-seconds flag;
                // the rewarded formats' callbacks do not.
                SettingsManager.setAdShowedLastSeconds(true)
                handleDismissed(firebaseAd, AdType.interstitial, context)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                storeError(firebaseAd.adUnitId.orEmpty(), adError)
                logShowFailure(adError, firebaseAd)
            }

            override fun onAdImpression() {
                SettingsManager.setAdShowedLastSeconds(true)
                logImpression(firebaseAd)
            }

            override fun onAdShowedFullScreenContent() {
                logShown(firebaseAd)
            }
        }
    }

    /**
     * Only failures come here, because a successful native load is handled by the forNativeAd
     * lambda in loadNative.
     */
    private class NativeLoadListener(
        private val firebaseAd: FirebaseAd
    ) : AdListener() {

        override fun onAdFailedToLoad(adError: LoadAdError) {
            handleLoadFailure(adError, firebaseAd, clearReward = false)
        }
    }

    private class RewardedInterstitialLoadCallback(
        private val firebaseAd: FirebaseAd,
        private val context: Context
    ) : RewardedInterstitialAdLoadCallback() {

        private fun onPaidEvent(
            ad: RewardedInterstitialAd,
            firebaseAd: FirebaseAd,
            adValue: AdValue
        ) {
            trackRevenue(adValue, ad.responseInfo, firebaseAd)
        }

        /**
         * Attaches the ad to its entry, then wires revenue reporting and the dismissal callback,
         * as the interstitial loader does.
         */
        override fun onAdLoaded(rewardedInterstitialAd: RewardedInterstitialAd) {
            storeAd(firebaseAd.adUnitId.orEmpty(), rewardedInterstitialAd)
            logWithTag(TAG, "onAdLoaded - loadRewardedInterstitialAd")

            rewardedInterstitialAd.setOnPaidEventListener { adValue ->
                onPaidEvent(rewardedInterstitialAd, firebaseAd, adValue)
            }

            rewardedInterstitialAd.fullScreenContentCallback =
                RewardedInterstitialCallback(firebaseAd, context)
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            handleLoadFailure(adError, firebaseAd, clearReward = false)
        }

        private class RewardedInterstitialCallback(
            private val firebaseAd: FirebaseAd,
            private val context: Context
        ) : FullScreenContentCallback() {

            override fun onAdClicked() {
                logAdClick(firebaseAd)
            }

            override fun onAdDismissedFullScreenContent() {
                // The reward callback fires only if rewarded was set before this dismissal.
                handleDismissed(firebaseAd, AdType.rewarded_interstitial, context)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                storeError(firebaseAd.adUnitId.orEmpty(), adError)
                logShowFailure(adError, firebaseAd)
            }

            override fun onAdImpression() {
                logImpression(firebaseAd)
            }

            override fun onAdShowedFullScreenContent() {
                logShown(firebaseAd)
            }
        }
    }

    private class RewardedLoadCallback(
        private val firebaseAd: FirebaseAd,
        private val context: Context
    ) : RewardedAdLoadCallback() {

        private fun onPaidEvent(
            ad: RewardedAd,
            firebaseAd: FirebaseAd,
            adValue: AdValue
        ) {
            trackRevenue(adValue, ad.responseInfo, firebaseAd)
        }

        override fun onAdLoaded(rewardedAd: RewardedAd) {
            storeAd(firebaseAd.adUnitId.orEmpty(), rewardedAd)
            logWithTag(TAG, "onAdLoaded - loadRewardedAd")

            rewardedAd.setOnPaidEventListener { adValue ->
                onPaidEvent(rewardedAd, firebaseAd, adValue)
            }

            rewardedAd.fullScreenContentCallback = RewardedCallback(firebaseAd, context)
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            logWithTag(TAG, "onAdFailedToLoad")

            storeError(firebaseAd.adUnitId.orEmpty(), adError)
            // Rewarded load failures pass clearReward as true, so a pending reward flag is
            // dropped.
            handleLoadFailure(adError, firebaseAd, clearReward = true)
        }

        private class RewardedCallback(
            private val firebaseAd: FirebaseAd,
            private val context: Context
        ) : FullScreenContentCallback() {

            override fun onAdClicked() {
                logAdClick(firebaseAd)
            }

            override fun onAdDismissedFullScreenContent() {
                // Routes through the rewarded branch of handleDismissed, which reloads this unit
                // as a rewarded ad.
                handleDismissed(firebaseAd, AdType.rewarded, context)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                storeError(firebaseAd.adUnitId.orEmpty(), adError)
                logShowFailure(adError, firebaseAd)
            }

            override fun onAdImpression() {
                logImpression(firebaseAd)
            }

            override fun onAdShowedFullScreenContent() {
                logShown(firebaseAd)
            }
        }
    }
}
