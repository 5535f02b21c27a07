/*
 * Decides which ad, if any, to show at each ad placement, and asks AdLoadManager to show it or to
 * load a new one. Each placement reads a group from SettingsManager.getAdsConfig(): a waterfall of
 * FirebaseAd entries and an adFrequency threshold, which is checked against counters kept in
 * SettingsManager. When a waterfall ad is loaded, its entry in AdLoadManager.getLoadedAds() is
 * looked up and shown. Otherwise the miss goes to analytics, its slot is removed and a new load
 * starts. Cross-promotion ads serve as a fallback, and rewards reach the app through
 * AdLoadManager's rewarded flag and a callback set before showing.
 */
package ads

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.abtest.parameters.ABTestManager
import app.common.util.checkPackageInstalled
import app.common.util.logWithTag
import app.content.AdType
import app.content.FeatureDefaults
import app.profile2.GenderPreferences
import app.profile2.UserProfileStore
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.FeedManager
import com.velmerel.managers.SettingsManager
import com.velmerel.model.CrossPromotionAd
import com.velmerel.model.FirebaseAd
import com.velmerel.model.FirebaseGroupAd
import java.util.concurrent.TimeUnit

/**
 * Holds no state of its own. Every counter, timestamp, loaded ad and error lives in
 * SettingsManager or AdLoadManager, so calls from any screen see the same values.
 */
object AdsManager2 {

    /**
     * The config is read again on every call, so a config refresh takes effect on the next lookup.
     * Because the when is an exhaustive expression, a new RewardTarget value will not compile
     * until it gets a branch here.
     */
    private fun getGroupForTarget(target: RewardTarget): FirebaseGroupAd {
        val adsConfig = SettingsManager.getAdsConfig()
        return when (target) {
            RewardTarget.SaveImage -> adsConfig.saveImage
            RewardTarget.Theme -> adsConfig.themes
            RewardTarget.Category -> adsConfig.categories
            RewardTarget.AppIcon -> adsConfig.appIcons
        }
    }

