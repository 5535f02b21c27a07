/*
 * Stores the app's user settings, counters, flags and subscription state in one SharedPreferences
 * file, with a typed getter and setter pair for each key. The file comes from
 * AppInstallChecker.getPreferences using the context given to initialize(context). That call must
 * run before any other member, because every read goes through that context. Premium status is
 * worked out by isPremium from a debug mode, two stored premium flags and an allowlist check. The
 * result is mirrored into a StateFlow that several premium setters refresh. Absent values are
 * mostly shown by sentinels such as 0L or -1, and a few readers write a value the first time they
 * are read. The object also parses the remote ad configuration, and resets premium-only choices
 * when access ends.
 */
package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.content.isRandomOrPremium
import app.flags.RemoteConfig
import app.flags.RemoteConfigKey
import app.schedule2.DateIntervalState
import app.json.JsonConfig
import app.json.JsonUtils
import theme.ThemeSelection
import app.themes.DefaultThemes
import app.util.AppInstallChecker
import app.util.DateFormatter
import app.common.util.DateUtils
import app.util.Logger2
import app.common.util.MediaSaver
import app.whatsnew.Animatable
import app.billing2.RemainingSubscriptionState
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velmerel.model.FirebaseAdsJson
import com.velmerel.model.FirebaseGroupAd
import com.velmerel.model.Tag
import java.util.Date
import kotlin.properties.Delegates
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds no cached values apart from the context and the premium flow, so each getter reads the
 * stored entry on every call. A write made through edit is visible to the next read in the same
 * process.
 */
object SettingsManager {

  fun getSelectedAiVoice(): String {
    // The stored id wins; otherwise the default voice id from AiVoicesTracker is used. The empty
    // string is returned only if both are null.
    return getPrefs().getString("selected_ai_voice", AiVoicesTracker.getDefaultVoiceId()) ?: ""
  }

  fun setSelectedAiVoice(value: String) {
    getPrefs().edit { putString("selected_ai_voice", value) }
  }

  fun getSelectedTtsVoice(): String {
    // An empty string is the value for "no voice chosen yet".
    return getPrefs().getString(
      "selected_tts_voice",
      ""
    ) ?: ""
  }

  fun isAiVoicesBottomSheetShowed(): Boolean {
    return getPrefs().getBoolean("ai_voices_bottom_sheet_showed", false)
  }

  fun setAiVoicesBottomSheetShowed(value: Boolean) {
    getPrefs().edit { putBoolean("ai_voices_bottom_sheet_showed", value) }
  }

  fun getBackgroundSoundVolume(): Float {
    // The background sound starts at 20, while the device, quote and theme volumes start at 50.
    return getPrefs().getFloat("pref_background_sound_volume", 20.0f)
  }

  fun getSelectedBackgroundSound(): String {
    // "no_sound" is the value when nothing has been picked.
    return getPrefs().getString("selected_background_sound", "no_sound") ?: ""
  }

  fun setSelectedBackgroundSound(value: String) {
    getPrefs().edit { putString("selected_background_sound", value) }
  }

  fun getDeviceSoundVolume(): Float {
    return getPrefs().getFloat("pref_device_sound_volume", 50f)
  }

  fun setDeviceSoundVolume(volume: Float) {
    getPrefs().edit { putFloat("pref_device_sound_volume", volume) }
  }


  fun getQuoteSoundVolume(): Float {
    return getPrefs().getFloat("pref_quote_sound_volume", 50f)
  }

  fun getThemeSoundVolume(): Float {
    return getPrefs().getFloat("pref_theme_sound_volume", 50f)
  }

  fun setThemeSoundVolume(volume: Float) {
    getPrefs().edit { putFloat("pref_theme_sound_volume", volume) }
  }

  @JvmStatic
  fun markRateDownShown() {
    // Only set to true, never cleared here. @JvmStatic lets Java callers reach it without the
    // object instance.
    getPrefs().edit { putBoolean("pref_rate_down_com.velmerel.motivation", true) }
  }

  fun isRateDownShown(): Boolean {
    return getPrefs().getBoolean("pref_rate_down_com.velmerel.motivation", false)
  }

  fun getNewRateShowed(): String? {
    // Returns null until setNewRateShowed stores a value.
    return getPrefs().getString("pref_new_rate_showed", null)
  }

  fun setNewRateShowed(newRateShowed: String?) {
    // SharedPreferences treats putString with null as a remove, so passing null makes the getter
    // return null again.
    getPrefs().edit { putString("pref_new_rate_showed", newRateShowed) }
  }

  fun getQuotesReadSinceAd(): Int {
    // A counter that callers increment and reset by passing the new total, for example 0 after an
    // ad.
    return getPrefs().getInt("quotes_read_since_ad", 0)
  }

  fun setQuotesReadSinceAd(numberQuotesRead: Int) {
    getPrefs().edit { putInt("quotes_read_since_ad", numberQuotesRead) }
  }

  fun getThemesCategoriesSelectedSinceAd(): Int {
    return getPrefs().getInt("themes_categories_selected_since_ad", 0)
  }

  fun setThemesCategoriesSelectedSinceAd(optionsSelected: Int) {
    getPrefs().edit { putInt("themes_categories_selected_since_ad", optionsSelected) }
  }

  fun getActionsTriggeredSinceAd(): Int {
    return getPrefs().getInt("actions_triggered_since_ad", 0)
  }

  fun setActionsTriggeredSinceAd(optionsSelected: Int) {
    getPrefs().edit { putInt("actions_triggered_since_ad", optionsSelected) }
  }

  fun getDateSaleCascadeShowed(): String? {
    // Null when never shown; passing null to the setter clears it.
    return getPrefs().getString("date_sale_cascade_showed", null)
  }

  fun setDateSaleCascadeShowed(dateSaleShowed: String?) {
    getPrefs().edit { putString("date_sale_cascade_showed", dateSaleShowed) }
  }

  fun getSavedImagesSinceAd(): Int {
    return getPrefs().getInt("saved_images_since_ad", 0)
  }

  fun setSavedImagesSinceAd(numberImagesSaved: Int) {
    getPrefs().edit { putInt("saved_images_since_ad", numberImagesSaved) }
  }

  fun getPaywallsViewedCount(): Int {
    // Starts at 0 and changes only through setPaywallsViewedCount.
    return getPrefs().getInt("paywalls_viewed_count", 0)
  }

  fun setPaywallsViewedCount(viewedPaywallsCount: Int) {
    getPrefs().edit { putInt("paywalls_viewed_count", viewedPaywallsCount) }
  }

  // How often the sale paywalls were shown.
  fun getNewYearSaleViews(): Int = getPrefs().getInt("new_year_sale_views", 0)

  /**
   * The expression body returns the Unit result of edit, so callers get nothing back.
   */
  fun setNewYearSaleViews(count: Int) = getPrefs().edit { putInt("new_year_sale_views", count) }

  fun getSaleViewCount(): Int = getPrefs().getInt("sale_view_count", 0)

  fun setSaleViewCount(count: Int) = getPrefs().edit { putInt("sale_view_count", count) }

  /**
   * Alias of isPremium, including its debug override.
   */
  fun isPremiumUser(): Boolean = isPremium()

  fun getSavedInCollections(): Int {
    return getPrefs().getInt("saved_in_collections", 0)
  }

  fun setSavedInCollections(savedInCollections: Int) {
    getPrefs().edit { putInt("saved_in_collections", savedInCollections) }
  }

  fun isAdShowedLastSeconds(): Boolean {
    return getPrefs().getBoolean("ad_showed_last_seconds", false)
  }

  fun setAdShowedLastSeconds(showed: Boolean) {
    getPrefs().edit { putBoolean("ad_showed_last_seconds", showed) }
  }

  fun isAdBibleCategoryShowed(): Boolean {
    return getPrefs().getBoolean("ad_bible_category_showed", false)
  }

