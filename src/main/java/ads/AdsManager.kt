/*
 * Decides when and which ad to show for quote reading, user actions and reward unlocks. It reads
 * counters, premium status and the remote ads config from SettingsManager, and it asks
 * AdLoadManager whether ads are loaded. Public entry points check feature flags, the install-age
 * gate and the frequency threshold, then walk a waterfall of FirebaseAd entries and pass each
 * entry to a private show helper for its type. When a slot has nothing loaded, the helpers log a
 * no-available event, which also removes the slot, and they request a new load. Cross-promotion
 * ads come from an A/B-tested list when a waterfall is empty or asks for one, and each pick stamps
 * a last-shown time that blocks that promotion for seven days.
 */
package ads

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.velmerel.managers.Analytics
import com.velmerel.managers.FeedManager
import com.velmerel.managers.SettingsManager
import com.velmerel.model.FirebaseAd
import com.velmerel.model.FirebaseGroupAd
import app.abtest.parameters.ABTestManager
import app.content.AdType
import app.flags.RemoteConfig
import app.flags.RemoteConfigKey
import app.content.FeatureDefaults
import app.common.util.checkPackageInstalled
import app.util.Logger2
import logging.AdsFlags
import app.profile2.GenderPreferences
import app.profile2.UserProfileStore
import java.util.concurrent.TimeUnit

object AdsManager{
    /**
     * Maps each reward target to its group in the remote ads config; the when has no else branch,
     * so a new RewardTarget value must get a group here before it compiles.
     */
    private fun getGroupAd(target: RewardTarget): FirebaseGroupAd {
        val adsConfig = SettingsManager.getAdsConfig()
        return when(target) {
            RewardTarget.SaveImage -> adsConfig.saveImage
            RewardTarget.Theme -> adsConfig.themes
            RewardTarget.Category -> adsConfig.categories
            RewardTarget.AppIcon -> adsConfig.appIcons
        }
    }

    /**
     * Gates quote and action ads on the days reported by getDaysSinceAccess; the remote value
     * falls back to 1, so with the default a user at day 0 sees neither.
     */
    private fun isMinDaysSinceInstallMet(): Boolean {
        val minDays = RemoteConfig.getInt(RemoteConfigKey.AdsMinDaysSinceInstall, 1)
        return SettingsManager.getDaysSinceAccess() >= minDays
    }