    /**
     * Returns the first eligible cross-promotion ad as an AdType, or null when none passes every
     * check. Picking an ad also stamps its last-show time.
     */
    private fun findCrossPromotionAd(context: Context): AdType? {
        // A null result marks the identifier as unknown, and the check below then rejects that ad.
        fun getPackageName(ad: CrossPromotionAd): String? = when (ad.identifier) {
            "vocabulary" -> "com.example.vocabulary"
            "lovingKindness" -> "com.example.lk"
            "barber" -> "com.sampleapps.barber"
            "motivation" -> "com.example.motivation"
            "iam" -> "com.example.iam"
            "bible" -> "com.example.biblewidgets"
            "facts" -> "com.example.facts"
            else -> null
        }
        // Sorting by descending weight makes the heaviest eligible ad win. firstOrNull stops at
        // the first match, so lower-weight ads are neither checked nor stamped.
        return ABTestManager.getCrossPromotionAds().ads.sortedWith(CrossPromotionWeightComparator())
            .firstOrNull { ad ->
                val packageName = getPackageName(ad)

                // Skips apps the user already has installed.
                if (packageName == null || context.checkPackageInstalled(packageName)) return@firstOrNull false
                // This second allowlist is stricter than getPackageName: "lovingKindness" has a
                // package name but is still rejected here.
                if (ad.identifier !in listOf("vocabulary", "barber", "motivation", "iam", "bible")) return@firstOrNull false

                val lastShow = SettingsManager.getCrossPromotionLastShow(ad.identifier)
                // A value of 0 means the ad was never shown. Example: last shown 3 days ago gives
                // 3 days < 7, so the ad is skipped; after 8 days it goes on to the conditions.
                if (lastShow != 0L) {
                    val sevenDaysInMillis = TimeUnit.DAYS.toMillis(7)
                    val timeSinceLastShow = System.currentTimeMillis() - lastShow

                    if (timeSinceLastShow < sevenDaysInMillis) {
                        logWithTag("AdsManager", "crossPromotionAd: skip ${ad.identifier} - shown within last 7 days")
                        return@firstOrNull false
                    }
                }

                // With null conditions, every condition check below is skipped and the ad is
                // eligible.
                val conditions = ad.conditions
                logWithTag("AdsManager", "Start Check conditions for:  ${ad.identifier}")
                if (conditions != null) {
                    // Example: 4 quotes read with minReads = 5 gives 4 < 5, so the ad is skipped.
                    if (SettingsManager.getQuotesRead() < conditions.minReads) {
                        logWithTag("AdsManager", "crossPromotionAd: skip ${ad.identifier} - minReads not met (numberQuotesRead=${SettingsManager.getQuotesRead()}, minReads=${conditions.minReads})")
                        return@firstOrNull false
                    }
                    // The install threshold is compared against getDaysSinceAccess().
                    if (SettingsManager.getDaysSinceAccess() < conditions.minDaysSinceInstall) {
                        logWithTag("AdsManager", "crossPromotionAd: skip ${ad.identifier} - minDaysSinceInstall not met (daysSinceInstall=${SettingsManager.getDaysSinceAccess()}, minDaysSinceInstall=${conditions.minDaysSinceInstall})")
                        return@firstOrNull false
                    }
                    if (conditions.requiresFreeUser && SettingsManager.isPremium()) {
                        logWithTag(
                            "AdsManager",
                            "crossPromotionAd: skip ${ad.identifier} - requiresFreeUser but user is premium"
                        )
                        return@firstOrNull false
                    }
                    // The comparison ignores case. A null requiredGender places no restriction on
                    // the user.
                    if (conditions.requiredGender != null &&
                        !conditions.requiredGender.equals(GenderPreferences.getGender(), ignoreCase = true)
                    ) {
                        logWithTag(
                            "AdsManager",
                            "crossPromotionAd: skip ${ad.identifier} - requiredGender mismatch (required=${conditions.requiredGender}, current=${GenderPreferences.getGender()})"
                        )
                        return@firstOrNull false
                    }
                    // If the profile has no religion, the null receiver of equals never matches
                    // the non-null requirement, so the ad is skipped.
                    if (conditions.requiredReligion != null &&
                        ! (UserProfileStore.loadProfile().religion?.label).equals(conditions.requiredReligion, ignoreCase = true)) {
                        logWithTag(
                            "AdsManager",
                            "crossPromotionAd: skip ${ad.identifier} - requiredReligion mismatch (required=${conditions.requiredReligion}, current=${UserProfileStore.loadProfile().religion?.label})"
                        )
                        return@firstOrNull false
                    }
                }

                // The timestamp is written as soon as the ad is picked, even when the caller only
                // inserts a feed slot. This starts the 7-day cooldown at selection time.
                SettingsManager.setCrossPromotionLastShow(ad.identifier, System.currentTimeMillis())
                return@firstOrNull true
            }
            ?.identifier?.let {
                // Only these identifiers become an AdType. Other identifiers are rejected above,
                // so the remaining ads are tried instead.
                when (it) {
                    "vocabulary" -> AdType.vocabulary
                    "barber" -> AdType.barber
                    "motivation" -> AdType.motivation
                    "iam" -> AdType.iam
                    "bible" -> AdType.bible
                    else -> null
                }
            }
    }


    /**
     * Reports a placement where the requested ad was not loaded, including the last load error
     * code for its unit (null when there is none). It then removes the unit's slot from
     * AdLoadManager.
     */
    private fun logNoAvailableAd(ad: FirebaseAd, origin: String) {
        val errorCode = if (AdLoadManager.getAdError(ad.adUnitId ?: "") != null) {
            AdLoadManager.getAdError(ad.adUnitId ?: "")?.code
        } else {
            null
        }
        AnalyticsManager2.registerAction(
            action = "Ad - No Available",
            params = mapOf(
                "Origin" to origin,
                "Ad Unit Id" to (ad.adUnitId ?: ""),
                "Error" to errorCode,
                "Admob Name" to ad.admobName,
                "Type" to ad.type.name
            )
        )
        // This runs after the analytics event, so the error read above still comes from the slot
        // being removed.
        AdLoadManager.removeSlot(ad.adUnitId ?: "")
    }

    /**
     * Show interstitial ad
     */
    private fun showInterstitialAd(
        activity: AppCompatActivity,
        origin: String,
        ad: FirebaseAd
    ): Boolean {
        // The origin is set before the loaded check, so it is already set when the ad is missing
        // and a new load is started.
        AdLoadManager.origin = origin

        // Returns true whenever the unit reports as loaded, even when no ready InterstitialAd
        // state is found and nothing is shown.
        return if (AdLoadManager.isAdLoaded(ad.adUnitId ?: "")) {
            val adUnitId = ad.adUnitId ?: ""
            val adState = AdLoadManager.getLoadedAds().find {
                it.adUnitId == adUnitId
            }
            val adItem = if (adState != null && adState.isReady() && adState.ad is InterstitialAd) {
                adState.ad
            } else {
                null
            }
            adItem?.show(activity)
            true
        } else {
            // On a miss, the reload is started before the miss is logged and the slot removed.
            // showInterstitialMainAd uses the opposite order.
            AdLoadManager.loadInterstitial(activity, ad)
            logNoAvailableAd(ad, origin)
            false
        }
    }