  fun setAdBibleCategoryShowed(showed: Boolean) {
    getPrefs().edit { putBoolean("ad_bible_category_showed", showed) }
  }

  fun setTooltipCategoriesViewed(viewed: Boolean) {
    getPrefs().edit { putBoolean("tooltip_categories_viewed", viewed) }
  }

  fun isPromoteWidgetsNotificationViewed(): Boolean {
    return getPrefs().getBoolean("promote_widgets_notification_viewed", false)
  }

  fun setPromoteWidgetsNotificationViewed(viewed: Boolean) {
    getPrefs().edit { putBoolean("promote_widgets_notification_viewed", viewed) }
  }

  fun isQuizTooltipViewed(): Boolean {
    // The default depends on usage. With 5 or more quotes saved in collections the tooltip counts
    // as viewed even if the key was never written; with 4 it counts as not viewed. A stored value
    // always wins.
    val default = getSavedInCollections() >= 5
    return getPrefs().getBoolean("quiz_tooltip_viewed", default)
  }

  fun isTryPracticeNotificationViewed(): Boolean {
    return getPrefs().getBoolean("try_practice_notification_viewed", false)
  }

  fun setTryPracticeNotificationViewed(viewed: Boolean) {
    getPrefs().edit { putBoolean("try_practice_notification_viewed", viewed) }
  }

  fun isDay3SharePushShown(): Boolean =
    getPrefs().getBoolean("day3_share_push_shown", false)

  fun setDay3SharePushShown(value: Boolean) {
    getPrefs().edit {
      putBoolean("day3_share_push_shown", value)
    }
  }

  fun getShareDragHintSessions(): Int =
    getPrefs().getInt("share_drag_hint_sessions", 0)

  fun setShareDragHintSessions(value: Int) {
    getPrefs().edit {
      putInt("share_drag_hint_sessions", value)
    }
  }

  fun isShareDragHintDismissed(): Boolean =
    getPrefs().getBoolean("share_drag_hint_dismissed", false)

  fun setShareDragHintDismissed(value: Boolean) {
    getPrefs().edit {
      putBoolean("share_drag_hint_dismissed", value)
    }
  }

  fun getLastFavoriteActionDate(): Long =
    getPrefs().getLong("last_favorite_action_date", 0L)

  fun setLastFavoriteActionDate(timestamp: Long) {
    getPrefs().edit {
      putLong("last_favorite_action_date", timestamp)
    }
  }

  fun getLastShareActionDate(): Long =
    getPrefs().getLong("last_share_action_date", 0L)

  fun setLastShareActionDate(timestamp: Long) {
    getPrefs().edit {
      putLong("last_share_action_date", timestamp)
    }
  }

  fun getLastSaleReminderShowed(): Date? {
    // 0L is the "never shown" sentinel and becomes null.
    val millis = getPrefs().getLong("last_sale_reminder_showed", 0L)
    return if (millis == 0L) null else Date(millis)
  }

  fun setLastSaleReminderShowed(date: Date?) {
    getPrefs().edit {
      // A null date is stored as 0L, so the getter returns null again.
      putLong("last_sale_reminder_showed", date?.time ?: 0L)
    }
  }


  fun setLastInfoIconInteraction(timestamp: Long) {
    getPrefs().edit { putLong("last_info_icon_interaction_timestamp", timestamp) }
  }

  fun setVerseOfTheDayShownDay(value: String?) {
    getPrefs().edit {
      putString("verse_of_the_day_shown_day", value)
    }
  }

  /**
   * The milestone number is part of the key, so each milestone has its own flag. For example, 10
   * and 50 never share a value.
   */
  private fun milestoneFiredKey(milestone: Int) =
    "pref_read_milestone_fired_${milestone}com.velmerel.motivation"

  /**
   * The key written by setLastAppInteraction.
   */
  private const val LAST_APP_INTERACTION_KEY = "last_app_interaction"

  @JvmStatic
  fun setPremium(premium: Boolean) {
    // The stored purchase flag that the Default branch of isPremium reads.
    getPrefs().edit { putBoolean("premium_com.velmerel.motivation", premium) }
    // Runs after the write so the flow takes in the new flag. edit updates the in-memory map at
    // once, so isPremium already sees it.
    refreshPremiumState()
  }

  @JvmStatic
  fun setPremiumTier(tier: String?) {
    getPrefs().edit { putString("premium_tier_com.velmerel.motivation", tier) }
  }

  @JvmStatic
  fun getPremiumTier(): String? {
    // Returns "none" until a tier is stored; storing null removes it and brings "none" back.
    return getPrefs().getString("premium_tier_com.velmerel.motivation", "none")
  }

  @JvmStatic
  fun setSubscriptionStatus(status: String?) {
    getPrefs().edit { putString("subscription_status_com.velmerel.motivation", status) }
  }

  @JvmStatic
  fun getSubscriptionStatus(): String? {
    // Returns "free" until a status is stored.
    return getPrefs().getString("subscription_status_com.velmerel.motivation", "free")
  }

  @JvmStatic
  fun setSubscriptionAutorenewalStatus(status: String?) {
    getPrefs().edit { putString("subscription_autorenewal_status_com.velmerel.motivation", status) }
  }

  @JvmStatic
  fun getSubscriptionAutorenewalStatus(): String? {
    // Returns "none" until a status is stored.
    return getPrefs().getString("subscription_autorenewal_status_com.velmerel.motivation", "none")
  }

  @JvmStatic
  fun setSubscriptionEndReminderEnabled(enabled: Boolean) {
    getPrefs().edit { putBoolean("pref_subscription_end_reminder_enabled", enabled) }
  }

  @JvmStatic
  fun isSubscriptionEndReminderEnabled(): Boolean {
    // Off unless it is switched on explicitly.
    return getPrefs().getBoolean("pref_subscription_end_reminder_enabled", false)
  }

  @JvmStatic
  fun setBillingGracePeriodEndDate(date: String?) {
    getPrefs().edit { putString("billing_grace_period_end_date_com.velmerel.motivation", date) }
  }

  @JvmStatic
  fun getBillingGracePeriodEndDate(): String? {
    // Null when no grace period has been stored.
    return getPrefs().getString("billing_grace_period_end_date_com.velmerel.motivation", null)
  }

  @JvmStatic
  fun setBillingIssue(issue: String?) {
    getPrefs().edit { putString("billing_issue_com.velmerel.motivation", issue) }
  }

  @JvmStatic
  fun getBillingIssue(): String? {
    return getPrefs().getString("billing_issue_com.velmerel.motivation", null)
  }

  fun setBillingIssueShowDate() {
    // Stores today's date string from DateUtils.today, so the reader can compare it with the
    // current day.
    getPrefs().edit { putString("billing_issue_show_datecom.hrd.motivation", DateUtils.today()) }
  }

  fun getBillingIssueShowDate(): String {
    // The non-null default covers a missing key. SharedPreferences cannot hold a null string, so
    // the !! does not throw here.
    return getPrefs().getString("billing_issue_show_datecom.hrd.motivation", "01-01-2000")!!
  }

  @JvmStatic
  fun setPushToken(token: String?) {
    getPrefs().edit { putString("push_tokencom.hrd.motivation", token) }
  }

  @JvmStatic
  fun getPushToken(): String? {
    // Null until a token is stored.
    return getPrefs().getString("push_tokencom.hrd.motivation", null)
  }

  fun setUniqueUserId(id: String?) {
    getPrefs().edit { putString("pref_unique_user_idcom.hrd.motivation", id) }
  }

  fun getUniqueUserId(): String? {
    // Null until an id is stored.
    return getPrefs().getString("pref_unique_user_idcom.hrd.motivation", null)
  }
  fun setMixpanelDistinctId(id: String?) {
    getPrefs().edit { putString("pref_mixpanel_distinct_id_namecom.hrd.motivation", id) }
  }