    /**
     * Returns the first cross-promotion candidate that passes every filter, or null when none
     * does. Candidates are tried in ascending weight, so weight 1 comes before weight 5. A
     * successful pick writes its show time, so two calls in a row can return different ads.
     */
    private fun pickCrossPromotionAd(context: Context): AdType? {
        val config = ABTestManager.getCrossPromotionAds()
        // Ads ordered by priority
        val orderedAds = config.ads.sortedBy { it.weight }

        for (ad in orderedAds) {
            // Check if the app is already installed
            val packageName = when(ad.identifier) {
                "barber" -> "com.example.barber"
                "vocabulary" -> "com.example.vocabulary"
                "motivation" -> "com.example.motivation"
                "iam" -> "com.example.iam"
                "bible" -> "com.example.biblewidgets"
                "facts" -> "com.example.facts"
                else -> null
            } ?: continue

            // Apps already installed on the device are not promoted.
            if (context.checkPackageInstalled(packageName)) continue

            // Omit if it has been shown within the last 7 days
            val lastShow = SettingsManager.getCrossPromotionLastShow(ad.identifier)
            // A stored 0 means never shown. Example: a show 3 days ago is under 7 days of
            // milliseconds, so the ad is skipped; after 8 days it passes.
            if (lastShow != 0L && System.currentTimeMillis() - lastShow < TimeUnit.DAYS.toMillis(7)) {
                Logger2.log("AdsManager", "crossPromotionAd: skip ${ad.identifier} - shown within last 7 days")
                continue
            }

            // Check ad.conditions
            val conditions = ad.conditions
            Logger2.log("AdsManager", "Start Check conditions for:  ${ad.identifier}")
            if (conditions != null) {
                // minReads
                val numberQuotesRead = SettingsManager.getQuotesRead()
                // This is the lifetime count of quotes read, not the count since the last ad.
                if (numberQuotesRead < conditions.minReads) {
                    Logger2.log("AdsManager", "crossPromotionAd: skip ${ad.identifier} - minReads not met (numberQuotesRead=$numberQuotesRead, minReads=${conditions.minReads})")
                    continue
                }
                // minDaysSinceInstall
                val daysSinceInstall = SettingsManager.getDaysSinceAccess()
                if (daysSinceInstall < conditions.minDaysSinceInstall) {
                    Logger2.log("AdsManager", "crossPromotionAd: skip ${ad.identifier} - minDaysSinceInstall not met (daysSinceInstall=$daysSinceInstall, minDaysSinceInstall=${conditions.minDaysSinceInstall})")
                    continue
                }
                // requiresFreeUser
                if (conditions.requiresFreeUser) {
                    val isPremium = SettingsManager.isPremium()
                    if (isPremium) {
                        Logger2.log("AdsManager", "crossPromotionAd: skip ${ad.identifier} - requiresFreeUser but user is premium")
                        continue
                    }
                }
                // requiredGender
                if (conditions.requiredGender != null) {
                    val requiredGender = conditions.requiredGender
                    val currentGender = GenderPreferences.getGender()
                    // The comparison ignores case, so "A" matches "a"; a null current gender never
                    // equals a non-null requirement.
                    if (!requiredGender.equals(currentGender, ignoreCase = true)) {
                        Logger2.log("AdsManager", "crossPromotionAd: skip ${ad.identifier} - requiredGender mismatch (required=$requiredGender, current=$currentGender)")
                        continue
                    }
                }
                // requiredReligion
                if (conditions.requiredReligion != null) {
                    val requiredReligion = conditions.requiredReligion
                    val currentReligion = UserProfileStore.loadProfile().religion
                    // With no stored religion, the left side is null and the nullable equals
                    // returns false against the non-null requirement, so the ad is skipped.
                    if (!currentReligion?.name.equals(requiredReligion, ignoreCase = true)) {
                        Logger2.log("AdsManager", "crossPromotionAd: skip ${ad.identifier} - requiredReligion mismatch (required=$requiredReligion, current=${currentReligion?.name})")
                        continue
                    }
                }
            }

            // Mark the timestamp and return the first choice that doesn't hit the conditions.
            val adType = when(ad.identifier) {
                "barber" -> AdType.barber
                "vocabulary" -> AdType.vocabulary
                "motivation" -> AdType.motivation
                "iam" -> AdType.iam
                "bible" -> AdType.bible
                else -> null
            } ?: continue
            // The time is stamped only after every filter passes and an AdType is found, so
            // skipped candidates keep their earlier cooldown.
            SettingsManager.setCrossPromotionLastShow(ad.identifier, System.currentTimeMillis())
            return adType
        }
        return null
    }

    /**
     * Reports a waterfall entry that had nothing to show, with the last load error code if
     * AdLoadManager kept one, then removes its slot. A null adUnitId is turned into "" here and
     * throughout the class.
     */
    private fun logNoAvailableAd(ad: FirebaseAd, origin: String) {
        val error = AdLoadManager.getAdError(ad.adUnitId ?: "")
        Analytics.trackEvent("Ad - No Available",
            mapOf(
                "Origin" to origin,
                "Ad Unit Id" to (ad.adUnitId ?: ""),
                "Error" to error?.code,
                "Admob Name" to ad.admobName,
                "Type" to ad.type.name
            )
        )
        AdLoadManager.removeSlot(ad.adUnitId ?: "")
    }

    /**
     * Used by reward flows. It returns true once a loaded interstitial is found and shown;
     * otherwise it starts a load and returns false, so the caller moves on to the next waterfall
     * entry.
     */
    private fun showInterstitialAd(context: AppCompatActivity, origin: String, ad: FirebaseAd): Boolean {
        AdLoadManager.origin = origin
        if (AdLoadManager.isAdLoaded(ad.adUnitId ?: "")){
            val admobAd = AdLoadManager.getLoadedAds().find{ it.adUnitId == (ad.adUnitId ?: "") }?.takeIf{ it.isReady() }?.ad as? InterstitialAd
            admobAd?.show(context)
            return true
        }else{
            AdLoadManager.loadInterstitial(context, ad)
            logNoAvailableAd(ad, origin)
            return false
        }
    }