    /**
     * Show main interstitial ad
     */
    private fun showInterstitialMainAd(
        activity: AppCompatActivity,
        ad: FirebaseAd
    ): Boolean {
        // A fixed origin is used because every caller of this method is a main or read-quote
        // placement.
        AdLoadManager.origin = "Ad Interstitial Main"
        logWithTag("AdsManager", "showInterstitialMainAd -> ${ad.adUnitId}")

        return if (AdLoadManager.isAdLoaded(ad.adUnitId ?: "")) {
            logWithTag("AdsManager", "Show Ad -> ${ad.admobName} : ${ad.adUnitId}")
            val adUnitId = ad.adUnitId ?: ""
            val adState = AdLoadManager.getLoadedAds().find {
                it.adUnitId == adUnitId
            }
            val adItem = if (adState != null && adState.isReady() && adState.ad is InterstitialAd) {
                adState.ad
            } else {
                null
            }
            adItem?.show(activity)
            true
        } else {
            logNoAvailableAd(ad, "Ad Interstitial Main")
            AdLoadManager.loadInterstitial(activity, ad)
            false
        }
    }

    /**
     * Does not show the native ad itself. It only asks FeedManager to insert an ad item at
     * position, which the feed fills in.
     */
    private fun showNativeAd(
        activity: AppCompatActivity,
        position: Int,
        ad: FirebaseAd
    ): Boolean {
        return if (AdLoadManager.isAdLoaded(ad.adUnitId ?: "")) {
            logWithTag("AdsManager", "Show Ad -> ${ad.admobName} : ${ad.adUnitId}")
            FeedManager.insertAd(position)
            true
        } else {
            logNoAvailableAd(ad, "Ad Native Main")
            AdLoadManager.loadNative(activity, ad)
            false
        }
    }

    /**
     * Unlike showInterstitialAd, this sets the origin only when the ad is loaded.
     */
    private fun showRewardedAd(
        activity: AppCompatActivity,
        origin: String,
        ad: FirebaseAd,
    ): Boolean {
        return if (AdLoadManager.isAdLoaded(ad.adUnitId ?: "")) {
            AdLoadManager.origin = origin
            val adUnitId = ad.adUnitId ?: ""
            val adState = AdLoadManager.getLoadedAds().find {
                it.adUnitId == adUnitId
            }
            val adItem = if (adState != null && adState.isReady() && adState.ad is RewardedAd) {
                adState.ad
            } else {
                null
            }
            // The reward lambda runs only if the user earns the reward. This sets the shared flag,
            // not a per-call result.
            adItem?.show(activity) { rewardItem ->
                onRewardEarned(rewardItem)
            }
            true
        } else {
            logNoAvailableAd(ad, origin)
            AdLoadManager.loadRewarded(activity, ad)
            false
        }
    }

    /**
     * Only the flag is set; the reward type and amount are not read.
     */
    private fun onRewardEarned(rewardItem: RewardItem) {
        AdLoadManager.setRewardedFlag(true)
    }

    private fun showRewardedInterstitialAd(
        activity: AppCompatActivity,
        origin: String,
        ad: FirebaseAd,
    ): Boolean {
        // Works like showRewardedAd, but it only accepts a ready RewardedInterstitialAd state and
        // starts a RewardedInterstitialAd load on a miss.
        return if (AdLoadManager.isAdLoaded(ad.adUnitId ?: "")) {
            AdLoadManager.origin = origin
            val adUnitId = ad.adUnitId ?: ""
            val adState = AdLoadManager.getLoadedAds().find {
                it.adUnitId == adUnitId
            }
            val adItem = if (adState != null && adState.isReady() && adState.ad is RewardedInterstitialAd) {
                adState.ad
            } else {
                null
            }
            adItem?.show(activity) { rewardItem ->
                onRewardedInterstitialEarned(rewardItem)
            }
            true
        } else {
            logNoAvailableAd(ad, origin)
            AdLoadManager.loadRewardedInterstitial(activity, ad)
            false
        }
    }

