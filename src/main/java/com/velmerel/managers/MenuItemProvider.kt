/*
 * Builds the fixed menus of a settings screen and of the share and media action sheets, and
 * returns a fresh list on every call from string resources, drawables and a few runtime checks.
 * Settings groups come back as ScreenSection lists in display order, and action sheets come back
 * as ActionItem lists. The runtime inputs are the premium and watermark flags from
 * SettingsManager, the login state from AuthRepository, the media type passed in, and which share
 * apps are installed. The share path feeds getShareTargets through an installed-first sort, and
 * getVisibleShareActions cuts that sorted list down to a short row ending in More.
 */
package com.velmerel.managers

import android.content.Context
import app.auth2.AuthRepository
import app.auth4.SupabaseSessionManager
import app.common.util.checkPackageInstalled as isPackageInstalled
import app.content.ActionItem
import app.content.ContextMenuAction
import app.content.ContextMenuAction as ItemType
import app.content.MediaType2 as MediaType
import app.content.ScreenSection
import app.resources.AppDrawables
import app.resources.R
import com.velmerel.model.Theme
import java.util.Locale

/**
 * Stateless singleton with no fields, so no call depends on the result of an earlier one, and each
 * method reads resources and flags at the moment it is called.
 */
object MenuItemProvider {

    /**
     * Builds the watermark toggle entry shared by getMediaActions and getSaveActions. The entry
     * offers the opposite of the current state: a premium user with the watermark off sees
     * add_watermark with the removed-watermark icon, and everyone else sees remove_watermark with
     * the normal icon.
     */
    private fun createWatermarkItem(context: Context): ActionItem {
        // Both conditions must hold, so a non-premium user always lands in the else branch
        // whatever the watermark setting. For example, isPremium false with the watermark off
        // still yields the remove_watermark entry.
        val isPurchased = SettingsManager.isPremium() && !SettingsManager.isWatermarkEnabled()
        return if (isPurchased) {
            ActionItem(ContextMenuAction.Watermark, context.getString(R.string.add_watermark), AppDrawables.watermarkRemovedIcon)
        } else {
            ActionItem(ContextMenuAction.Watermark, context.getString(R.string.remove_watermark), AppDrawables.watermarkIcon)
        }
    }

    /**
     * Returns the three general app entries in a fixed order: share, about, review. The share and
     * review entries pass an extra positional false to ScreenSection, while the about entry omits
     * that argument.
     */
    fun getAppItems(context: Context): List<ScreenSection> {
        val list = listOf(
            ScreenSection(
                type = ItemType.ShareApp,
                position = AppDrawables.shareAppIcon,
                section = context.getString(R.string.share_this_with_a, context.getString(R.string.friend)),
                analyticsEvent = "Settings - Share this app",
                false
            ),
            ScreenSection(
                type = ItemType.MonkeyTaps,
                position = AppDrawables.aboutIcon,
                section = context.getString(R.string.about_us),
                analyticsEvent = "Settings - AcmeSoft"
            ),
            ScreenSection(
                type = ItemType.Review,
                position = AppDrawables.reviewIcon,
                section = context.getString(R.string.rate_us),
                analyticsEvent = "Settings - Review",
                false
            )
        )
        return list
    }

    /**
     * Single-entry group for subscription management, built the same way whether or not the user
     * is premium.
     */
    fun getSubscriptionItems(context: Context): List<ScreenSection> {
        return listOf(
            ScreenSection(
                type = ItemType.ManageSubscription,
                position = AppDrawables.manageSubscriptionIcon,
                section = context.getString(R.string.manage_premium),
                analyticsEvent = "Settings - Manage Premium"
            )
        )
    }

    /**
     * Builds the preference group in a mutable list so that entries can be appended after the five
     * fixed ones. The final order is content preferences, gender, muted words, username, language,
     * then mode, then sounds.
     */
    fun getPreferenceItems(context: Context): List<ScreenSection> {
        val list = mutableListOf(
            ScreenSection(
                type = ItemType.ContentPreferences,
                position = AppDrawables.contentPreferencesIcon,
                section = context.getString(R.string.content_preferences),
                analyticsEvent = "Settings - Content Preferences"
            ),
            ScreenSection(
                type = ItemType.Gender,
                position = AppDrawables.genderIcon,
                section = context.getString(R.string.your_gender),
                analyticsEvent = "Settings - Gender"
            ),
            ScreenSection(
                type = ItemType.Mute,
                position = AppDrawables.mutedWordsIcon,
                section = context.getString(R.string.muted_words),
                analyticsEvent = "Settings - Muted words"
            ),
            ScreenSection(
                type = ItemType.Username,
                position = AppDrawables.usernameIcon,
                section = context.getString(R.string.username),
                analyticsEvent = "Settings Screen - Edit Name Cell Tapped"
            ),
            ScreenSection(
                type = ItemType.Language,
                position = AppDrawables.languageIcon,
                section = context.getString(R.string.language),
                analyticsEvent = "Settings - Language"
            )
        )

        // The condition checks a literal against a list that contains it, so the Mode entry is
        // appended on every call and always sits between Language and Sounds.
        if (listOf("motivation", "iam").contains("motivation")) {
            list.add(
                ScreenSection(
                    type = ItemType.Mode,
                    position = AppDrawables.modeIcon,
                    section = context.getString(R.string.mode),
                    analyticsEvent = "Settings Screen - Mode Cell Tapped"
                )
            )
        }

        list.add(
            ScreenSection(
                type = ItemType.Sounds,
                position = AppDrawables.soundsIcon,
                section = context.getString(R.string.sounds),
                analyticsEvent = "Settings - Sounds Button Tapped"
            )
        )
        // Returns a read-only copy, so callers cannot add to the working list through the result.
        return list.toList()
    }