  @JvmStatic
  fun getMixpanelDistinctId(): String {
    // An id that is already stored is returned as is.
    val existing = getPrefs().getString("pref_mixpanel_distinct_id_namecom.hrd.motivation", null)
    if (existing != null) return existing

    // The first call generates a random token and stores it, so later calls return the same id.
    val generated = MediaSaver.createRandomToken()
    setMixpanelDistinctId(generated)
    return generated
  }

  @JvmStatic
  fun setPremiumSupabase(isPremiumSupabase: Boolean) {
    // The second stored premium flag, which isPremium also ORs in.
    getPrefs().edit { putBoolean("premium_supabasecom.hrd.motivation", isPremiumSupabase) }
    // Refreshes the premium flow, as setPremium does.
    refreshPremiumState()
  }

  @JvmStatic
  fun isPremiumSupabase(): Boolean {
    return getPrefs().getBoolean("premium_supabasecom.hrd.motivation", false)
  }

  @JvmStatic
  fun setQuotesRead(quotesRead: Int) {
    // The running total of quotes read; the caller passes the new total.
    getPrefs().edit { putInt("pref_numbeR_quotes_readcom.hrd.motivation", quotesRead) }
  }

  @JvmStatic
  fun getQuotesRead(): Int {
    // Starts at 0.
    return getPrefs().getInt("pref_numbeR_quotes_readcom.hrd.motivation", 0)
  }

  fun setWhitelistEndDate(time: Long) {
    // The whitelist end time in milliseconds.
    getPrefs().edit { putLong("pref_date_whitelist_end_datecom.hrd.motivation", time) }
    // The premium flow is refreshed after this setter; the whitelist start and check setters do
    // not refresh it.
    refreshPremiumState()
  }

  fun getWhitelistEndDate(): Long {
    // 0L means no whitelist end date.
    return getPrefs().getLong("pref_date_whitelist_end_datecom.hrd.motivation", 0L)
  }

  fun setWhitelistStartDate(time: Long) {
    getPrefs().edit { putLong("pref_date_whitelist_start_datecom.hrd.motivation", time) }
  }

  fun getWhitelistStartDate(): Long {
    return getPrefs().getLong("pref_date_whitelist_start_datecom.hrd.motivation", 0L)
  }

  fun setWhitelistCheckDate(time: Long) {
    getPrefs().edit { putLong("pref_date_whitelist_checkcom.hrd.motivation", time) }
  }

  fun getWhitelistCheckDate(): Long {
    return getPrefs().getLong("pref_date_whitelist_checkcom.hrd.motivation", 0L)
  }

  fun getNumberQuotesShared(): Int {
    return getPrefs().getInt("pref_number_quotes_sharedcom.hrd.motivation", 0)
  }

  fun setNumberQuotesShared(quotesShared: Int) {
    // Logs every call, whether or not the value changed.
    Logger2.debug("SettingsManager", "Increased share count")
    getPrefs().edit {
      putInt("pref_number_quotes_sharedcom.hrd.motivation", quotesShared)
    }
  }

  @JvmStatic
  fun isFirstTimeApp(): Boolean {
    // True until setFirstTimeApp(false) is stored; showsThemePreviewOnly also reads it.
    return getPrefs().getBoolean("first_time_appcom.hrd.motivation", true)
  }

  @JvmStatic
  fun setFirstTimeApp(first: Boolean) {
    getPrefs().edit { putBoolean("first_time_appcom.hrd.motivation", first) }
  }

  fun isTiktokRegistrationSent(): Boolean {
    // Defaults to false until a registration is recorded.
    return getPrefs().getBoolean("pref_tiktok_registration_sentcom.hrd.motivation", false)
  }

  fun setTiktokRegistrationSent(value: Boolean) {
    getPrefs().edit { putBoolean("pref_tiktok_registration_sentcom.hrd.motivation", value) }
  }

  fun isInstallAttributionResolved(): Boolean {
    // Defaults to false until attribution is marked resolved.
    return getPrefs().getBoolean("pref_install_attribution_resolvedcom.hrd.motivation", false)
  }

  fun setInstallAttributionResolved(value: Boolean) {
    getPrefs().edit {
      putBoolean("pref_install_attribution_resolvedcom.hrd.motivation", value)
    }
  }

  fun getInstallAttributionEligible(): Boolean? {
    // Three states: a missing key gives null, meaning "not decided", which is kept apart from a
    // stored false.
    if (!getPrefs().contains("pref_install_attribution_eligiblecom.hrd.motivation")) return null
    return getPrefs().getBoolean("pref_install_attribution_eligiblecom.hrd.motivation", false)
  }

  fun setInstallAttributionEligible(value: Boolean?) {
    getPrefs().edit {
      // Null removes the key, which returns the getter to its undecided state.
      if (value == null) {
        remove("pref_install_attribution_eligiblecom.hrd.motivation")
      } else {
        putBoolean("pref_install_attribution_eligiblecom.hrd.motivation", value)
      }
    }
  }

  fun getInstallAttributionPendingRequest(): String? {
    // Null when no request is pending.
    return getPrefs().getString("pref_install_attribution_pending_requestcom.hrd.motivation", null)
  }

  fun setInstallAttributionPendingRequest(value: String?) {
    getPrefs().edit {
      putString("pref_install_attribution_pending_requestcom.hrd.motivation", value)
    }
  }

  fun getInstallAttributionFirstAttemptAt(): Long {
    // 0L means no attempt yet.
    return getPrefs().getLong("pref_install_attribution_first_attempt_atcom.hrd.motivation", 0L)
  }

  fun setInstallAttributionFirstAttemptAt(value: Long) {
    getPrefs().edit {
      putLong("pref_install_attribution_first_attempt_atcom.hrd.motivation", value)
    }
  }

  // The older views onboarding (view/onboarding): its welcome shows once; its trial step is noted as done.
  fun shouldShowWelcome(): Boolean = getPrefs().getBoolean("pref_show_welcome_com.velmerel.motivation", true)

  fun setShouldShowWelcome(show: Boolean) {
    getPrefs().edit { putBoolean("pref_show_welcome_com.velmerel.motivation", show) }
  }

  /**
   * Defaults to false until the trial step is marked done.
   */
  fun isOnboardingTrialDone(): Boolean = getPrefs().getBoolean("pref_onboarding_trial_done_com.velmerel.motivation", false)

  fun setOnboardingTrialDone(done: Boolean) {
    getPrefs().edit { putBoolean("pref_onboarding_trial_done_com.velmerel.motivation", done) }
  }

  // Cleared by the older splash (view/splash/SplashScreenActivity) at a first start.
  @JvmStatic
  fun setAppUpdate(appUpdate: Boolean) {
    // Stores the given flag.
    getPrefs().edit { putBoolean("pref_app_update_com.velmerel.motivation", appUpdate) }
  }

  @JvmStatic
  fun isFirstTime(): Boolean {
    // Defaults to true until setFirstTime(false) is stored.
    return getPrefs().getBoolean("pref_first_time_com.velmerel.motivation", true)
  }

  @JvmStatic
  fun setFirstTime(firstTime: Boolean) {
    getPrefs().edit { putBoolean("pref_first_time_com.velmerel.motivation", firstTime) }
  }

  fun getDateAccessApp(): String? {
    // The string is parsed as "yyyyMMdd" by getDateAccessAsDate.
    return getPrefs().getString("pref_date_access_appcom.hrd.motivation", null)
  }

  fun setDateAccessApp(dateAccessApp: String?) {
    getPrefs().edit { putString("pref_date_access_appcom.hrd.motivation", dateAccessApp) }
  }

  @JvmStatic
  fun getDateOpen(): String? {
    // Null until an open date is stored.
    return getPrefs().getString("pref_date_opencom.hrd.motivation", null)
  }

  @JvmStatic
  fun setDateOpen(dateOpen: String?) {
    getPrefs().edit { putString("pref_date_opencom.hrd.motivation", dateOpen) }
  }