    private fun onRewardedInterstitialEarned(rewardItem: RewardItem) {
        AdLoadManager.setRewardedFlag(true)
    }

    /**
     * Get the waterfall configured for the given target, or an empty list.
     */
    private fun getWaterfall(target: RewardTarget): List<FirebaseAd> {
        // A null waterfall becomes an empty list, so callers iterate without null checks.
        return getGroupForTarget(target).waterfall ?: emptyList()
    }

    /**
     * Only the first read-quotes waterfall entry is considered. A native entry is returned only if
     * its unit has a ready NativeAd; otherwise, like a random entry, it falls back to a
     * cross-promotion ad wrapped in FirebaseAd, or null. Every other type is returned as is.
     */
    fun selectAd(context: Context): FirebaseAd? {
        val waterfall = SettingsManager.getAdsConfig().readQuotes.waterfall ?: emptyList()
        if (waterfall.isEmpty()) {
            // No read-quotes ad configured → try cross-promo as fallback
            return findCrossPromotionAd(context)?.let { FirebaseAd(it) }
        }

        val ad = waterfall.first()

        return when (ad.type) {
            AdType.native -> {
                val hasLoadedNative = AdLoadManager.getLoadedAds()
                    .find { it.adUnitId == (ad.adUnitId ?: "") }
                    ?.let { it.isReady() && it.ad is NativeAd } == true
                if (!hasLoadedNative) findCrossPromotionAd(context)?.let { FirebaseAd(it) } else ad
            }
            AdType.random -> findCrossPromotionAd(context)?.let { FirebaseAd(it) }
            else -> ad
        }
    }

    /**
     * Generic frequency check: has the user triggered enough actions since the last ad for the given target?
     */
    fun isAdFrequencyMet(target: RewardTarget): Boolean {
        // SaveImage has its own counter, and all other targets share the themes/categories
        // counter. Example: with adFrequency = 3, a counter of 3 gives true and 2 gives false.
        val counter =
            if (target == RewardTarget.SaveImage) SettingsManager.getSavedImagesSinceAd()
            else SettingsManager.getThemesCategoriesSelectedSinceAd()
        val frequency = getGroupForTarget(target).adFrequency
        return counter >= frequency
    }

    /**
     * Generic: has at least one ad loaded for the given target?
     */
    fun hasLoadedAd(target: RewardTarget): Boolean {
        // Returns false for an empty or missing waterfall.
        return getWaterfall(target).any { ad ->
            AdLoadManager.isAdLoaded(ad.adUnitId ?: "")
        }
    }

    /**
     * Generic: logs every ad of the target's waterfall as not available and hands it to [AdLoadManager.showAd].
     * Returns true if any of these ads failed with error code 3 or 9.
     */
    fun loadAdsForTarget(context: Context, target: RewardTarget): Boolean {
        // Does not check whether anything is loaded: every entry is treated as a miss and then
        // passed to AdLoadManager.showAd.
        val waterfall = getWaterfall(target)
        var shouldWaitForDialogDismiss = false

        // The errors are collected before the loop below, which calls logNoAvailableAd and removes
        // each slot. This order keeps the errors available to read.
        val errors = waterfall.mapNotNull { ad -> AdLoadManager.getAdError(ad.adUnitId ?: "") }
        if (errors.isNotEmpty()) {
            // Example: errors with codes [2, 9] contain 9, so the result is true; codes [1] give
            // false.
            val hasFrequencyError = errors.any { error -> error.code in listOf(3, 9) }
            if (hasFrequencyError) {
                shouldWaitForDialogDismiss = true
            }
        }
        waterfall.forEach { ad ->
            logNoAvailableAd(ad, target.origin)
            AdLoadManager.showAd(context, ad)
        }
        return shouldWaitForDialogDismiss
    }

    /**
     * Only the first ad of the main waterfall is considered.
     * @return true if the main interstitial ad was shown
     */
    fun showMainAdIfDue(context: AppCompatActivity): Boolean {
        logWithTag("AdsManager", "triggerActionsSinceAd -> ${SettingsManager.getActionsTriggeredSinceAd()} -> firebaseAdsJson -> ${SettingsManager.getAdsConfig().main}")
        // Premium users, or an action count below main.adFrequency, get no ad. This method never
        // resets the counter.
        return if ((SettingsManager.isPremium() || SettingsManager.getActionsTriggeredSinceAd() < SettingsManager.getAdsConfig().main.adFrequency)) {
            false
        } else {
            // Only the first main waterfall entry counts, and only if it is interstitial. Any
            // other type, or an empty waterfall, yields false.
            SettingsManager.getAdsConfig().main.waterfall?.firstOrNull()?.let { ad ->
                when (ad.type) {
                    AdType.interstitial -> {
                        showInterstitialMainAd(context, ad)
                    }

                    else -> false
                }
            } == true
        }
    }

