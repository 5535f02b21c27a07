/*
 * Turns QA deep links into changes to app state so automated tests can reach specific screens,
 * prices, dates and user data. handleDeepLink matches the link host against LinkAction paths, runs
 * the matching handler and returns the action. Most handlers persist their override in a private
 * SharedPreferences store and also push it into the live manager (RemoteConfig, ABTestManager,
 * AppStateManager, DebugDates). restoreState replays the stored overrides into those managers.
 * Screens read one-shot values through the consume* methods, which clear what they return.
 */
package app.qa

import an.ForcedCreative
import an.CreativeType
import an.DebugDates
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import app.streak.StreakManager
import com.velmerel.advent.AdventCalendar
import com.velmerel.managers.ABTestManager
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.AppStateManager
import com.velmerel.managers.TriState
import com.velmerel.managers.ProductPreferences
import com.velmerel.managers.QuoteListRepository
import com.velmerel.managers.addQuote
import com.velmerel.managers.ReframePromptStore
import com.velmerel.managers.RemindersManager
import com.velmerel.managers.RoutineManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.UsernameManager
import com.velmerel.model.UserQuote
import el.ForcedInterruptions
import em.ABTestVariant
import journey.JourneyStore
import km.OnboardingExitAge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import app.flags.RemoteConfig
import app.themes2.AssetsThemesDatasource
import theme.ThemeSelection
import theme.themeIds
import up.SkuProvider
import quiz.QuizStore
import quiz.QuizSummary
import app.util.AppInstallChecker
import app.util.Logger2
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Calendar
import java.util.Locale

/**
 * QA control center: handles `revyl-*` deep links that tweak app state for automated tests.
 */
object RevylQaManager {

    /**
     * Gates handleDeepLink, restoreState, isAutomationEnabled, getOnbPaywall and the consume
     * methods backed by prefs; while it reads false, those return null, false or nothing.
     * consumePaywallType and getPaywallOrigin do not check it.
     */
    val isEnabled: Boolean get() = false

    /**
     * Which paywall a show-paywall link asks for; a missing or unknown type parameter maps to
     * Main.
     */
    enum class PaywallType {
        Main,
        Sale,
        Winback,
        Options
    }

    /**
     * Each path is compared with the deep link's host, not its path segments.
     */
    enum class LinkAction(val path: String) {
        SkipOnboarding("revyl-skip-onboarding"),
        SetVariant("revyl-set-variant"),
        SetSubscription("revyl-set-subscription"),
        SetUsername("revyl-set-username"),
        SetOnbPaywall("revyl-set-onb-paywall"),
        ShowPaywall("revyl-show-paywall"),
        ForceInterruption("revyl-force-interruption"),
        SeedLifecycle("revyl-seed-lifecycle"),
        ReframeFailNext("revyl-reframe-fail-next"),
        ReframeSeedRequests("revyl-reframe-seed-requests"),
        JourneyProgress("revyl-journey-progress"),
        SetParam("revyl-set-param"),
        AgeOnbExit("revyl-age-onb-exit"),
        SetPrices("revyl-set-prices"),
        SeedUserData("revyl-seed-user-data"),
        Automation("revyl-automation"),
        SetDate("revyl-set-date"),
        AdventDay("revyl-advent-day"),
        CheckInStart("revyl-checkin-start"),
        LevelTestResult("revyl-level-test-result")
    }

    /**
     * Volatile so a value written while handling a link is visible to the thread that later calls
     * consumePaywallType.
     */
    @Volatile
    private var pendingPaywallType: PaywallType? = null

    /**
     * Overwritten on every show-paywall link, with null when the link has no origin, and never
     * cleared by consumePaywallType.
     */
    @Volatile
    private var paywallOrigin: String? = null

    /**
     * Lazy, so ServiceLocator.context is first read when prefs are first touched and must be set
     * by then.
     */
    private val prefsDelegate = lazy { createPrefs() }
    /**
     * Used with matches(), so the whole string must be a zero-padded 24-hour time: "07:05" passes,
     * while "9:30" and "24:00" fail.
     */
    private val timeRegex = Regex("([01]\\d|2[0-3]):[0-5]\\d")