    /**
     * Returns exactly one entry: Account when logged in, otherwise Login. Both use the same
     * account icon, so only the type, title and analytics event differ.
     */
    fun getAccountItems(context: Context): List<ScreenSection> {
        // Called first so that the login check below reads whatever session state this call leaves
        // behind. Swapping the two calls would let the check run before it.
        SupabaseSessionManager.expireStaleLogin()
        return if (AuthRepository.isLoggedIn()) {
            listOf(
                ScreenSection(
                    type = ItemType.Account,
                    position = AppDrawables.accountIcon,
                    section = context.getString(R.string.account).lowercase().replaceFirstChar {
                        it.uppercase(Locale.ROOT)
                    },
                    analyticsEvent = "Settings Screen - Account Cell Tapped"
                )
            )
        } else {
            listOf(
                ScreenSection(
                    type = ItemType.Login,
                    position = AppDrawables.accountIcon,
                    section = context.getString(R.string.login),
                    analyticsEvent = "Settings Screen - Login Cell Tapped"
                )
            )
        }
    }

    /**
     * Premium users get two entries, Feedback then Help, and everyone else gets Help only. Help is
     * built with identical arguments in both branches and is always the last entry.
     */
    fun getSupportItems(context: Context): List<ScreenSection> {
        return if (SettingsManager.isPremium()) {
            listOf(
                ScreenSection(
                    type = ItemType.Feedback,
                    position = AppDrawables.feedbackIcon,
                    section = context.getString(R.string.feedback),
                    analyticsEvent = "Settings - Email",
                    false
                ),
                ScreenSection(
                    type = ItemType.Help,
                    position = AppDrawables.helpIcon,
                    section =  context.getString(R.string.need_help),
                    analyticsEvent = "Settings - FAQ",
                    false
                )
            )
        } else {
            listOf(
                ScreenSection(
                    type = ItemType.Help,
                    position = AppDrawables.helpIcon,
                    section =  context.getString(R.string.need_help),
                    analyticsEvent = "Settings - FAQ",
                    false
                )
            )
        }
    }

    /**
     * Fixed pair of legal entries, privacy policy before terms, each passing the same extra false
     * argument.
     */
    fun getLegalItems(context: Context): List<ScreenSection> {
        return listOf(
            ScreenSection(
                type = ItemType.Privacy,
                position = AppDrawables.privacyIcon,
                section = context.getString(R.string.privacy_policy),
                analyticsEvent = "Settings - Privacy Policy Touched",
                false
            ),
            ScreenSection(
                type = ItemType.Terms,
                position = AppDrawables.termsIcon,
                section =  context.getString(R.string.terms_conditions),
                analyticsEvent = "Settings - Terms Touched",
                false
            )
        )
    }

    /**
     * Single entry whose title is a literal string rather than a string resource, so it does not
     * follow the app language. It passes two extra false arguments.
     */
    fun getSlackItems(context: Context): List<ScreenSection> {
        return listOf(
            ScreenSection(
                type = ItemType.Slack,
                position = AppDrawables.slackIcon,
                section = "Slack",
                analyticsEvent = "AcmeSoft - Slack",
                false,
                false
            )
        )
    }

