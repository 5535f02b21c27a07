/*
 * Builds the entry lists for the settings sections (as ItemScope) and for the quote action and
 * share sheets (as ActionItem), each freshly from the given Context's strings and drawables. The
 * settings lists are shaped by SettingsManager premium state, the auth session, the login feature
 * flag and FeatureFlags. The share lists depend on the device locale, on ContentRepository's item
 * types and on which packages are installed. Share data flows from getShareOptions through
 * createShareItem and, for Messages, createAppItem, and getLimitedShareOptions trims that result.
 * shareActions filters getBackgroundOptions, and nothing is cached, so each call reflects the
 * state at that moment.
 */
package com.velmerel.managers

import android.content.Context
import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import app.auth.AuthManager
import com.velmerel.model.Theme
import app.content2.ContentRepository
import app.flags.FeatureFlag
import app.flags.FeatureFlags
import app.content.ActionItem
import app.menu.AppType
import app.content.MediaType2 as BackgroundType
import items.ItemScope
import app.content.ContextMenuAction as ItemType
import java.util.Locale
import app.res.DrawableResources
import app.res.StringIds
import app.auth4.LoginState
import app.auth4.SupabaseSessionManager
import app.common.util.isPackageInstalled

/**
 * Holds no fields of its own, so two calls with the same arguments can differ when premium, login,
 * flag or installed-app state changes in between.
 */
object MenuItemFactory {

    // ===========================================================================
    // PRIVATE HELPERS
    // ===========================================================================

    private fun getCountryCode(): String {
        // Reads the system-wide Resources configuration rather than the Context's, so a per-app
        // locale override does not affect the country used for share options; [0] yields null when
        // the list is empty.
        val locale = ConfigurationCompat
            .getLocales(Resources.getSystem().configuration)[0]
        // A locale with no region (for example plain "en") has an empty country, and in that case,
        // as when the list is empty, the JVM default locale's country is used instead.
        return locale?.country
            ?.takeIf { it.isNotEmpty() }
            ?: Locale.getDefault().country
    }

    /**
     * Only the title switches with isPinned (pinWidgetAdded when true, pinWidgetAdd when false);
     * the type and icon stay the same, so the click handler sees one PinWidget type either way.
     */
    private fun createPinWidgetItem(context: Context, isPinned: Boolean) = ActionItem(
        ItemType.PinWidget,
        context.getString(if (isPinned) StringIds.pinWidgetAdded else StringIds.pinWidgetAdd),
        DrawableResources.pinWidget
    )

    /**
     * The enable label appears only when the user is premium and the watermark is currently off;
     * every other case, including a non-premium user, gets the disable label and icon.
     */
    private fun createWatermarkItem(context: Context): ActionItem =
        if (SettingsManager.isPremium() && !SettingsManager.isWatermarkEnabled()) {
            ActionItem(
                ItemType.Watermark,
                context.getString(StringIds.enableWatermark),
                DrawableResources.watermarkEnable
            )
        } else {
            ActionItem(
                ItemType.Watermark,
                context.getString(StringIds.disableWatermark),
                DrawableResources.watermarkDisable
            )
        }

    /**
     * Builds the Messages entry from the real app's label and icon rather than from a fixed string
     * resource, using the package chosen by ShareManager.
     */
    private fun createAppItem(context: Context, packageName: String?): ActionItem? {
        // A null package means no messaging app was resolved, and the entry is then dropped by
        // mapNotNull in getShareOptions.
        if (packageName == null) return null
        val pm = context.packageManager
        // getApplicationInfo throws NameNotFoundException for a package that is not installed;
        // runCatching turns that, or any other failure while reading label or icon, into null
        // instead of a crash.
        return runCatching {
            val appInfo = pm.getApplicationInfo(packageName, 0)
            ActionItem(
                type = ItemType.Messages,
                title = pm.getApplicationLabel(appInfo).toString(),
                icon = DrawableResources.share,
                packageName = packageName,
                appIconDrawable = pm.getApplicationIcon(appInfo)
            )
        }.getOrNull()
    }