  // Falls back to the current date when the app has no stored access date
  fun getDateAccessAsDate(): Date? {
    // With no stored date, today's date is used, so getDaysSinceAccess gives 0.
    val dateAccessApp = getDateAccessApp() ?: return Date()
    // Parsed with the locale of the stored language. DateFormatter.parse may return null for a
    // string it cannot read.
    return DateFormatter.parse(dateAccessApp, "yyyyMMdd", LanguageManager.getLocale(getLanguage()))
  }

  fun getDaysSinceAccess(): Int {
    // For example, a date three days back gives 3. A null parse result gives -1, so callers can
    // tell "unknown" apart from "today".
    val date: Date? = getDateAccessAsDate()
    return if(date != null)
      DateFormatter.daysBetween(date, Date())
    else -1
  }

  /**
   * The context argument is ignored; the result comes from the stored language.
   */
  fun getLanguage(context: Context): String = getLanguage()

  @JvmStatic
  fun getLanguage(): String {
    // Defaults to "en"; the elvis covers a null result.
    val language = getPrefs().getString("pref_languagecom.hrd.motivation", "en")
    return language ?: "en"
  }

  @JvmStatic
  fun setLanguage(language: String) {
    // Changing the language changes the suffix from getLanguageFiles and the locale used by
    // getDateAccessAsDate.
    getPrefs().edit { putString("pref_languagecom.hrd.motivation", language) }
  }

  @JvmStatic
  fun isDarkMode(): Boolean {
    return getPrefs().getBoolean("pref_dark_modecom.hrd.motivation", false)
  }

  @JvmStatic
  fun setDarkMode(darkMode: Boolean) {
    // Compared before the write, because after it the old value is gone.
    val wasChanged = getPrefs().getBoolean("pref_dark_modecom.hrd.motivation", false) != darkMode
    getPrefs().edit { putBoolean("pref_dark_modecom.hrd.motivation", darkMode) }

    // Widgets are updated only when the mode actually changed. A failure in the update is logged
    // through Logger2 and not thrown to the caller.
    if(wasChanged)
      runCatching {
        // Uses the context stored by initialize, not one passed in.
        QuoteSyncer.updateQuizWidgets(context)
      }.let { Logger2.logFailure(it) }
  }

  @JvmStatic
  fun isLanguageFirst(): Boolean {
    // Defaults to true until setLanguageNotFirst is called.
    return getPrefs().getBoolean("pref_language_firstcom.hrd.motivation", true)
  }

  @JvmStatic
  fun setLanguageNotFirst() {
    getPrefs().edit { putBoolean("pref_language_firstcom.hrd.motivation", false) }
  }

  fun getModeSelected(): Int {
    // 999 matches neither 0 nor 1, so a user who never picked a mode follows the system.
    return getPrefs().getInt("pref_mode_selectedcom.hrd.motivation", 999)
  }

  // 0 forces light mode, 1 forces dark mode, any other value follows the system
  fun setModeSelected(modeSelected: Int, context: Context) {
    // The mode is written first, then read back to work out dark mode.
    getPrefs().edit { putInt("pref_mode_selectedcom.hrd.motivation", modeSelected) }
    // For example, 0 gives false, 1 gives true, and 999 asks AppInstallChecker whether the system
    // is in dark mode.
    val isDarkMode = when (getPrefs().getInt("pref_mode_selectedcom.hrd.motivation", 999)) {
      0 -> false
      1 -> true
      else -> AppInstallChecker.isDarkModeEnabled(context)
    }
    // setDarkMode updates widgets only if this flips the stored flag.
    setDarkMode(isDarkMode)
  }

  fun getCategoriesLastUpdate(): String? {
    // Null until the categories have been updated once.
    return getPrefs().getString("categories_last_update_com.velmerel.motivation", null)
  }

  fun setCategoriesLastUpdate(categoriesLastUpdate: String?) {
    getPrefs().edit { putString("categories_last_update_com.velmerel.motivation", categoriesLastUpdate) }
  }

  fun getRenewalDaysLeft(): RemainingSubscriptionState? {
    // The stored form is "millis#days". A missing key gives null.
    val value = getPrefs().getString("pref_renewal_days_left", null) ?: return null
    val values = value.split("#")
    // For example, "1000#3" becomes a state with Date(1000) and 3 days left.
    return RemainingSubscriptionState(Date(values.first().toLong()), values[1].toInt())
  }

  fun setRenewalDaysLeft(renewalDaysLeft: RemainingSubscriptionState?) {
    getPrefs().edit {
      // Null removes the entry. Otherwise the date's milliseconds and the day count are joined by
      // '#', the form the getter splits.
      if (renewalDaysLeft == null) remove("pref_renewal_days_left")
      else putString("pref_renewal_days_left", "${renewalDaysLeft.showedDate.time}#${renewalDaysLeft.daysLeft}")
    }
  }

  // A debug override wins over the stored purchase, Supabase and whitelist states
  @JvmStatic
  fun isPremium(): Boolean {
    // AppStateManager.mode overrides everything; Yes and No ignore all stored state.
    return when (AppStateManager.mode) {
      TriState.Yes -> true
      TriState.No -> false
      // In Default mode, any one of the stored purchase flag, the second stored premium flag or
      // the allowlist check is enough.
      TriState.Default -> getPrefs().getBoolean("premium_com.velmerel.motivation", false) ||
        isPremiumSupabase() || AppStateManager.isAllowlisted(context)
    }
  }

  fun isHaveSubscription(): Boolean {
    // Defaults to false until a subscription is recorded.
    return getPrefs().getBoolean("have_subscriptioncom.hrd.motivation", false)
  }

  @JvmStatic
  fun setHaveSubscription(have: Boolean) {
    // This does not refresh the premium flow.
    getPrefs().edit { putBoolean("have_subscriptioncom.hrd.motivation", have) }
    // Every call also records previousPremium as true.
    setPreviousPremium(true)
  }

  @JvmStatic
  fun getTags(): List<Tag> {
    // A missing key gives a null string.
    val tagsString = getPrefs().getString("pref_tagscom.hrd.motivation", null)
    // The type token lets Gson build a list of Tag rather than raw maps.
    val type = TypeToken.getParameterized(MutableList::class.java, Tag::class.java).type
    // Gson returns null for a null input, and that becomes an empty list below. A parse failure is
    // recorded in Crashlytics and also gives an empty list.
    val retrieveTagList = runCatching { Gson().fromJson<List<Tag>>(tagsString, type) }
      .onFailure { FirebaseCrashlytics.getInstance().recordException(it) }
      .getOrNull()

    // toList copies the parsed list into a new read-only list.
    return retrieveTagList?.toList() ?: emptyList()
  }

  @JvmStatic
  fun saveTags(tags: List<Tag>) {
    // Serialized with JsonUtils' shared Gson, while getTags reads with a fresh Gson instance.
    val savedTags = runCatching { JsonUtils.getDefaultGson().toJson(tags) }
    // Stored only when serialization succeeded, so a failure keeps the previous tags.
    if(savedTags.isSuccess) getPrefs().edit { putString("pref_tagscom.hrd.motivation", savedTags.getOrThrow()) }
    // The feed reloads only after a successful save.
    if(savedTags.isSuccess) FeedManager.reloadFeed()
    // Logs the failure if serialization threw; a success is passed through as well.
    Logger2.logFailure(savedTags)
  }

  /**
   * The Boolean argument picks the saveTags(Boolean) overload, so this writes the updated flag and
   * not the tag list.
   */
  fun setTagsChanged(changed: Boolean) = saveTags(changed)

  /** Raised each time the tags screens save the followed tags (the older screens' flag). */
  @JvmStatic
  fun saveTags(updated: Boolean) {
    // Writes only the flag; the feed is not reloaded.
    getPrefs().edit { putBoolean("pref_tags_updatedcom.hrd.motivation", updated) }
  }

  fun isPreviousPremium(): Boolean {
    // Also set to true by every setHaveSubscription call.
    return getPrefs().getBoolean("previous_premium_com.velmerel.motivation", false)
  }