    // Default labels used when the set-prices link gives no tier price.
    private val priceLabels = mapOf(
        "annual" to "€39.99",
        "monthly" to "€9.99",
        "sale" to "€29.99",
        "lifetime" to "€79.99"
    )

    private val prefs: SharedPreferences get() = prefsDelegate.value
    /**
     * SKUs written by set-prices, or empty when none are stored; reset uses this to know what to
     * clear.
     */
    private val seededPriceSkus: Set<String>
        get() = prefs.getStringSet("seeded_price_skus", null) ?: emptySet()

    private fun createPrefs(): SharedPreferences {
        return ServiceLocator.context.getSharedPreferences("revyl_qa_debug", Context.MODE_PRIVATE)
    }

    /**
     * Any unknown host returns null without logging. A known host returns its action and logs it
     * even when the handler rejected the parameters.
     */
    fun handleDeepLink(uri: Uri?): LinkAction? {
        if (!isEnabled || uri == null) return null

        val action = LinkAction.entries.firstOrNull { it.path == uri.host } ?: return null
        when (action) {
            LinkAction.SkipOnboarding -> enableAutomation()
            LinkAction.SetVariant -> handleSetVariant(uri)
            LinkAction.SetSubscription -> handleSetSubscription(uri)
            // A missing or blank name leaves the stored username unchanged.
            LinkAction.SetUsername -> uri.getQueryParameter("name")
                ?.takeIf { it.isNotBlank() }
                ?.let { UsernameManager.saveUsername(it) }
            LinkAction.SetOnbPaywall -> {
                val id = uri.getQueryParameter("id")
                // An absent or blank id works like reset=true and removes the stored paywall.
                // Setting one also turns on the automation flag.
                if (id.isNullOrBlank() || uri.getQueryParameter("reset") == "true") {
                    prefs.edit().remove("onb_paywall").apply()
                } else {
                    prefs.edit().putString("onb_paywall", id).putBoolean("automation", true).apply()
                }
            }
            LinkAction.ShowPaywall -> {
                // The type match ignores case, so "SALE" selects Sale.
                pendingPaywallType = when (uri.getQueryParameter("type")?.lowercase()) {
                    "sale" -> PaywallType.Sale
                    "winback" -> PaywallType.Winback
                    "options" -> PaywallType.Options
                    else -> PaywallType.Main
                }
                paywallOrigin = uri.getQueryParameter("origin")
                // "random" switches to a random creative; any other value goes through
                // CreativeType.fromId.
                uri.getQueryParameter("creative")?.let { raw ->
                    if (raw == "random") ForcedCreative.useRandomCreative()
                    else ForcedCreative.setCreative(CreativeType.fromId(raw))
                }
                // Skips onboarding only if it would still show, so a paywall link can open over
                // the main app.
                if (SettingsManager.shouldShowOnboarding()) enableAutomation()
            }
            LinkAction.ForceInterruption -> {
                val id = uri.getQueryParameter("id")
                // A link without an id is logged and does nothing else.
                if (id.isNullOrBlank()) {
                    Logger2.debug("RevylQaManager", "Invalid force-interruption link: $uri")
                } else {
                    if (SettingsManager.shouldShowOnboarding()) enableAutomation()
                    ForcedInterruptions.force(id, uri.getQueryParameter("type"))
                }
            }
            LinkAction.SeedLifecycle -> handleSeedLifecycle(uri)
            LinkAction.ReframeFailNext -> {
                // Missing or non-numeric count means one failure; negative counts become 0, which
                // turns off forced failures.
                prefs.edit().putInt("reframe_fail_next", uri.getQueryParameter("count")?.toIntOrNull()?.coerceAtLeast(0) ?: 1).apply()
            }
            LinkAction.ReframeSeedRequests -> {
                // Defaults to 5 seeded attempts; negative counts become 0.
                val count = uri.getQueryParameter("count")?.toIntOrNull()?.coerceAtLeast(0) ?: 5
                ReframePromptStore.seedAttempts(count)
            }
            LinkAction.JourneyProgress -> {
                val completed = uri.getQueryParameter("completed")?.toIntOrNull()?.coerceAtLeast(0) ?: 0
                JourneyStore.setCompletedLevels(completed)
            }
            LinkAction.SetParam -> handleSetParam(uri)
            LinkAction.AdventDay -> handleAdventDay(uri)
            LinkAction.AgeOnbExit -> {
                // Defaults to 48 hours; negative values become 0.
                val hours = uri.getQueryParameter("hours")?.toLongOrNull()?.coerceAtLeast(0L) ?: 48L
                OnboardingExitAge.setAgeOnbExitHours(hours)
            }
            LinkAction.SetPrices -> handleSetPrices(uri)
            LinkAction.SeedUserData -> handleSeedUserData(uri)
            LinkAction.Automation -> {
                // This apply is Kotlin's scope function on the editor, not Editor.apply(), so
                // commit() writes synchronously and the change is on disk before the method
                // returns.
                prefs.edit().apply {
                    if (uri.getQueryParameter("reset") == "true") remove("automation")
                    else putBoolean("automation", true)
                }.commit()
            }
            LinkAction.SetDate -> handleSetDate(uri)
            LinkAction.CheckInStart -> {
                // Same pattern as the automation branch: a blank screen or reset removes the key,
                // and anything else stores it for consumeCheckInStart.
                prefs.edit().apply {
                    val screen = uri.getQueryParameter("screen")
                    if (screen.isNullOrBlank() || uri.getQueryParameter("reset") == "true") remove("checkin_start")
                    else putString("checkin_start", screen)
                }.commit()
            }
            LinkAction.LevelTestResult -> handleLevelTestResult(uri)
        }
        Logger2.debug("RevylQaManager", "Handled $uri as $action")
        return action
    }