    private fun showInterstitialMain(context: AppCompatActivity, ad: FirebaseAd): Boolean {
        AdLoadManager.origin = "Ad Interstitial Main"
        Logger2.log("AdsManager", "showInterstitialMainAd -> ${ad.adUnitId}")

        if (AdLoadManager.isAdLoaded(ad.adUnitId ?: "")) {
            Logger2.log("AdsManager", "Show Ad -> ${ad.admobName} : ${ad.adUnitId}")
            val admobAd = AdLoadManager.getLoadedAds().find { it.adUnitId == (ad.adUnitId ?: "") }?.takeIf{ it.isReady() }?.ad as? InterstitialAd
            admobAd?.show(context)
            return true
        } else {
            // Only a slot that is not already loading is logged and reloaded, so repeated reads
            // during an in-flight request add no duplicate loads or events.
            if (!AdLoadManager.getLoadedAds().isLoading(ad.adUnitId ?: "")) {
                logNoAvailableAd(ad,"Ad Interstitial Main")
                AdLoadManager.loadInterstitial(context, ad)
            }
            return false
        }
    }

    private fun showNativeMain(context: AppCompatActivity, index: Int, ad: FirebaseAd): Boolean {
        if (AdLoadManager.isAdLoaded(ad.adUnitId ?: "")){
            Logger2.log("AdsManager", "Show Ad -> ${ad.admobName} : ${ad.adUnitId}")
            // The native ad is not rendered here; FeedManager.insertAd adds an ad entry to the
            // feed at index.
            FeedManager.insertAd(index)
            return true
        }else{
            if (!AdLoadManager.getLoadedAds().isLoading(ad.adUnitId ?: "")) {
                logNoAvailableAd(ad, "Ad Native Main")
                AdLoadManager.loadNative(context, ad)
            }
            return false
        }
    }

    private fun showRewardedAd(context: AppCompatActivity, origin: String, ad: FirebaseAd): Boolean {
        if (AdLoadManager.isAdLoaded(ad.adUnitId ?: "")){
            AdLoadManager.origin = origin
            val admobAd = AdLoadManager.getLoadedAds().find{ it.adUnitId == (ad.adUnitId ?: "") }?.takeIf{ it.isReady() }?.ad as? RewardedAd
            // The callback runs when the user earns the reward and sets the rewarded flag; origin
            // is set only on this loaded path.
            admobAd?.show(context) {
                AdLoadManager.setRewardedFlag(true)
            }
            return true
        }else{
            logNoAvailableAd(ad, origin)
            AdLoadManager.loadRewarded(context, ad)
        }
        return false
    }

    /**
     * Follows the same flow as showRewardedAd, but for the rewarded-interstitial format.
     */
    private fun showRewardedInterstitialAd(context: AppCompatActivity, origin: String, ad: FirebaseAd): Boolean {
        if (AdLoadManager.isAdLoaded(ad.adUnitId ?: "")){
            AdLoadManager.origin = origin
            val admobAd = AdLoadManager.getLoadedAds().find{ it.adUnitId == (ad.adUnitId ?: "") }?.takeIf{ it.isReady() }?.ad as? RewardedInterstitialAd
            admobAd?.show(context) {
                AdLoadManager.setRewardedFlag(true)
            }
            return true
        }else{
            logNoAvailableAd(ad, origin)
            AdLoadManager.loadRewardedInterstitial(context, ad)
            return false
        }
    }

    private fun getWaterfall(target: RewardTarget): List<FirebaseAd> {
        // A group with no waterfall becomes an empty list, so callers that iterate it do nothing.
        return getGroupAd(target).waterfall ?: emptyList()
    }