  fun setPreviousPremium(previousPremium: Boolean) {
    getPrefs().edit { putBoolean("previous_premium_com.velmerel.motivation", previousPremium) }
  }

  fun isFavoritesInFeedEnabled(): Boolean =
    getPrefs().getBoolean("favorites_in_feed_enabled", true)

  fun getFavoritesInFeedLastInjection(): Date? =
    getPrefs().getLong("favorites_in_feed_last_injection", 0L).takeIf { it != 0L }?.let { DateFormatter.toDate(it) }

  fun getFavoritesInFeedReadCount(): Int =
    getPrefs().getInt("favorites_in_feed_read_count", 0)

  fun getLduGeoCountry(): String? {
    // Null until a geo lookup stores a country.
    return getPrefs().getString("pref_ldu_geo_countrycom.hrd.motivation", null)
  }

  fun setLduGeoCountry(country: String?) {
    getPrefs().edit { putString("pref_ldu_geo_countrycom.hrd.motivation", country) }
  }

  fun getLduGeoRegion(): String? {
    return getPrefs().getString("pref_ldu_geo_regioncom.hrd.motivation", null)
  }

  fun setLduGeoRegion(region: String?) {
    getPrefs().edit { putString("pref_ldu_geo_regioncom.hrd.motivation", region) }
  }

  fun getLduGeoFetchedAt(): Long {
    // 0L means no geo lookup has been stored.
    return getPrefs().getLong("pref_ldu_geo_fetched_atcom.hrd.motivation", 0L)
  }

  fun setLduGeoFetchedAt(time: Long) {
    getPrefs().edit { putLong("pref_ldu_geo_fetched_atcom.hrd.motivation", time) }
  }

  fun getLduDeclaredUsRegion(): String? {
    // Null unless a US region has been declared.
    return getPrefs().getString("pref_ldu_declared_us_regioncom.hrd.motivation", null)
  }

  /**
   * Alias of isAdsAllowed; it is not tied to premium status.
   */
  fun isAdsEnabled(): Boolean = isAdsAllowed()

  /**
   * Starts at false until initialize or refreshPremiumState sets it. Its value changes only in
   * those two places, so premium inputs written without a refresh reach collectors only at the
   * next refresh.
   */
  private val premiumState by lazy { MutableStateFlow(false) }

  /**
   * Delegates.notNull throws IllegalStateException if it is read before it is assigned. Every
   * preference access depends on it.
   */
  @JvmStatic
  var context: Context by Delegates.notNull()

  /**
   * Every getter and setter goes through this, so none of them work before initialize(context).
   */
  private fun getPrefs(): SharedPreferences = AppInstallChecker.getPreferences(context)

  fun isDebugTopicSubscribed(): Boolean =
    getPrefs().getBoolean("pref_debug_topic_subscribedcom.hrd.motivation", false)

  fun initialize(context: Context) {
    // The context must be assigned before isPremium below reads preferences.
    this.context = context
    // Seeds the flow with the real premium state instead of its initial false.
    premiumState.value = isPremium()
  }

  /** For a screen that reads the settings: they stand on the context given at start; the premium state is read again. */
  fun initialize() = refreshPremiumState()

  fun refreshPremiumState() {
    // Reassigning an equal value does not emit, because StateFlow skips values equal to the
    // current one.
    premiumState.value = isPremium()
  }

  /**
   * A read-only view, so collectors cannot change the value.
   */
  fun getPremiumStateFlow(): StateFlow<Boolean> = premiumState

  fun setSkinName(skinName: String?) {
    getPrefs().edit { putString("skin_name", skinName) }
  }

  fun getSkinName(): String? {
    // Null until a skin name is stored.
    return getPrefs().getString("skin_name", null)
  }

  @JvmStatic
  fun setWatermarkEnabled(enabled: Boolean) {
    getPrefs().edit { putBoolean("watermark_com.velmerel.motivation", enabled) }
  }

  @JvmStatic
  fun isWatermarkEnabled(): Boolean {
    // Defaults to true; removePremiumFeatures turns it back on.
    return getPrefs().getBoolean("watermark_com.velmerel.motivation", true)
  }

  fun setPremiumExpiresDate(value: String) {
    getPrefs().edit { putString("premium_expires_date", value) }
  }

  fun getPremiumExpiresDate(): String {
    // An empty string means no expiry date is stored.
    val premiumExpiresDate = getPrefs().getString("premium_expires_date", "")
    return premiumExpiresDate ?: ""
  }

  fun setPremiumPurchasedDate(value: String) {
    getPrefs().edit { putString("premium_purchased_date", value) }
  }

  fun getPremiumPurchasedDate(): String {
    // An empty string means no purchase date is stored.
    val premiumPurchasedDate = getPrefs().getString("premium_purchased_date", "")
    return premiumPurchasedDate ?: ""
  }

  @JvmStatic
  fun setBillingIssueState(state: String?) {
    getPrefs().edit { putString("billing_issue_state_com.velmerel.motivation", state) }
  }

  @JvmStatic
  fun getBillingIssueState(): String? {
    // Null until a state is stored.
    return getPrefs().getString("billing_issue_state_com.velmerel.motivation", null)
  }

  @JvmStatic
  fun setBillingRecoverySuccess(success: Boolean) {
    getPrefs().edit { putBoolean("billing_recovery_success_com.velmerel.motivation", success) }
  }

  @JvmStatic
  fun isBillingRecoverySuccess(): Boolean {
    // Defaults to false until a recovery succeeds.
    return getPrefs().getBoolean("billing_recovery_success_com.velmerel.motivation", false)
  }

  fun getWinbackReminderAt(): Long =
    getPrefs().getLong("winback_reminder_at", 0L)

  fun setWinbackReminderAt(time: Long) {
    getPrefs().edit { putLong("winback_reminder_at", time) }
  }

  fun getTrialEndingReminderAt(): Long =
    getPrefs().getLong("trial_ending_reminder_at", 0L)

  fun setTrialEndingReminderAt(time: Long) {
    getPrefs().edit { putLong("trial_ending_reminder_at", time) }
  }

  fun setReminderFirstOfDay(date: Date?) {
    getPrefs().edit {
      // Removes the older key in the same edit, so the old and new entries never both exist after
      // it is applied.
      remove("promote_favorite_reminder_first_of_day")
      // Formatted as "yyyyMMdd". A null date becomes putString(null), which removes the key.
      putString("reminder_first_of_day", date?.let { DateFormatter.format(it, "yyyyMMdd") })
    }
  }

  fun getQuotesBeforeAds(): Int {
    // Starts at 28 quotes.
    return getPrefs().getInt("pref_quotes_before_adscom.hrd.motivation", 28)
  }

  fun decrementQuotesBeforeAds() {
    // Clamped at 0. For example, 28 becomes 27, 1 becomes 0, and 0 stays 0 instead of going to -1.
    val actualQuotes = getQuotesBeforeAds() - 1
    val quotesCount = if (actualQuotes > 0) actualQuotes else 0

    getPrefs().edit { putInt("pref_quotes_before_adscom.hrd.motivation", quotesCount) }
  }

  fun isCrownSaleBadgeShown(): Boolean {
    // Defaults to false until the badge is shown.
    return getPrefs().getBoolean("crown_sale_badge_showncom.hrd.motivation", false)
  }

  fun setCrownSaleBadgeShown(shown: Boolean) {
    getPrefs().edit { putBoolean("crown_sale_badge_showncom.hrd.motivation", shown) }
  }

  fun setPracticeSound(practiceSound: Boolean) {
    // Stores whether the practice sound is on.
    getPrefs().edit { putBoolean("pref_practice_soundcom.hrd.motivation", practiceSound) }
  }

  fun isPracticeSound(): Boolean {
    // Defaults to false.
    return getPrefs().getBoolean("pref_practice_soundcom.hrd.motivation", false)
  }