    /**
     * Returns the pending type once; later calls return null until another show-paywall link
     * arrives.
     */
    fun consumePaywallType(): PaywallType? {
        val value = pendingPaywallType
        pendingPaywallType = null
        return value
    }

    fun getPaywallOrigin(): String? {
        return paywallOrigin
    }

    fun isAutomationEnabled(): Boolean {
        return isEnabled && prefs.getBoolean("automation", false)
    }

    // Returns the seeded check-in start screen once, then clears it.
    fun consumeCheckInStart(): String? {
        if (!isEnabled) return null
        val screen = prefs.getString("checkin_start", null) ?: return null
        prefs.edit().remove("checkin_start").commit()
        return screen
    }

    // Returns true once after a level-test result was seeded, then clears the flag.
    fun consumeLevelTestResult(): Boolean {
        if (isEnabled && prefs.getBoolean("level_test_results", false)) {
            prefs.edit().remove("level_test_results").commit()
            return true
        }
        return false
    }

    // Returns true while forced reframe failures remain, using one up per call.
    fun consumeReframeFailure(): Boolean {
        if (!isEnabled) return false
        // Each call uses up one stored failure. For example, count=2 makes the next two calls
        // return true and the third return false.
        val remaining = prefs.getInt("reframe_fail_next", 0)
        if (remaining <= 0) return false
        prefs.edit().putInt("reframe_fail_next", remaining - 1).apply()
        return true
    }

    /**
     * Marks the app as used and onboarding as done, and seeds default routines only when none
     * exist, so the main screens have data. The automation flag is set last.
     */
    private fun enableAutomation() {
        SettingsManager.setFirstTimeApp(false)
        if (RoutineManager.loadRoutines().isEmpty()) {
            RoutineManager.seedDefaultRoutines()
        }
        SettingsManager.setShowOnboarding(false)
        SettingsManager.setOnboardingCompleted(true)
        prefs.edit().putBoolean("automation", true).apply()
    }

    fun getOnbPaywall(): String? {
        return if (isEnabled) prefs.getString("onb_paywall", null) else null
    }