    /**
     * Five follow entries in a fixed order, each with a resource title and a Follow-prefixed
     * analytics event.
     */
    fun getFollowItems(context: Context): List<ScreenSection> {
        return listOf(
            ScreenSection(
                type = ItemType.Instagram,
                position = AppDrawables.instagramFollowIcon,
                section = context.getString(R.string.instagram),
                analyticsEvent = "Follow - Instagram",
                false
            ),
            ScreenSection(
                type = ItemType.TikTok,
                position = AppDrawables.tiktokFollowIcon,
                section = context.getString(R.string.tiktok),
                analyticsEvent = "Follow - TikTok",
                false
            ),
            ScreenSection(
                type = ItemType.Facebook,
                position = AppDrawables.facebookFollowIcon,
                section = context.getString(R.string.facebook),
                analyticsEvent = "Follow - Facebook",
                false
            ),
            ScreenSection(
                type = ItemType.Pinterest,
                position = AppDrawables.pinterestFollowIcon,
                section = context.getString(R.string.pinterest),
                analyticsEvent = "Follow - Pinterest",
                false
            ),
            ScreenSection(
                type = ItemType.Twitter,
                position = AppDrawables.twitterFollowIcon,
                section = context.getString(R.string.twitter),
                analyticsEvent = "Follow - Twitter",
                false
            )
        )
    }

    /**
     * Builds six entries by appending them one at a time to an ArrayList. All six share one
     * analytics event string, so the event alone does not tell which entry was chosen.
     */
    fun getOtherAppsItems(context: Context): List<ScreenSection> {
        val list = ArrayList<ScreenSection>()
        list.add(
            ScreenSection(
                type = ItemType.Iam,
                position = AppDrawables.iamIcon,
                section = context.getString(R.string.i_am),
                analyticsEvent = "AcmeSoft View",
                false,
                false
            )
        )
        list.add(
            ScreenSection(
                type = ItemType.Vocabulary,
                position = AppDrawables.vocabularyIcon,
                section = context.getString(R.string.vocabulary),
                analyticsEvent = "AcmeSoft View",
                false,
                false
            )
        )
        list.add(
            ScreenSection(
                type = ItemType.Bible,
                position = AppDrawables.bibleIcon,
                section = context.getString(R.string.bible),
                analyticsEvent = "AcmeSoft View",
                false,
                false
            )
        )
        list.add(
            ScreenSection(
                type = ItemType.Facts,
                position = AppDrawables.factsIcon,
                section = context.getString(R.string.facts),
                analyticsEvent = "AcmeSoft View",
                false,
                false
            )
        )
        list.add(
            ScreenSection(
                type = ItemType.Moodlight,
                position = AppDrawables.moodlightIcon,
                section = context.getString(R.string.moodlight),
                analyticsEvent = "AcmeSoft View",
                false,
                false
            )
        )
        list.add(
            ScreenSection(
                type = ItemType.LovingKindness,
                position = AppDrawables.lovingKindnessIcon,
                section = context.getString(R.string.loving_kindness),
                analyticsEvent = "AcmeSoft View",
                false,
                false
            )
        )
        return list
    }

    /**
     * Builds every share target, then reorders them so installed apps come first. Before sorting,
     * the order is four entries, a reels entry for video only, three more entries, and More last,
     * so an image yields eight items and a video nine. Every entry except More carries a package
     * name for the sort below to check.
     */
    fun getShareTargets(context: Context, backgroundType: MediaType): List<ActionItem> {
        val list = mutableListOf(
            ActionItem(
                type = ContextMenuAction.Instagram,
                title = context.getString(R.string.instagram),
                icon = AppDrawables.instagramShareIcon,
                packageName = "com.instagram.android"
            ),
            ActionItem(
                type = ContextMenuAction.InstagramStories,
                title = context.getString(R.string.instagram_stories),
                icon = AppDrawables.instagramStoriesIcon,
                packageName = "com.instagram.android"
            ),
            ActionItem(
                type = ContextMenuAction.Facebook,
                title = context.getString(R.string.facebook),
                icon = AppDrawables.facebookShareIcon,
                packageName = "com.facebook.katana"
            ),
            ActionItem(
                type = ContextMenuAction.FacebookStories,
                title = context.getString(R.string.facebook_stories),
                icon = AppDrawables.facebookStoriesIcon,
                packageName = "com.facebook.katana"
            )
        )
        // Reels is offered only for video backgrounds. It is inserted right after the stories
        // entries, so it sits next to the other entries with the same package.
        if (backgroundType == MediaType.video) {
            list.add(
                ActionItem(
                    type = ContextMenuAction.FacebookReels,
                    title = context.getString(R.string.facebook_reels),
                    icon = AppDrawables.facebookReelsIcon,
                    packageName = "com.facebook.katana"
                )
            )
        }
        // These targets are appended after the optional reels entry, so More ends the unsorted
        // list.
        list.addAll(listOf(
            ActionItem(
                type = ContextMenuAction.Whatsapp,
                title = context.getString(R.string.whatsapp),
                icon = AppDrawables.whatsappIcon,
                packageName = "com.whatsapp"
            ),
            ActionItem(
                type = ContextMenuAction.Tiktok,
                title = context.getString(R.string.tiktok),
                icon = AppDrawables.tiktokShareIcon,
                packageName = "com.zhiliaoapp.musically"
            ),
            ActionItem(
                type = ContextMenuAction.Twitter,
                title = context.getString(R.string.twitter),
                icon = AppDrawables.twitterShareIcon,
                packageName = "com.twitter.android"
            ),
            ActionItem(
                type = ContextMenuAction.More,
                title = context.getString(R.string.more),
                icon = AppDrawables.moreListIcon
            )
        ))
        // sortedWith is a stable sort, so entries with the same installed state keep their listing
        // order. For example, if only the third and seventh targets are installed, they move to
        // the front in that order and the rest follow as listed.
        return list.toList().sortedWith(InstalledFirstComparator(context))
    }