  @JvmStatic
  fun getCrossPromotionLastShow(identifier: String): Long =
    getPrefs().getLong("cross_promotion_last_show_com.velmerel.motivation_$identifier", 0L)

  @JvmStatic
  fun setCrossPromotionLastShow(identifier: String, timestamp: Long) {
    getPrefs().edit { putLong("cross_promotion_last_show_com.velmerel.motivation_$identifier", timestamp) }
  }

  fun getDateAccessCategories(): String? {
    // Null until the categories screen records an access date.
    return getPrefs().getString("pref_date_access_categoriescom.hrd.motivation", null)
  }

  fun setDateAccessCategories(dateAccessCategories: String?) {
    getPrefs().edit { putString("pref_date_access_categoriescom.hrd.motivation", dateAccessCategories) }
  }

  fun getDateAccessThemes(): String? {
    // Null until the themes screen records an access date.
    return getPrefs().getString("pref_date_access_themescom.hrd.motivation", null)
  }

  fun setDateAccessThemes(dateAccessThemes: String?) {
    getPrefs().edit { putString("pref_date_access_themescom.hrd.motivation", dateAccessThemes) }
  }

  fun getVolumeAlertShowDates(): DateIntervalState? {
    val dates = getPrefs().getString("volume_alert_show_date_com.velmerel.motivation", null)

    // A missing value, or one without '#', gives null.
    if(dates == null || !dates.contains("#")) return null
    // For example, "100#200" gives firstSeen Date(100) and lastSeen Date(200); if there are more
    // parts, only the first and last are used.
    return dates.split("#").map { Date(it.toLong()) }.let { DateIntervalState(it.first(), it.last()) }
  }

  fun setVolumeAlertShowDates(dateIntervalState: DateIntervalState) {
    // The same "millis#millis" form that the getter splits.
    val dateInterval = "${dateIntervalState.firstSeen.time}#${dateIntervalState.lastSeen.time}"
    getPrefs().edit { putString("volume_alert_show_date_com.velmerel.motivation", dateInterval) }
  }

  // Assigns a random population between 1 and 4 the first time it is requested
  fun getAbPopulation(): Int {
    // -1 means no group has been assigned yet.
    var abPopulation = getPrefs().getInt("ab_population", -1)
    if(abPopulation == -1) {
      // Picked once. It is then stored, so the same user stays in the same group on later calls.
      abPopulation = listOf(1, 2, 3, 4).random()
      getPrefs().edit { putInt("ab_population", abPopulation) }
    }

    return abPopulation
  }

  fun setMonkeyMmpPendingBody(body: String?) {
    // Null removes the pending body.
    getPrefs().edit { putString("pref_monkeymmp_pending_bodycom.hrd.motivation", body) }
  }

  fun getMonkeyMmpPendingBody(): String? {
    return getPrefs().getString("pref_monkeymmp_pending_bodycom.hrd.motivation", null)
  }

  fun markMonkeyMmpDone() {
    // The pending body is removed and the done flag is set in one edit, so they change together.
    getPrefs().edit {
      remove("pref_monkeymmp_pending_bodycom.hrd.motivation")
      putBoolean("pref_monkeymmp_donecom.hrd.motivation", true)
    }
  }

  fun isMonkeyMmpDone(): Boolean {
    // Defaults to false until markMonkeyMmpDone runs.
    return getPrefs().getBoolean("pref_monkeymmp_donecom.hrd.motivation", false)
  }

  fun isAdsAllowed(): Boolean =
    isTrackingConsentGranted() && isMarketingGranted() && isUnderAge().not()


  fun setMarketingGranted(granted: Boolean) {
    // Stores whether marketing is allowed.
    getPrefs().edit { putBoolean("pref_marketing_granted_com.velmerel.motivation", granted) }
  }

  fun isMarketingGranted(): Boolean {
    // Marketing counts as granted unless it was explicitly denied.
    return getPrefs().getBoolean("pref_marketing_granted_com.velmerel.motivation", true)
  }

  fun isTrackingConsentGranted(): Boolean {
    // On the first read the key is seeded. A user with a stored access date gets true, a fresh
    // user gets false, and every later read returns the stored value.
    if (getPrefs().contains("pref_tracking_consent_granted_com.velmerel.motivation").not()) {
      getPrefs().edit {
        putBoolean("pref_tracking_consent_granted_com.velmerel.motivation", getDateAccessApp() != null)
      }
    }
    return getPrefs().getBoolean("pref_tracking_consent_granted_com.velmerel.motivation", false)
  }

  fun setTrackingConsentGranted(granted: Boolean) {
    getPrefs().edit { putBoolean("pref_tracking_consent_granted_com.velmerel.motivation", granted) }
  }

  fun isUnderAge(): Boolean {
    // Defaults to false until the user is marked under age.
    return getPrefs().getBoolean("pref_is_under_age_com.velmerel.motivation", false)
  }

  fun setUnderAge(isUnderAge: Boolean) {
    getPrefs().edit { putBoolean("pref_is_under_age_com.velmerel.motivation", isUnderAge) }
  }

  fun isTopicOnboardingCompleted(): Boolean {
    // Defaults to false until topic onboarding is completed.
    return getPrefs().getBoolean("pref_topic_onboarding_completioncom.hrd.motivation", false)
  }

  fun setTopicOnboardingCompleted(completed: Boolean) {
    getPrefs().edit { putBoolean("pref_topic_onboarding_completioncom.hrd.motivation", completed) }
  }

  fun getTopicFirstAppOpen(): String? {
    // Null until the first app open is recorded.
    return getPrefs().getString("pref_topic_first_app_opencom.hrd.motivation", null)
  }

  fun setTopicFirstAppOpen(topicFirstAppOpen: String?) {
    getPrefs().edit { putString("pref_topic_first_app_opencom.hrd.motivation", topicFirstAppOpen) }
  }

  fun getTopicLastAppEngagement(): String? {
    return getPrefs().getString("pref_topic_last_app_engagementcom.hrd.motivation", null)
  }

  fun setTopicLastAppEngagement(topicLastAppEngagement: String?) {
    getPrefs().edit { putString("pref_topic_last_app_engagementcom.hrd.motivation", topicLastAppEngagement) }
  }

  fun getTopicAppVersion(): String? {
    return getPrefs().getString("pref_topic_app_versioncom.hrd.motivation", null)
  }

  fun setTopicAppVersion(topicAppVersion: String?) {
    getPrefs().edit { putString("pref_topic_app_versioncom.hrd.motivation", topicAppVersion) }
  }

  fun getTopicPreviousLanguage(): String? {
    return getPrefs().getString("pref_topic_previous_languagecom.hrd.motivation", null)
  }

  fun setTopicPreviousLanguage(topicPreviousLanguage: String?) {
    getPrefs().edit { putString("pref_topic_previous_languagecom.hrd.motivation", topicPreviousLanguage) }
  }

  fun getTopicPreviousGender(): String? {
    return getPrefs().getString("pref_topic_previous_gendercom.hrd.motivation", null)
  }

  fun setTopicPreviousGender(topicPreviousGender: String?) {
    getPrefs().edit { putString("pref_topic_previous_gendercom.hrd.motivation", topicPreviousGender) }
  }

  fun getTopicPreviousCountry(): String? {
    return getPrefs().getString("pref_topic_previous_countrycom.hrd.motivation", null)
  }

  fun setTopicPreviousCountry(topicPreviousCountry: String?) {
    getPrefs().edit { putString("pref_topic_previous_countrycom.hrd.motivation", topicPreviousCountry) }
  }

  fun getTopicPreviousTimezone(): String? {
    return getPrefs().getString("pref_topic_previous_timezonecom.hrd.motivation", null)
  }

  fun setTopicPreviousTimezone(topicPreviousTimezone: String?) {
    getPrefs().edit { putString("pref_topic_previous_timezonecom.hrd.motivation", topicPreviousTimezone) }
  }