    /**
     * Chooses what the quote feed shows next, and only the first readQuotes entry is considered. A
     * native entry is returned only when its ad is loaded and ready. When it is not, when the
     * waterfall is empty, or when the entry is random, a cross-promotion pick is wrapped in a
     * FirebaseAd that has no unit id. Any other type is returned as it is.
     */
    fun getNextAd(context: Context): FirebaseAd? {
        if (!AdsFlags.isQuoteAdsEnabled) return null
        val waterfall = SettingsManager.getAdsConfig().readQuotes.waterfall ?: emptyList()
        
        if (waterfall.isEmpty()) {
            val ad = pickCrossPromotionAd(context)
            return if (ad != null) FirebaseAd(type = ad) else null
        }

        val firstAd = waterfall.first()
        return when (firstAd.type) {
            AdType.native -> {
                val admobAd = AdLoadManager.getLoadedAds()
                    .firstOrNull { it.adUnitId == (firstAd.adUnitId ?: "") }
                    ?.takeIf { it.isReady() }?.ad as? NativeAd
                if (admobAd != null) firstAd else {
                    val crossPromoAd = pickCrossPromotionAd(context)
                    if (crossPromoAd != null) FirebaseAd(type = crossPromoAd) else null
                }
            }
            AdType.random -> {
                val ad = pickCrossPromotionAd(context)
                if (ad != null) FirebaseAd(type = ad) else null
            }
            else -> firstAd
        }
    }

    /**
     * Save-image actions have their own counter, and theme and category selections share another.
     * Example: with adFrequency 3, two saves give false and three give true.
     */
    fun isFrequencyMet(target: RewardTarget): Boolean {
        val currentCount = if (target == RewardTarget.SaveImage)
            SettingsManager.getSavedImagesSinceAd() else SettingsManager.getThemesCategoriesSelectedSinceAd()
        return currentCount >= getGroupAd(target).adFrequency
    }

    /**
     * True when at least one waterfall entry of the target has a loaded ad.
     */
    fun hasLoadedAd(target: RewardTarget): Boolean {
        return getWaterfall(target).any { ad ->
            AdLoadManager.isAdLoaded(ad.adUnitId ?: "")
        }
    }

    /**
     * Logs every entry of the target's waterfall as unavailable and passes each to
     * AdLoadManager.showAd. The errors are collected before that loop, which removes each slot
     * through logNoAvailableAd. Returns true when any entry's last error has code 3 or 9.
     */
    fun loadWaterfall(context: Context, target: RewardTarget): Boolean {
        val waterfall = getWaterfall(target)
        val errors = waterfall.mapNotNull { ad ->
            AdLoadManager.getAdError(ad.adUnitId ?: "")
        }
        // AdMob error codes for no fill and mediation no fill
        val shouldJustReload = errors.isNotEmpty() && errors.any { error ->
            listOf(3, 9).contains(error.code)
        }
        waterfall.forEach { ad ->
            logNoAvailableAd(ad, target.origin)
            AdLoadManager.showAd(context, ad)
        }
        return shouldJustReload
    }

    /**
     * Returns true only when an interstitial from the first main entry was shown. Other types,
     * premium users and a count below adFrequency give false. The action counter is not reset in
     * this method.
     */
    fun triggerActionsAd(context: AppCompatActivity): Boolean {
        if (!AdsFlags.isActionAdsEnabled) return false
        if (!isMinDaysSinceInstallMet()) return false

        val actionsTriggeredSinceAd = SettingsManager.getActionsTriggeredSinceAd()
        val firebaseAdsJson = SettingsManager.getAdsConfig()
        Logger2.log("AdsManager", "triggerActionsSinceAd -> $actionsTriggeredSinceAd -> firebaseAdsJson -> ${firebaseAdsJson.main}")
        if (!SettingsManager.isPremium() && actionsTriggeredSinceAd >= firebaseAdsJson.main.adFrequency) {
            firebaseAdsJson.main.waterfall?.firstOrNull()?.let { ad ->
                when(ad.type) {
                    AdType.interstitial -> return showInterstitialMain(context, ad)
                    else -> {}
                }
            }
        }
        return false
    }