    /**
     * Overrides are read back from prefs only: each variant.* and param.* key with a String value
     * is sent to its manager with the prefix removed.
     */
    fun restoreState() {
        if (!isEnabled) return
        prefs.all.forEach { (key, value) ->
            if (key.startsWith("variant.") && value is String) ABTestManager.overrideVariant(key.removePrefix("variant."), value)
            if (key.startsWith("param.") && value is String) RemoteConfig.overrideParam(key.removePrefix("param."), value)
        }
        // A stored name that matches no TriState entry is ignored and leaves the mode as it is.
        prefs.getString("premium_override", null)?.let { name ->
            TriState.entries.firstOrNull { it.name == name }?.let { AppStateManager.mode = it }
        }
        // An absent or unparseable qa_today gives null, which clears any date override in
        // DebugDates.
        val todayMillis = prefs.getString("qa_today", null)?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        DebugDates.setToday(todayMillis)
        // The Black Friday flag follows whether set-prices seeded that SKU.
        DebugDates.setBlackFridayPriceSeeded(seededPriceSkus.contains(ProductPreferences.blackFridayLifetimeSku))
    }

    private fun handleAdventDay(uri: Uri) {
        // reset runs before day and opened, so one link can clear the calendar and then reseed it.
        if (uri.getBooleanQueryParameter("reset", false)) {
            AdventCalendar.reset()
        }
        // Stored in AppInstallChecker's preferences, not in this manager's store.
        uri.getQueryParameter("day")?.toIntOrNull()?.let { day ->
            AppInstallChecker.getPreferences(ServiceLocator.context).edit().putInt("debug_advent_day", day).commit()
        }
        // Marks days 1 through upTo, with the upper bound capped at 27; zero or negative values
        // mark nothing.
        uri.getQueryParameter("opened")?.toIntOrNull()?.let { upTo ->
            for (day in 1..upTo.coerceAtMost(27)) {
                AdventCalendar.markOpened(day)
            }
        }
    }

    // `reset` clears the flag; otherwise stores a level-test result and flags it for display.
    private fun handleLevelTestResult(uri: Uri) {
        if (uri.getQueryParameter("reset") == "true") {
            prefs.edit().remove("level_test_results").commit()
            return
        }
        // For example, total=0 becomes 1, and total=10 with score=15 stores 10 of 10.
        val total = readIntParam(uri, "total", 30).coerceAtLeast(1)
        val score = readIntParam(uri, "score", 0).coerceIn(0, total)
        // QuizStore must be registered in ServiceLocator.getProviders(); a missing entry makes this
        // cast throw.
        val repository = ServiceLocator.getProviders()[QuizStore::class]?.value as QuizStore
        repository.saveTestResult(
            QuizSummary(
                total = total,
                success = score,
                date = LocalDate.now()
            )
        )
        // Set only after the save, so consumeLevelTestResult reports a result that has been
        // stored.
        prefs.edit().putBoolean("level_test_results", true).commit()
    }

    private fun handleSetParam(uri: Uri) {
        val key = uri.getQueryParameter("key")
        // With reset the value is ignored. Without reset, a missing value is rejected, but an
        // empty value is accepted and stored.
        val reset = uri.getQueryParameter("reset") == "true"
        val value = if (reset) null else uri.getQueryParameter("value")
        if (key.isNullOrBlank() || (!reset && value == null)) {
            Logger2.debug("RevylQaManager", "Invalid set-param link: $uri")
            return
        }
        // On reset, the stored key is removed and overrideParam gets null for the key.
        if (value == null) prefs.edit().remove("param.$key").apply() else prefs.edit().putString("param.$key", value).apply()
        RemoteConfig.overrideParam(key, value)
    }

    // An ISO date overrides "today"; `reset` or an invalid date clears the override.
    private fun handleSetDate(uri: Uri) {
        // Parses ISO "yyyy-MM-dd" text; parse errors become null instead of throwing.
        val date = uri.getQueryParameter("date")?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        if (uri.getQueryParameter("reset") == "true" || date == null) {
            // Only a bad date without reset is logged; both cases clear the override.
            if (uri.getQueryParameter("reset") != "true") Logger2.debug("RevylQaManager", "Invalid set-date link: $uri")
            prefs.edit().remove("qa_today").commit()
            DebugDates.setToday(null)
            return
        }
        prefs.edit().putString("qa_today", date.toString()).commit()
        DebugDates.setToday(date)
    }