    /**
     * Tries each read-quotes waterfall entry in order until one is shown or inserted.
     */
    fun showReadQuoteAd(context: AppCompatActivity, position: Int) {
        logWithTag("AdsManager", "quotesReadSinceAd -> ${SettingsManager.getQuotesReadSinceAd()} -> firebaseAdsJson -> ${SettingsManager.getAdsConfig().readQuotes}")

        // Example: adFrequency = 5 with 4 quotes read since the last ad means nothing happens yet.
        if (SettingsManager.isPremium() || SettingsManager.getQuotesReadSinceAd() < SettingsManager.getAdsConfig().readQuotes.adFrequency) return

        for (ad in SettingsManager.getAdsConfig().readQuotes.waterfall ?: emptyList()) {
            // The counter is reset on every iteration, so it is reset once the waterfall has at
            // least one entry, even if no ad is shown. With an empty waterfall it stays as it is.
            SettingsManager.setQuotesReadSinceAd(0)
            when (ad.type) {
                AdType.native -> {
                    logWithTag("AdsManager", "showAdReadQuote -> FirebaseAdType.native")
                    val shown = showNativeAd(context, position, ad)
                    if (shown) return
                }

                AdType.interstitial -> {
                    logWithTag("AdsManager", "showAdReadQuote -> FirebaseAdType.interstitial")
                    val shown = showInterstitialMainAd(context, ad)
                    if (shown) return
                }

                in FeatureDefaults.getDefaults() -> {
                    logWithTag("AdsManager", "showAdReadQuote -> FirebaseAdType.crossPromotion")
                    val crossPromotionAd = findCrossPromotionAd(context)
                    if (crossPromotionAd != null) {
                        FeedManager.insertAd(position)
                        return
                    }
                }

                else -> continue
            }
        }
    }


    /**
     * Shows the first loaded waterfall ad of an allowed type for rewardTarget. If nothing is
     * loaded, nothing is shown and rewardListener is never registered.
     */
    fun showRewardAd(
        context: AppCompatActivity,
        rewardTarget: RewardTarget,
        rewardListener: RewardCallback
    ) {
        // Only SaveImage accepts rewarded interstitials. All other targets accept rewarded and
        // interstitial ads only.
        val allowedTypes = when (rewardTarget) {
            RewardTarget.SaveImage -> listOf(AdType.rewarded_interstitial, AdType.interstitial, AdType.rewarded)
            else -> listOf(AdType.rewarded,AdType.interstitial)
        }

        // Waterfall order is kept, so the earliest loaded allowed ad is tried first.
        val loadedAds = getWaterfall(rewardTarget)
            .filter { it.type in allowedTypes }
            .filter { AdLoadManager.isAdLoaded(it.adUnitId ?: "") }

        if (loadedAds.isNotEmpty()) {
            // The callback is registered only when at least one ad can be tried, so the listener
            // set by an earlier call stays in place otherwise.
            AdLoadManager.setRewardCallback(rewardListener)
        }

        // any stops at the first true. Since each show method returns true once its unit is
        // loaded, normally only the first entry is tried.
        loadedAds.any { ad ->
            when (ad.type) {
                AdType.interstitial -> showInterstitialAd(context, rewardTarget.origin, ad)
                AdType.rewarded -> showRewardedAd(context, rewardTarget.origin, ad)
                AdType.rewarded_interstitial -> showRewardedInterstitialAd(context, rewardTarget.origin, ad)
                else -> false
            }
        }
    }

    /**
     * Orders higher weights first. sortedWith is stable, so ads with equal weight keep their
     * configured order.
     */
    class CrossPromotionWeightComparator : Comparator<CrossPromotionAd> {
        override fun compare(crossPromotionAd1: CrossPromotionAd, crossPromotionAd2: CrossPromotionAd): Int {
            // Descending by weight
            return compareValues(crossPromotionAd2.weight, crossPromotionAd1.weight)
        }
    }
}