  fun getTopicPreviousSubscription(): String? {
    return getPrefs().getString("pref_topic_previous_subscriptioncom.hrd.motivation", null)
  }

  fun setTopicPreviousSubscription(topicPreviousSubscription: String?) {
    getPrefs().edit { putString("pref_topic_previous_subscriptioncom.hrd.motivation", topicPreviousSubscription) }
  }

  fun getTopicPreviousReminderTimes(): Set<String> {
    // The elvis covers a null result from getStringSet.
    return getPrefs().getStringSet("pref_topic_previous_reminder_timescom.hrd.motivation", emptySet()) ?: emptySet()
  }

  fun setTopicPreviousReminderTimes(value: Set<String>) {
    // Stores the given set of reminder times.
    getPrefs().edit { putStringSet("pref_topic_previous_reminder_timescom.hrd.motivation", value) }
  }

  fun getAdsConfig(): FirebaseAdsJson {
    // An empty default means a missing remote key is handled like a blank one.
    val adJson = RemoteConfig.getString(RemoteConfigKey.AdServingSignal, "")
    // A blank value gives the default configuration without trying to parse.
    if (adJson.isBlank()) return FirebaseAdsJson()

    val firebaseAds = runCatching {
      val gson = JsonConfig.defaultInstance
      // Gson can return null, for example for the literal JSON null. requireNotNull turns that
      // into a failure, so the fallback below applies.
      sanitizeGroupAds(requireNotNull(gson.fromJson(adJson, FirebaseAdsJson::class.java)))
    }
    // A parse error is logged, not thrown.
    Logger2.logFailure(firebaseAds)

    // Any failure gives the default configuration.
    return firebaseAds.getOrElse {
      FirebaseAdsJson()
    }
  }

  private fun sanitizeGroupAds(json: FirebaseAdsJson): FirebaseAdsJson = json.let {
    // Sanitizes each of the six ad groups; all other fields are copied unchanged.
    it.copy(
      readQuotes = it.readQuotes.sanitize(),
      main = it.main.sanitize(),
      themes = it.themes.sanitize(),
      categories = it.categories.sanitize(),
      appIcons = it.appIcons.sanitize(),
      saveImage = it.saveImage.sanitize(),
    )
  }

  // Drops waterfall entries without a type
  private fun FirebaseGroupAd?.sanitize() = if(this == null) FirebaseGroupAd(0, emptyList())
  else copy(waterfall = waterfall?.filter { it?.type != null })

  // WHAT'S NEW

  fun markWhatsNewSeen(whatsNewType: Animatable) {
    // The key comes from the Animatable itself, so each what's-new item keeps its own flag.
    getPrefs().edit { putBoolean(whatsNewType.preferenceKey, true) }
  }

  // HOME SCREEN SHOW

  fun setHomeScreenCountCreated(count: Int) {
    // Stores how many times the home screen was created.
    getPrefs().edit { putInt("home_screen_count_created", count) }
  }

  /**
   * Starts at 0.
   */
  fun getHomeScreenCountCreated() = getPrefs().getInt("home_screen_count_created", 0)

  // THEME SCREEN SHOW

  fun setThemesScreenCountCreated(count: Int) {
    // Stores how many times the themes screen was created.
    getPrefs().edit { putInt("themes_screen_count_created", count) }
  }

  fun getThemesScreenCountCreated() = getPrefs().getInt("themes_screen_count_created", 0)

  fun setQuoteSwiped(swiped: Boolean) {
    getPrefs().edit { putBoolean("quote_swipedcom.hrd.motivation", swiped) }
  }

  /**
   * Read fresh on every access, because the getter has no backing field.
   */
  val isQuoteSwiped get() = getPrefs().getBoolean("quote_swipedcom.hrd.motivation", false)

  /**
   * The check defaults to false, while the show flag below defaults to true.
   */
  fun isTapToActivateCheck() = getPrefs().getBoolean("tap_to_activate_check", false)
  fun setTapToActivateCheck(value: Boolean) {
    getPrefs().edit { putBoolean("tap_to_activate_check", value) }
  }
  fun isTapToActivateShow() = getPrefs().getBoolean("tap_to_activate_show", true)
  fun setTapToActivateShow(value: Boolean) {
    getPrefs().edit { putBoolean("tap_to_activate_show", value) }
  }

  fun setTestLevelBottomSheetShowedDate(value: Long?) {
    getPrefs().edit {
      // Null is stored as 0L, the "never shown" value.
      putLong(
        "pref_test_level_bottom_sheet_showed_datecom.hrd.motivation",
        value ?: 0L
      )
    }
  }

  fun getLastGamesActivityVisitDate(): Long? {
    // 0L means the games screen was never visited.
    val millis = getPrefs().getLong("pref_last_games_activity_visit_datecom.hrd.motivation", 0L)
    // The sentinel is turned back into null.
    return if (millis == 0L) null else millis
  }

  fun setLastGamesActivityVisitDate(value: Long?) {
    getPrefs().edit {
      // Null is stored as 0L, so the getter returns null afterwards.
      putLong(
        "pref_last_games_activity_visit_datecom.hrd.motivation",
        value ?: 0L
      )
    }
  }

  fun getDaysSinceLastGamesVisit(): Int {
    // Returns 9999 when there was never a visit, so any "at least N days" check passes.
    val lastVisit = getLastGamesActivityVisitDate() ?: return 9999
    // The number of days from the last visit to now, as counted by DateFormatter.daysBetween.
    return DateFormatter.daysBetween(Date(lastVisit), Date())
  }

  fun setPracticeReminderBottomSheetShowedDate(value: Long?) {
    getPrefs().edit {
      // Null is stored as 0L.
      putLong(
        "pref_practice_reminder_bottom_sheet_showed_datecom.hrd.motivation",
        value ?: 0L
      )
    }
  }

  fun setStatsTooltipLastShowedDate(value: Long?) {
    getPrefs().edit {
      // Null is stored as 0L.
      putLong(
        "pref_stats_tooltip_last_showed_datecom.hrd.motivation",
        value ?: 0L
      )
    }
  }

  fun setLastStatsAccessDate(value: Long?) {
    getPrefs().edit {
      // Null is stored as 0L.
      putLong(
        "pref_last_stats_access_datecom.hrd.motivation",
        value ?: 0L
      )
    }
  }

  fun setLastAppInteraction(date: Date?) {
    // A null date does nothing; the previous time stays stored.
    date?.let {
      getPrefs().edit { putLong(LAST_APP_INTERACTION_KEY, it.time) }
    }
  }

  fun isMilestoneFired(milestone: Int): Boolean =
    getPrefs().getBoolean(milestoneFiredKey(milestone), false)

  fun markMilestoneFired(milestone: Int) {
    // Uses the same key as isMilestoneFired, through milestoneFiredKey.
    getPrefs().edit { putBoolean(milestoneFiredKey(milestone), true) }
  }

  fun setNewCategoriesAlertShowed() {
    // Stores the fixed threshold value that the getter compares against.
    getPrefs().edit { putInt("pref_new_categories_alert_showed", 1000756) }
  }

  fun isNewCategoriesAlertShowed(): Boolean {
    // Any stored value at or above the threshold counts as shown. The default 0 counts as not
    // shown.
    return getPrefs().getInt("pref_new_categories_alert_showed", 0) >= 1000756
  }

  // Restores the free configuration once premium access is gone
  fun removePremiumFeatures() {
    // setPremium(false) also refreshes the premium flow before the other resets run.
    setPremium(false)
    // Watermarks come back on for exported media.
    setWatermarkEnabled(true)
    // Keeps only the free topics from the user's own mix.
    val availableCategories = CategoryManager.getOwnMixCategories().filter { CategoryManager.isFreeTopic(it) }
    // If none of the mix is free, the default mix is applied. Otherwise the mix is left as it is.
    if (availableCategories.isEmpty()) {
      CategoryManager.applyDefaultOwnMix()
    }
    val themeManager = ThemeManager
    // A random or premium theme selection is replaced with the single default theme.
    if (themeManager.loadCurrentTheme().isRandomOrPremium()) {
      themeManager.saveSelection(ThemeSelection.Single(DefaultThemes.INSTANCE.defaultTheme.id))
    }
    // Every premium routine is set inactive in place. The list built by map is not used; only the
    // side effect on each routine counts.
    RoutinesManager.getRoutines().map { routine ->
      if (routine.isPremium) {
        routine.isActive = false
      }
    }
    // The AI voice goes back to one fixed voice id.
    setSelectedAiVoice("ED42pF7eL0Ra2a7LdlOv")
  }