    // Seeds name, favorites, a free topic and theme, a reminder, streak and install age; stores a summary.
    private fun handleSeedUserData(uri: Uri) {
        if (SettingsManager.shouldShowOnboarding()) enableAutomation()
        // runBlocking on Dispatchers.IO makes the calling thread wait until all seeding finishes
        // and the summary string is returned.
        val summary = runBlocking(Dispatchers.IO) {
            val seeded = mutableListOf<String>()
            val name = uri.getQueryParameter("name")?.takeIf { it.isNotBlank() } ?: "Alex"
            UsernameManager.saveUsername(name)
            seeded += "name=$name"
            // Clamped to 0..10 quotes, each added through addQuote with false as its second
            // argument.
            val favoriteCount = readIntParam(uri, "favorites", 2).coerceIn(0, 10)
            val favorites = QuoteListRepository.getQuotesFlow(favoriteCount).toList()
            favorites.forEach { addQuote(it, false) }
            seeded += "favorites=${favorites.joinToString("|") { quoteId(it) }}"
            // Own-mix slugs that resolve to no category are dropped. The first free category with
            // a non-blank id, not a collection_ id and not already in the mix is appended, and the
            // mix is saved.
            val categories = CategoryManager.getOwnMixCategories().mapNotNull { ContentManager.getCategoryBySlug(it) }
            val selectedCategory = ContentManager.getCategories().firstOrNull { category ->
                category.isFree && category.id.isNotBlank() && !category.id.startsWith("collection_") &&
                    categories.none { it.id == category.id }
            }?.also { CategoryManager.saveOwnMix(categories + it) }
            seeded += "topic=${selectedCategory?.id ?: "none free"}"
            selectedCategory?.let { category -> (category.title ?: category.name)?.takeIf { it.isNotBlank() }?.let { seeded += "topicName=$it" } }
            // Picks the first free theme that is not already in the current selection and replaces
            // the selection with that single theme.
            val availableThemeIds = themeIds(ThemeManager.loadSelection())
            val selectedTheme = AssetsThemesDatasource(ServiceLocator.context).getThemesPreview().themes.firstOrNull {
                it.isAvailableForFree && it.id.isNotBlank() && it.id !in availableThemeIds
            }?.also { ThemeManager.saveSelection(ThemeSelection.Single(it.id)) }
            seeded += "theme=${selectedTheme?.id ?: "none free"}"
            selectedTheme?.name?.takeIf { it.isNotBlank() }?.let { seeded += "themeName=$it" }
            // Seeds the defaults if the list is empty, so a free, non-featured routine can usually
            // be found.
            if (RoutineManager.loadRoutines().isEmpty()) {
                RoutineManager.seedDefaultRoutines()
            }
            val routine = RoutineManager.loadRoutines().firstOrNull { it.isPremium.not() && it.isFeatured.not() }
            // A time that fails timeRegex falls back to "09:30". Count is clamped to 1..30, so
            // count=50 gives 30.
            val time = uri.getQueryParameter("reminder")?.takeIf { timeRegex.matches(it) } ?: "09:30"
            val quantity = readIntParam(uri, "count", 5).coerceIn(1, 30)
            routine?.apply {
                number = quantity
                startDate = time
                RoutineManager.setRoutineActive(this, true)
                RemindersManager.scheduleAllReminders(ServiceLocator.context)
            }
            seeded += "reminder=${routine?.let { "${quantity}x from $time" } ?: "none free"}"
            // The streak is at least 1 day; install age is at least 0 days and is written as a
            // yyyyMMdd date that many days before now.
            val streakDays = readIntParam(uri, "streak", 5).coerceAtLeast(1)
            StreakManager.restoreStreakDays(streakDays)
            seeded += "streak=$streakDays"
            val installDays = readIntParam(uri, "daysSinceInstall", 30).coerceAtLeast(0)
            SettingsManager.setInstallDate(
                SimpleDateFormat("yyyyMMdd", Locale.US).format(
                    Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -installDays) }.time
                )
            )
            seeded += "daysSinceInstall=$installDays"
            // Produces space-separated key=value pairs, for example "favorites=a|b topic=none free
            // ...", with favorite ids joined by "|".
            seeded.joinToString(" ")
        }
        // Saved under seeded_user_data after the blocking work ends.
        prefs.edit().putString("seeded_user_data", summary).apply()
        Logger2.debug("RevylQaManager", "Seeded user data: $summary")
    }

    private fun quoteId(quote: UserQuote): String = quote.id

    /**
     * Non-numeric or absent values give the default; negative numbers pass through, so callers
     * clamp them.
     */
    private fun readIntParam(uri: Uri, name: String, default: Int): Int =
        uri.getQueryParameter(name)?.toIntOrNull() ?: default

    // Seeds price labels and micros for every SKU of each tier; `reset` clears them.
    private fun handleSetPrices(uri: Uri) {
        if (uri.getQueryParameter("reset") == "true") {
            // Clears the text and micros for each SKU recorded earlier, then forgets the set and
            // the Black Friday flag.
            seededPriceSkus.forEach { sku ->
                ProductPreferences.setProductText(sku, null)
                ProductPreferences.setMicroText(sku, null)
            }
            prefs.edit().remove("seeded_price_skus").apply()
            DebugDates.setBlackFridayPriceSeeded(false)
            return
        }
        // If any tier parameter is given, only those tiers are seeded; the defaults apply only
        // when none is given, and they never include blackFridayLifetime.
        val labels = listOf("annual", "monthly", "sale", "lifetime", "blackFridayLifetime").mapNotNull { tier ->
            uri.getQueryParameter(tier)?.takeIf(String::isNotBlank)?.let { tier to it }
        }.takeIf { it.isNotEmpty() } ?: priceLabels.toList()
        val context = ServiceLocator.context
        // Annual and sale gather the primary and secondary SKUs and drop nulls. Blank and
        // duplicate SKUs are removed when the groups are written.
        val skuGroups = mapOf(
            "annual" to listOf(SkuProvider.primarySkus(context).annual, SkuProvider.secondarySkus(context).annual).filterNotNull(),
            "monthly" to listOf(SkuProvider.primarySkus(context).monthly),
            "sale" to listOf(SkuProvider.primarySaleSkus(context).sale, SkuProvider.secondarySaleSkus(context).sale).filterNotNull(),
            "lifetime" to listOf(SkuProvider.primarySkus(context).lifetime),
            "blackFridayLifetime" to listOf(ProductPreferences.blackFridayLifetimeSku)
        )
        // Copied into a new set because the set from getStringSet must not be modified. Earlier
        // SKUs are kept, so repeated links build up the set.
        val seeded = seededPriceSkus.toMutableSet()
        // An unparseable price is logged and only that tier is skipped; return@forEach moves on to
        // the next tier.
        labels.forEach { (tier, value) ->
            val micros = parsePrice(value) ?: run {
                Logger2.debug("RevylQaManager", "Invalid $tier price in: $uri")
                return@forEach
            }
            skuGroups[tier].orEmpty().filter(String::isNotBlank).distinct().forEach { sku ->
                ProductPreferences.setProductText(sku, value)
                ProductPreferences.setMicroText(sku, micros.toString())
                seeded += sku
            }
        }
        prefs.edit().putStringSet("seeded_price_skus", seeded).apply()
        // Recomputed from the full seeded set, so the flag stays on if an earlier link seeded that
        // SKU.
        DebugDates.setBlackFridayPriceSeeded(seeded.contains(ProductPreferences.blackFridayLifetimeSku))
    }

    // "€39.99" -> 39_990_000 micros; grabs the first number so suffixes like "/month" are ignored.
    private fun parsePrice(value: String): Long? {
        // Takes the first run that starts with a digit; text with no digit gives null.
        val digits = Regex("[0-9][0-9.,]*").find(value)?.value ?: return null
        // The last separator counts as the decimal point only when at most two digits follow it.
        // "1,299.50" becomes "1299.50", or 1_299_500_000 micros, and "1.299" becomes 1299, or
        // 1_299_000_000 micros.
        val decimalsAt = digits.indexOfLast { it == '.' || it == ',' }
        val normalized = if (decimalsAt >= 0 && digits.length - decimalsAt - 1 <= 2) {
            digits.substring(0, decimalsAt).filter(Char::isDigit) + "." + digits.substring(decimalsAt + 1)
        } else {
            digits.filter(Char::isDigit)
        }
        return normalized.toBigDecimalOrNull()?.movePointRight(6)?.toLong()
    }

    private fun handleSetSubscription(uri: Uri) {
        if (uri.getQueryParameter("reset") == "true") {
            prefs.edit().remove("premium_override").apply()
            AppStateManager.mode = TriState.Default
            return
        }

        // Trial statuses map to TriState.No, the same as free. Any status not listed, including a
        // missing one, is logged and changes nothing.
        val status = when (uri.getQueryParameter("status")) {
            "free", "notSubscribed" -> TriState.No
            "premium", "subscribed", "subscribedYearly", "subscribedMonthly" -> TriState.Yes
            "trial", "trialExpired" -> TriState.No
            else -> {
                Logger2.debug("RevylQaManager", "Unknown subscription status in: $uri")
                return
            }
        }
        // Saved for restoreState and applied to the live mode right away.
        prefs.edit().putString("premium_override", status.name).apply()
        AppStateManager.mode = status

        // Accepts only exactly "true" or "false". An invalid value returns early, but the status
        // set above stays in place.
        uri.getQueryParameter("trialAvailable")?.let { raw ->
            val available = raw.toBooleanStrictOrNull()
            if (available == null) {
                Logger2.debug("RevylQaManager", "Invalid trialAvailable in: $uri")
                return
            }
            // trialAvailable is applied only for non-premium statuses.
            if (status != TriState.No) {
                Logger2.debug("RevylQaManager", "trialAvailable ignored for premium status: $uri")
                return
            }

            AppStateManager.isOverrideEnabled = available
        }
    }

    /**
     * Each parameter is applied on its own. Absent, non-numeric or out-of-range values are
     * skipped: daysSinceInstall must be 0 or more, and streak and lapsedDays must be more than 0.
     */
    private fun handleSeedLifecycle(uri: Uri) {
        uri.getQueryParameter("daysSinceInstall")?.toIntOrNull()
            ?.takeIf { it >= 0 }
            ?.let { daysSinceInstall ->
                val calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -daysSinceInstall) }
                SettingsManager.setInstallDate(SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.time))
            }
        // Restored before lapsedDays is applied, so one link can set a streak and then move its
        // date back.
        uri.getQueryParameter("streak")?.toIntOrNull()
            ?.takeIf { it > 0 }
            ?.let { days ->
                StreakManager.restoreStreakDays(days)
            }
        uri.getQueryParameter("lapsedDays")?.toIntOrNull()
            ?.takeIf { it > 0 }
            ?.let { days ->
                val ended = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -days) }.time
                // Moves only the streak date back by the given days; the rest of the streak state is
                // copied unchanged.
                StreakManager.streak = StreakManager.streak.copy(date = ended)
            }
    }

    private fun handleSetVariant(uri: Uri) {
        // The variant index is 1-based: variant=1 selects the first ABTestVariant entry, and 0 or
        // an index past the end is rejected.
        val testId = uri.getQueryParameter("test")
        val optionIndex = uri.getQueryParameter("variant")?.toIntOrNull()
        val option = optionIndex?.let { ABTestVariant.entries.getOrNull(it - 1) }
        if (testId.isNullOrBlank() || option == null) {
            Logger2.debug("RevylQaManager", "Invalid set-variant link: $uri")
            return
        }

        // Stored under variant.<test> so restoreState can apply it again, and also applied right
        // away.
        prefs.edit().putString("variant.$testId", option.name).apply()
        ABTestManager.overrideVariant(testId, option.name)
    }
}