    fun showAdOnQuoteRead(context: AppCompatActivity, index: Int) {
        if (!AdsFlags.isQuoteAdsEnabled) return
        if (!isMinDaysSinceInstallMet()) return
        val quotesReadSinceAd = SettingsManager.getQuotesReadSinceAd()
        val firebaseAdsJson = SettingsManager.getAdsConfig()
        Logger2.log("AdsManager", "quotesReadSinceAd -> $quotesReadSinceAd -> firebaseAdsJson -> ${firebaseAdsJson.readQuotes}")
        // Example: with adFrequency 5, four reads since the last ad do nothing; at five the
        // waterfall is tried.
        if (!SettingsManager.isPremium() && quotesReadSinceAd >= firebaseAdsJson.readQuotes.adFrequency) {
            var adShown = false

            // Lazy, so the waterfall stops at the first ad shown
            firebaseAdsJson.readQuotes.waterfall
                ?.asSequence()
                ?.filter {
                    // When action ads are disabled, native and interstitial entries are dropped,
                    // which leaves only the other types, such as cross-promotion.
                    if (!AdsFlags.isActionAdsEnabled) {
                        it.type !in listOf(AdType.native, AdType.interstitial)
                    } else true
                }?.takeWhile { !adShown }
                ?.forEach { ad ->
                    when(ad.type) {
                        AdType.native -> {
                            Logger2.log("AdsManager", "showAdReadQuote -> AdType.native")
                            adShown = showNativeMain(context,index, ad)
                        }
                        AdType.interstitial -> {
                            Logger2.log("AdsManager", "showAdReadQuote -> AdType.interstitial")
                            adShown = showInterstitialMain(context, ad)
                        }
                        in FeatureDefaults.getDefaults() -> {
                            // Types listed in FeatureDefaults.getDefaults() count as
                            // cross-promotion; a successful pick inserts a feed entry at index and
                            // starts that promotion's cooldown.
                            Logger2.log("AdsManager", "showAdReadQuote -> AdType.crossPromotion")
                            adShown = pickCrossPromotionAd(context) != null
                            if(adShown) FeedManager.insertAd(index)
                        }
                        else -> {}
                    }
                }

            // The counter resets only after something was shown, so a round that shows nothing is
            // retried on the next read.
            if (adShown) SettingsManager.setQuotesReadSinceAd(0)

        }
    }

    fun showRewardAd(context: AppCompatActivity, rewardTarget: RewardTarget, rewardListener: RewardCallback) {
        // SaveImage also accepts rewarded interstitials; other targets use only rewarded and
        // interstitial. Entries keep their waterfall order.
        val allowedTypes = when(rewardTarget) {
            RewardTarget.SaveImage -> listOf(
                AdType.rewarded_interstitial,
                AdType.interstitial,
                AdType.rewarded
            )
            else -> listOf(AdType.rewarded, AdType.interstitial)
        }

        getWaterfall(rewardTarget)
            .filter { it.type in allowedTypes }
            .filter { AdLoadManager.isAdLoaded(it.adUnitId ?: "") }
            .also {
                if (it.isNotEmpty()) {
                    // The listener is registered only when a loaded ad exists; with none loaded,
                    // the callback is never set and no ad opens.
                    AdLoadManager.setRewardCallback(rewardListener)
                }
            }
            // Tries each ready ad until one is shown
            .takeWhile { ad ->
            when(ad.type) {
                // takeWhile keeps going while a show returns false; the first success ends the
                // walk, and types not handled here are passed over.
                AdType.interstitial -> !showInterstitialAd(context, rewardTarget.origin, ad)
                AdType.rewarded -> !showRewardedAd(context, rewardTarget.origin, ad)
                AdType.rewarded_interstitial -> !showRewardedInterstitialAd(context, rewardTarget.origin, ad)
                else -> true
            }
        }
    }

    /** Whether a full-screen ad was shown in the last seconds (set on its impression and dismissal). */
    val isAdShown: Boolean
        get() = SettingsManager.isAdShowedLastSeconds()
}