  // Category ids of languages other than English carry the language as a suffix, e.g. "quotes_es".
  @JvmStatic
  fun getLanguageFiles(): String {
    val language = getLanguage()
    // For example, "en" gives "" and "es" gives "_es".
    return if (language == "en") "" else "_$language"
  }

  fun setQuoteSoundVolume(volume: Float) {
    // Stores the quote sound volume.
    getPrefs().edit { putFloat("pref_quote_sound_volume", volume) }
  }

  fun setSelectedTtsVoice(value: String) {
    // Stores the TTS voice that getSelectedTtsVoice reads.
    getPrefs().edit { putString("selected_tts_voice", value) }
  }

  /**
   * Starts at 0.
   */
  fun categoryOpenCount(): Int = getPrefs().getInt("category_open_count", 0)

  fun setCategoryOpenCount(count: Int) {
    // Stores the new total of category opens.
    getPrefs().edit { putInt("category_open_count", count) }
  }

  var appIconAdCount: Int
    get() = getPrefs().getInt("app_icon_ad_count", 0)
    set(value) = getPrefs().edit { putInt("app_icon_ad_count", value) }

  var themeAdCounter: Int
    get() = getPrefs().getInt("theme_ad_counter", 0)
    set(value) = getPrefs().edit { putInt("theme_ad_counter", value) }

  var statsTooltipShownAt: Long
    get() = getPrefs().getLong("stats_tooltip_shown_at", 0L)
    set(value) = getPrefs().edit { putLong("stats_tooltip_shown_at", value) }

  /**
   * Defaults to true, so onboarding shows until it is switched off.
   */
  fun shouldShowOnboarding(): Boolean = getPrefs().getBoolean("show_onboarding", true)

  fun setShowOnboarding(show: Boolean) {
    // Stores whether onboarding should show.
    getPrefs().edit { putBoolean("show_onboarding", show) }
  }

  /**
   * Null until setInstallDate stores a date.
   */
  fun getInstallDate(): String? = getPrefs().getString("install_date", null)

  // How often the older views paywalls were opened.
  fun getOpenPremiumSaleCount(): Int = getPrefs().getInt("open_premium_sale_count", 0)

  /**
   * The expression body returns the Unit result of edit.
   */
  fun saveOpenPremiumSaleCount(count: Int) = getPrefs().edit { putInt("open_premium_sale_count", count) }

  /**
   * Starts at 0.
   */
  fun getViewCount(): Int = getPrefs().getInt("incremental_offer_view_count", 0)

  /**
   * The expression body returns the Unit result of edit.
   */
  fun setViewCount(count: Int) = getPrefs().edit { putInt("incremental_offer_view_count", count) }

  // The date is stored as "yyyyMMdd".
  fun setInstallDate(date: String) {
    getPrefs().edit { putString("install_date", date) }
  }

  /**
   * Null until a categories badge date is stored.
   */
  fun getCategoriesBadgeDate(): String? = getPrefs().getString("categories_badge_date", null)

  fun setCategoriesBadgeDate(date: String) {
    // Stores the categories badge date.
    getPrefs().edit { putString("categories_badge_date", date) }
  }

  /**
   * Null until a themes badge date is stored.
   */
  fun getThemesBadgeDate(): String? = getPrefs().getString("themes_badge_date", null)

  /**
   * Null until a categories visit is recorded.
   */
  fun getCategoriesVisitDate(): String? = getPrefs().getString("categories_visit_date", null)

  /**
   * Null until a themes visit is recorded.
   */
  fun getThemesVisitDate(): String? = getPrefs().getString("themes_visit_date", null)

  fun setThemesBadgeDate(date: String) {
    // Stores the themes badge date.
    getPrefs().edit { putString("themes_badge_date", date) }
  }

  /**
   * Null until a reverse trial state is stored.
   */
  fun getReverseTrialState(): String? = getPrefs().getString("reverse_trial_state", null)

  fun setReverseTrialState(state: String?) {
    // Null removes the stored state.
    getPrefs().edit { putString("reverse_trial_state", state) }
  }

  /**
   * Defaults to false until onboarding is completed.
   */
  fun isOnboardingComplete(): Boolean = getPrefs().getBoolean("onboarding_completed", false)

  fun setOnboardingCompleted(completed: Boolean) {
    // Stores whether onboarding is completed.
    getPrefs().edit { putBoolean("onboarding_completed", completed) }
  }

  /**
   * This flag is separate from isPremium, which does not read it.
   */
  @JvmStatic
  fun isTemporalPremium(): Boolean = getPrefs().getBoolean("temporal_premium", false)

  @JvmStatic
  fun setTemporalPremium(temporalPremium: Boolean) {
    // Stores the temporal premium flag.
    getPrefs().edit { putBoolean("temporal_premium", temporalPremium) }
  }

  // Set once the user has gone to rate the app; later rate taps open the store page directly.
  @JvmStatic
  fun setRateDone() {
    // Only ever set to true here; nothing in this object clears it.
    getPrefs().edit { putBoolean("pref_rate_done", true) }
  }

  val hasRatedApp: Boolean
    get() = getPrefs().getBoolean("pref_rate_done", false)

  @JvmStatic
  fun isRateShowed(): Boolean = getPrefs().getBoolean("pref_rate_showed", false)

  @JvmStatic
  fun setRateShowed() {
    // Only ever set to true here.
    getPrefs().edit { putBoolean("pref_rate_showed", true) }
  }

  // Set when a premium plan has lapsed; the home screen shows the expired paywall once and clears it.
  fun shouldShowPremiumExpired(): Boolean = getPrefs().getBoolean("show_premium_expired", false)

  fun setShouldShowPremiumExpired(show: Boolean) {
    // Stores whether the expired paywall should show.
    getPrefs().edit { putBoolean("show_premium_expired", show) }
  }

  // Number of home screen starts that went on to the interstitial ad.
  fun adsStartCount(): Int = getPrefs().getInt("ads_start_count", 0)

  fun setAdsStartCount(count: Int) {
    // Stores the new start count.
    getPrefs().edit { putInt("ads_start_count", count) }
  }

  // A premium user keeps the watermark on exported media until it is switched off.
  fun forceWatermark(): Boolean = isWatermarkEnabled()

  // Set when the next home screen start should skip its ad; the home screen clears it.
  fun shouldSkipAds(): Boolean = getPrefs().getBoolean("skip_ads_next_start", false)

  fun setShouldSkipAds(skip: Boolean) {
    // Stores whether the next home screen start should skip its ad.
    getPrefs().edit { putBoolean("skip_ads_next_start", skip) }
  }

  // Set once the user has started the level test; its sheet then offers to continue it.
  fun isTestLevelStarted(): Boolean = getPrefs().getBoolean("pref_test_level_started", false)

  /** Widgets show only their theme's preview until the first run of the app (onboarding) is done. */
  fun showsThemePreviewOnly(): Boolean = isFirstTimeApp()

  /** The free category ids that UpdateFreeCategoriesWorker picked, joined by commas; null until it has. */
  fun getFreeCategoryIds(): String? = getPrefs().getString("pref_free_category_ids", null)

  fun setFreeCategoryIds(ids: String) {
    // Stores the ids as one comma-joined string; the getter returns it unsplit.
    getPrefs().edit { putString("pref_free_category_ids", ids) }
  }
}