    /**
     * Returns null for a type this factory has no mapping for or whose app is missing, so callers
     * must tolerate gaps in the result.
     */
    private fun createShareItem(context: Context, type: ItemType, packageName: String?): ActionItem? {
        // Messages is delegated because its target app varies by device, while the remaining types
        // map to fixed packages below.
        if (type == ItemType.Messages) return createAppItem(context, packageName)

        // Local holder pairing a title resource, an icon and the package whose presence decides
        // whether the entry is shown.
        data class AppInfo(val titleRes: Int, val icon: Int, val pkg: String)

        // The three Instagram types share one package, as do the three Facebook feed, story and
        // reel types, so one install check covers each group; Messenger is checked under its own
        // package.
        val app: AppInfo = when (type) {
            ItemType.Instagram        -> AppInfo(StringIds.instagram,           DrawableResources.shareInstagram,        "com.instagram.android")
            ItemType.InstagramStories -> AppInfo(StringIds.instagramStories,    DrawableResources.shareInstagramStories, "com.instagram.android")
            ItemType.InstagramReels   -> AppInfo(StringIds.instagramReels,      DrawableResources.shareInstagramReels,   "com.instagram.android")
            ItemType.Facebook         -> AppInfo(StringIds.facebook,            DrawableResources.shareFacebook,         "com.facebook.katana")
            ItemType.FacebookStories  -> AppInfo(StringIds.facebookStories,     DrawableResources.shareFacebookStories,  "com.facebook.katana")
            ItemType.FacebookReels    -> AppInfo(StringIds.facebookReels,       DrawableResources.shareFacebookReels,    "com.facebook.katana")
            ItemType.FacebookMessenger-> AppInfo(StringIds.facebookMessenger,   DrawableResources.shareMessenger,        "com.facebook.orca")
            ItemType.Whatsapp         -> AppInfo(StringIds.whatsapp,            DrawableResources.shareWhatsapp,         "com.whatsapp")
            ItemType.Tiktok           -> AppInfo(StringIds.tiktok,              DrawableResources.shareTiktok,           "com.zhiliaoapp.musically")
            else                      -> return null
        }
        // Only an installed target app yields an item; for example, on a device without the
        // WhatsApp package, Whatsapp is skipped and the sheet simply has one entry fewer.
        return if (isPackageInstalled(context, app.pkg)) {
            ActionItem(type, context.getString(app.titleRes), app.icon, app.pkg)
        } else null
    }

    // ===========================================================================
    // PUBLIC FACTORY METHODS
    // ===========================================================================

    fun getProfileItems(context: Context): List<ItemScope> = listOf(
        ItemScope(AppType.Username,      DrawableResources.settingsName,         context.getString(StringIds.editName),           "Settings Screen - Edit Name Cell Tapped"),
        ItemScope(AppType.Gender,        DrawableResources.settingsGender,       context.getString(StringIds.gender),             "Settings - Gender"),
        ItemScope(AppType.Age,           DrawableResources.settingsAge,          context.getString(StringIds.age),                "Settings - Age"),
        ItemScope(AppType.Relationship,  DrawableResources.settingsRelationship, context.getString(StringIds.relationshipStatus), "Settings - Relationship Status"),
        ItemScope(AppType.Beliefs,       DrawableResources.settingsBeliefs,      context.getString(StringIds.beliefs),            "Settings - Beliefs")
    )

    /**
     * Every entry passes hasFollowedEnabled = false; the order here is the display order:
     * Instagram, TikTok, Facebook, Pinterest, Twitter.
     */
    fun getFollowItems(context: Context): List<ItemScope> {
        return listOf(
            ItemScope(AppType.Instagram,  DrawableResources.followInstagram, context.getString(StringIds.instagram), "Follow - Instagram",  hasFollowedEnabled = false),
            ItemScope(AppType.TikTok,     DrawableResources.followTiktok,    context.getString(StringIds.tiktok),    "Follow - TikTok",     hasFollowedEnabled = false),
            ItemScope(AppType.Facebook,   DrawableResources.followFacebook,  context.getString(StringIds.facebook),  "Follow - Facebook",   hasFollowedEnabled = false),
            ItemScope(AppType.Pinterest,  DrawableResources.followPinterest, context.getString(StringIds.pinterest), "Follow - Pinterest",  hasFollowedEnabled = false),
            ItemScope(AppType.Twitter,    DrawableResources.followTwitter,   context.getString(StringIds.twitter),   "Follow - Twitter",    hasFollowedEnabled = false)
        )
    }