    /**
     * Orders items only by whether their package is installed, installed first. Equal flags
     * compare as 0, so the stable sort keeps such items in their original order.
     */
    private class InstalledFirstComparator(private val context: Context) : Comparator<ActionItem> {
        override fun compare(o1: ActionItem, o2: ActionItem): Int {
            // A null package name, as on More, is mapped to a string before the lookup, so every
            // item goes through the same check.
            val secondPackage = o2.packageName ?: ""
            // The installed check runs for both items on every comparison and nothing is cached,
            // so one sort repeats the lookup several times per package.
            val secondInstalled = context.isPackageInstalled(secondPackage)

            val firstPackage = o1.packageName ?: ""
            val firstInstalled = context.isPackageInstalled(firstPackage)

            // The arguments are swapped so that installed items sort first. Boolean false orders
            // below true, so an installed o1 against a not-installed o2 gives compareValues(false,
            // true) = -1, and o1 comes first.
            return compareValues(secondInstalled, firstInstalled)
        }
    }

    /**
     * Returns eight media actions in a fixed order. Only the first entry varies: it becomes save
     * video, with the same icon, when the background is video. The fourth entry is the watermark
     * toggle from createWatermarkItem.
     */
    fun getMediaActions(context: Context, backgroundType: MediaType): List<ActionItem> {
        var title = context.getString(R.string.save_image)
        var type = ContextMenuAction.SaveImage
        // Based on background type
        if (backgroundType == MediaType.video) {
            title = context.getString(R.string.save_video)
            type = ContextMenuAction.SaveVideo
        }

        return listOf(
            ActionItem(type, title, AppDrawables.saveImageIcon),
            ActionItem(ContextMenuAction.AddCollection, context.getString(R.string.add_to_collection), AppDrawables.addCollectionIcon),
            ActionItem(ContextMenuAction.CopyText, context.getString(R.string.copy_text), AppDrawables.copyTextIcon),
            createWatermarkItem(context),
            ActionItem(ContextMenuAction.Dislike, context.getString(R.string.dislike), AppDrawables.dislikeIcon),
            ActionItem(ContextMenuAction.Sound, context.getString(R.string.sound_question_mark), AppDrawables.soundIcon),
            ActionItem(ContextMenuAction.Report, context.getString(R.string.report), AppDrawables.reportIcon),
            ActionItem(ContextMenuAction.Background, context.getString(R.string.wallpaper), AppDrawables.backgroundIcon)
        )
    }

    /**
     * Short form of getMediaActions: the same save entry, chosen the same way, followed by the
     * watermark toggle, for two entries in all.
     */
    fun getSaveActions(context: Context, backgroundType: MediaType): List<ActionItem> {
        var title = context.getString(R.string.save_image)
        var type = ContextMenuAction.SaveImage
        // Based on background type
        if (backgroundType == MediaType.video) {
            title = context.getString(R.string.save_video)
            type = ContextMenuAction.SaveVideo
        }

        return listOf(
            ActionItem(type, title, AppDrawables.saveImageIcon),
            createWatermarkItem(context)
        )
    }

    /**
     * Produces the compact share row: up to three targets taken from the installed-first order,
     * plus a More entry.
     */
    fun getVisibleShareActions(context: Context, theme: Theme? = null): List<ActionItem> {
        // Falls back to image whenever the safe-call chain yields null, including a null theme.
        // That fallback also drops the video-only reels target.
        val backgroundType = theme?.backgroundTheme?.type ?: MediaType.image
        val allTargets = getShareTargets(context, backgroundType)
        // At most three share targets, followed by a More entry
        val visibleTargets = allTargets.filterNot { it.type == ContextMenuAction.More }.take(3)
        // A new More entry is built here instead of reusing the removed one, because this row uses
        // moreIcon rather than the moreListIcon of the full list.
        val moreAction = ActionItem(
            type = ContextMenuAction.More,
            title = context.getString(R.string.more),
            icon = AppDrawables.moreIcon
        )
        // Always four items, three targets followed by More, since an image gives seven non-More
        // targets and a video gives eight.
        return visibleTargets + moreAction
    }
}