    /**
     * Yields one or two entries: Feedback comes first and only for premium users, and the FAQ
     * entry is always present.
     */
    fun getHelpItems(context: Context): List<ItemScope> {
        val items = mutableListOf<ItemScope>()
        if (SettingsManager.isPremium()) {
            items.add(ItemScope(AppType.Feedback, DrawableResources.settingsFeedback, context.getString(StringIds.feedback), "Settings - Email", false))
        }
        items.add(ItemScope(AppType.Help, DrawableResources.settingsHelp, context.getString(StringIds.faq), "Settings - FAQ", false))
        return items
    }

    /**
     * Chooses at most one entry: Account when logged in, otherwise Login when premium or
     * isLoginAvailable() holds, otherwise an empty list that hides the row.
     */
    fun getAccountItems(context: Context): List<ItemScope> {
        // Runs before isLoggedIn is read, so any change it makes to the session state is already
        // seen by the branch below.
        SupabaseSessionManager.expireStaleLogin()
        return if (AuthManager.isLoggedIn()) {
            // Normalises casing whatever the resource holds, e.g. "ACCOUNT" becomes "account" and
            // then "Account"; both steps use locale-invariant case mapping.
            val accountLabel = context.getString(StringIds.account)
                .lowercase()
                .replaceFirstChar { it.uppercase() }
            listOf(ItemScope(AppType.Account, DrawableResources.settingsAccount, accountLabel, "Settings Screen - Account Cell Tapped"))
        } else if (SettingsManager.isPremium() || isLoginAvailable()) {
            listOf(ItemScope(AppType.Login, DrawableResources.settingsAccount, context.getString(StringIds.login), "Settings Screen - Login Cell Tapped"))
        } else {
            emptyList()
        }
    }

    /**
     * Builds the list in order: content preferences, muted words and language, then Mode when the
     * check passes, then Sounds last.
     */
    fun getPreferenceItems(context: Context): List<ItemScope> {
        val items = mutableListOf<ItemScope>()

        items.addAll(listOf(
            ItemScope(AppType.ContentPreferences, DrawableResources.settingsContentPreferences, context.getString(StringIds.contentPreferences), "Settings - Content Preferences"),
            ItemScope(AppType.Mute,               DrawableResources.settingsMute,               context.getString(StringIds.mutedWords),         "Settings - Muted words"),
            ItemScope(AppType.Language,           DrawableResources.settingsLanguage,           context.getString(StringIds.language),           "Settings - Language")
        ))

        // The left side is a fixed string that is in the list, so the condition holds and Mode is
        // always added between Language and Sounds.
        if ("motivation" in listOf("motivation", "iam")) {
            items.add(ItemScope(AppType.Mode, DrawableResources.settingsMode, context.getString(StringIds.mode), "Settings Screen - Mode Cell Tapped"))
        }
        items.add(ItemScope(AppType.Sounds, DrawableResources.settingsSounds, context.getString(StringIds.soundsButton),"Settings - Sounds Button Tapped"))
        return items
    }

    /**
     * The title is a literal rather than a resource, so it is not translated, and hasRightArrow =
     * false removes the arrow.
     */
    fun getSlackItems(context: Context): List<ItemScope> = listOf(
        ItemScope(AppType.Slack, DrawableResources.slack, "Slack", "MonkeyTaps - Slack", hasFollowedEnabled = false, hasRightArrow = false)
    )

    /**
     * Returns three fixed rows in display order: privacy policy, terms, then open source licenses.
     */
    fun getPrivacyItems(context: Context): List<ItemScope> = listOf(
        ItemScope(AppType.Privacy,              DrawableResources.settingsPrivacy,  context.getString(StringIds.privacyPolicy),      "Settings - Privacy Policy Touched", false),
        ItemScope(AppType.Terms,                DrawableResources.settingsTerms,    context.getString(StringIds.terms),              "Settings - Terms Touched",          false),
        ItemScope(AppType.OpenSourceLicenses,   DrawableResources.settingsLicenses, context.getString(StringIds.openSourceLicenses), "",                                  false)
    )

    /**
     * A single row, shown regardless of premium state here; callers decide whether to include the
     * section.
     */
    fun getSubscriptionItems(context: Context): List<ItemScope> = listOf(
        ItemScope(AppType.ManageSubscription, DrawableResources.settingsSubscription, context.getString(StringIds.managePremium), "Settings - Manage Premium")
    )

    // ═══════════════════════════════════════════════════════════════════════════
    // CONTENT ITEMS (iam, bible, etc.)
    // ═══════════════════════════════════════════════════════════════════════════

    fun getContentItems(context: Context): List<ItemScope> {
        // Five fixed entries in display order; all share the same fourth argument and set
        // hasFollowedEnabled and hasRightArrow to false.
        val items = ArrayList<ItemScope>()

        items.add(ItemScope(
            AppType.Iam,
            DrawableResources.contentIam,
            context.getString(StringIds.iam),
            "MonkeyTaps View",
            hasFollowedEnabled = false,
            hasRightArrow = false
        ))

        // Same shape as the entry above; only the AppType, icon and title differ.
        items.add(ItemScope(
            AppType.Vocabulary,
            DrawableResources.contentVocabulary,
            context.getString(StringIds.vocabulary),
            "MonkeyTaps View",
            hasFollowedEnabled = false,
            hasRightArrow = false
        ))

        // Same shape again; the AppType distinguishes the entries, since they share the fourth
        // argument.
        items.add(ItemScope(
            AppType.Bible,
            DrawableResources.contentBible,
            context.getString(StringIds.bible),
            "MonkeyTaps View",
            hasFollowedEnabled = false,
            hasRightArrow = false
        ))

        // Same shape as the surrounding content entries.
        items.add(ItemScope(
            AppType.Facts,
            DrawableResources.contentFacts,
            context.getString(StringIds.facts),
            "MonkeyTaps View",
            hasFollowedEnabled = false,
            hasRightArrow = false
        ))

        // Last content entry; the list is returned in insertion order.
        items.add(ItemScope(
            AppType.Moodlight,
            DrawableResources.contentMoodlight,
            context.getString(StringIds.moodlight),
            "MonkeyTaps View",
            hasFollowedEnabled = false,
            hasRightArrow = false
        ))

        return items
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // BACKGROUND OPTIONS
    // ═══════════════════════════════════════════════════════════════════════════

    fun getBackgroundOptions(
        context: Context,
        backgroundType: BackgroundType,
        isPinned: Boolean,
        showTonesOption: Boolean
    ): List<ActionItem> {
        // Determine if video or image
        var saveLabel = context.getString(StringIds.saveImage)
        // Image is the default; only BackgroundType.video switches both label and type, so any
        // other background type saves as an image.
        var saveType = ItemType.SaveImage

        if (backgroundType == BackgroundType.video) {
            saveLabel = context.getString(StringIds.saveVideo)
            saveType = ItemType.SaveVideo
        }

        // Always nine entries in this fixed order; only the watermark and pin rows vary, in title
        // and icon, not in count or position.
        return listOf(
            // - Save Image / Save Video
            ActionItem(
                type = saveType,
                title = saveLabel,
                icon = DrawableResources.actionSave
            ),

            // - Add to Collection
            ActionItem(
                type = ItemType.AddCollection,
                title = context.getString(StringIds.addCollection),
                icon = DrawableResources.actionAddCollection
            ),

            // - Copy Text
            ActionItem(
                type = ItemType.CopyText,
                title = context.getString(StringIds.copyText),
                icon = DrawableResources.actionCopyText
            ),

            // - Watermark (dynamic: Remove/Add)
            createWatermarkItem(context),

            // - Pin Widget (dynamic: Add/Added)
            createPinWidgetItem(context, isPinned),

            // - Dislike
            ActionItem(
                type = ItemType.Dislike,
                title = context.getString(StringIds.dislike),
                icon = DrawableResources.actionDislike
            ),

            // - Sound
            ActionItem(
                type = ItemType.Sound,
                title = context.getString(StringIds.sound),
                icon = DrawableResources.actionSound
            ),

            // - Report
            ActionItem(
                type = ItemType.Report,
                title = context.getString(StringIds.report),
                icon = DrawableResources.actionReport
            ),

            // - Background
            ActionItem(
                type = ItemType.Background,
                title = context.getString(StringIds.background),
                icon = DrawableResources.actionBackground
            )
        )
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // SHARE OPTIONS
    // ═══════════════════════════════════════════════════════════════════════════

    fun getLimitedShareOptions(
        context: Context,
        theme: Theme? = null
    ): List<ActionItem> {
        // Without a theme, or with no background type on it, image is assumed, which picks image
        // rather than video share types.
        val backgroundType = theme?.backgroundTheme?.type ?: BackgroundType.image
        // getShareOptions already ends with its own More entry, which the filter below removes
        // before the three-item cut.
        val allOptions = getShareOptions(context, backgroundType)

        // Filter out "More" from sources
        return allOptions
            .filter { it.type != ItemType.More }
            .take(3) + ActionItem(
            type = ItemType.More,
            title = context.getString(StringIds.more),
            icon = DrawableResources.more
        )
    }

    fun getShareOptions(
        context: Context,
        backgroundType: BackgroundType
    ): List<ActionItem> {

        // The raw country is passed through ContentRepository.resolveRegion before the lookup, so
        // the repository receives its own region form rather than the ISO code itself.
        val countryCode = getCountryCode()

        // Use repository for base items
        val itemTypes = ContentRepository.getItemTypes(
            flavor = "motivation",
            countryCode = ContentRepository.resolveRegion(countryCode),
            isVideo = backgroundType == BackgroundType.video
        )

        // Package of the messaging app, looked up only when Messages is offered
        val messagesPackage = if (itemTypes.contains(ItemType.Messages)) {
            // The lookup runs only when Messages is among the types, so devices whose region omits
            // it skip querying for the SMS app.
            ShareManager.getSmsSharePackage(context)
        } else null

        // Create items from types
        val items = itemTypes.mapNotNull { type ->
            createShareItem(context, type, messagesPackage)
        }

        // More is always appended last, so even with no installed target apps the list holds one
        // entry; for example, types [Whatsapp, Instagram] with only WhatsApp installed give
        // [Whatsapp, More].
        return items + ActionItem(
            type = ItemType.More,
            title = context.getString(StringIds.more),
            icon = DrawableResources.share
        )
    }

    /**
     * A shorter sheet than getBackgroundOptions: the same save entry plus the watermark toggle,
     * always two items.
     */
    fun getSaveOptions(
        context: Context,
        backgroundType: BackgroundType
    ): List<ActionItem> {
        // Same image or video choice as in getBackgroundOptions, so both sheets stay consistent
        // for one background.
        var label = context.getString(StringIds.saveImage)
        var type = ItemType.SaveImage

        // Only a video background changes the defaults set above.
        if (backgroundType == BackgroundType.video) {
            label = context.getString(StringIds.saveVideo)
            type = ItemType.SaveVideo
        }

        // The save entry comes first and the watermark toggle second, whose label depends on
        // premium and current watermark state.
        return listOf(
            ActionItem(
                type = type,
                title = label,
                icon = DrawableResources.actionSave
            ),
            createWatermarkItem(context)
        )
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // OTHER ITEMS
    // ═══════════════════════════════════════════════════════════════════════════



    fun getShareAppItems(context: Context): List<ItemScope> = listOf(
        ItemScope(AppType.ShareApp,     DrawableResources.settingsShareApp,   context.getString(StringIds.shareApp, context.getString(StringIds.appName)), "Settings - Share this app", false),
        ItemScope(AppType.MonkeyTaps,   DrawableResources.settingsMonkeyTaps, context.getString(StringIds.monkeyTaps), "Settings - MonkeyTaps"),
        ItemScope(AppType.Review,       DrawableResources.settingsReview,     context.getString(StringIds.review), "Settings - Review", false)
    )

    // Login is offered to users who have logged in before, while the
    // ExistingAccountLogin feature flag is enabled.
    fun isLoginAvailable(): Boolean =
        SupabaseSessionManager.loginStatus != LoginState.NEVER_LOGGED &&
                FeatureFlags.isEnabled(FeatureFlag.ExistingAccountLogin)

    /**
     * The actions of the share screen: those of getBackgroundOptions, without add to collection
     * once the quote is in a collection.
     */
    fun shareActions(
        context: Context,
        backgroundType: BackgroundType,
        isPinned: Boolean,
        isInCollection: Boolean
    ): List<ActionItem> =
        getBackgroundOptions(context, backgroundType, isPinned, false)
            .filterNot { isInCollection && it.type == ItemType.AddCollection }
}
