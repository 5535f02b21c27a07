/*
 * Routes taps on the Settings hub to screens, share and link helpers, the review flow and a
 * feedback email, and turns a themes-picker result into a saved wallpaper. Callers check isListed
 * to decide which sections to show, then call openSection for each tap. The Themes and Wallpapers
 * cases launch ThemesActivity through launchers that the caller owns, while plain screens open
 * with startActivityHorizontal. applyThemeWallpaper reads a "theme" extra from a result Intent,
 * saves a Wallpaper config through WallpaperHelper and then opens WallpaperActivity. The object
 * holds only the fixed visibleSections set; any other state lives in the managers it calls.
 */
package app.settings2

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope
import keys.HostActivity
import app.res.StringIds
import app.menu.AppType
import model.SocialNetwork
import theme.ThemeSelection
import theme.selectionItems
import app.util.AppInstallChecker
import app.util.CategoryExtrasCodec
import app.util.IntentExtras
import util.LegalUrls
import app.common.util.buildInfo
import app.common.util.isPackageInstalled
import app.util.startActivityHorizontal
import auth.SupabaseSessionStore
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.DialogsManager
import com.velmerel.managers.ExternalLinks
import com.velmerel.managers.FeedManager
import com.velmerel.managers.MenuItemFactory
import com.velmerel.managers.IntentHelper
import com.velmerel.managers.ShareManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SocialShareHelper
import com.velmerel.managers.WallpaperHelper
import com.velmerel.model.Category
import com.velmerel.model.Wallpaper
import app.themes2.ThemesRepository
import com.velmerel.view.menu.more.SkinsActivity
import com.velmerel.view.menu.more.collections.CollectionsActivity
import com.velmerel.view.menu.settings.login.AccountActivity
import com.velmerel.view.menu.settings.login.AccountSupabaseActivity
import com.velmerel.view.menu.settings.login.LoginActivity
import com.velmerel.view.menu.settings.subscription.ManageSubscriptionActivity
import com.velmerel.view.screensaver.ScreenSaverActivity
import com.velmerel.view.stats.StatsActivity
import com.velmerel.view.themes.ThemesActivity
import com.velmerel.view.topics.selector.TopicsSelectorActivity
import com.velmerel.view.wallpaper.WallpaperActivity
import kotlinx.coroutines.launch
import java.util.ArrayList

/**
 * Routing for the Settings hub: resolves each standard section to its
 * destination.
 */
object SettingsNavigator {

    // The standard sections listed on this app.
    private val visibleSections = setOf(
        AppType.IconApp, AppType.Skins, AppType.Topics, AppType.Collections,
        AppType.ManageSubscription, AppType.Login, AppType.Account, AppType.ShareApp,
        AppType.Review, AppType.Feedback, AppType.Instagram, AppType.TikTok,
        AppType.Facebook, AppType.Pinterest, AppType.Twitter, AppType.Privacy,
        AppType.Terms, AppType.Themes, AppType.Wallpapers, AppType.ScreenSaver,
        AppType.Stats,
    )

    /**
     * Each of the 21 listed sections has its own branch in openSection. Any other AppType returns
     * false here and also falls into openSection's empty else branch, so the set and the when
     * branches must change together.
     */
    fun isListed(section: AppType): Boolean = section in visibleSections

    /**
     * Routes a tapped section to its destination. The Themes and Wallpaper
     * pickers launch through the given result launchers; the other sections
     * open their screen or action directly.
     */
    fun openSection(
        activity: HostActivity,
        section: AppType,
        themesLauncher: ActivityResultLauncher<Intent>,
        wallpaperPickerLauncher: ActivityResultLauncher<Intent>,
        onReviewFlowDone: () -> Unit = {},
    ) {
        when (section) {
            AppType.IconApp -> {
                activity.startActivityHorizontal(Intent(activity, com.velmerel.view.menu.more.AppIconActivity::class.java))
            }

            AppType.Skins -> {
                activity.startActivityHorizontal(Intent(activity, SkinsActivity::class.java))
            }

            AppType.Topics -> {
                openTopicsSelector(activity)
            }

            AppType.Collections -> {
                activity.startActivityHorizontal(Intent(activity, CollectionsActivity::class.java))
            }

            AppType.ManageSubscription -> {
                // The Play Store manages the subscription. Without it, the only result is a short
                // toast; the subscription screen is not opened.
                if (isPackageInstalled(activity, "com.android.vending")) {
                    activity.startActivityHorizontal(Intent(activity, ManageSubscriptionActivity::class.java))
                } else {
                    Toast.makeText(
                        activity,
                        activity.getString(StringIds.manageSubscriptionUnavailable),
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            }

            AppType.Login -> {
                // When the user is neither premium nor allowed to log in, the tap does nothing at
                // all, and no analytics event is sent.
                if (SettingsManager.isPremium() || MenuItemFactory.isLoginAvailable()) {
                    AnalyticsManager.trackEvent("Settings Screen - Login Cell Tapped")
                    activity.startActivityHorizontal(Intent(activity, LoginActivity::class.java))
                }
            }

            AppType.Account -> {
                // Supabase account screen when a session exists, AccountActivity otherwise.
                val target = if (SupabaseSessionStore.hasSession()) {
                    AccountSupabaseActivity::class.java
                } else {
                    AccountActivity::class.java
                }
                activity.startActivityHorizontal(Intent(activity, target))
            }

            AppType.ShareApp -> {
                ShareManager.shareApp(activity)
            }

            AppType.Review -> {
                startReviewFlow(activity, onReviewFlowDone)
            }

            AppType.Feedback -> {
                sendFeedbackEmail(activity)
            }

            AppType.Instagram -> {
                SocialShareHelper.shareToSocialNetwork(
                    activity,
                    SocialNetwork.Instagram,
                )
            }

            AppType.TikTok -> {
                SocialShareHelper.shareToSocialNetwork(
                    activity,
                    SocialNetwork.TikTok,
                )
            }

            AppType.Facebook -> {
                SocialShareHelper.shareToSocialNetwork(
                    activity,
                    SocialNetwork.Facebook,
                )
            }

            AppType.Pinterest -> {
                SocialShareHelper.shareToSocialNetwork(
                    activity,
                    SocialNetwork.Pinterest,
                )
            }

            AppType.Twitter -> {
                SocialShareHelper.shareToSocialNetwork(
                    activity,
                    SocialNetwork.Twitter,
                )
            }

            AppType.Privacy -> {
                ExternalLinks.openUrl(
                    activity,
                    LegalUrls.privacyUrl(activity),
                )
            }

            AppType.Terms -> {
                ExternalLinks.openUrl(
                    activity,
                    LegalUrls.termsUrl(activity),
                )
            }

            AppType.Themes -> {
                val intent = Intent(activity, ThemesActivity::class.java)
                // The quote extra is added only when FeedManager returns a non-null current quote;
                // otherwise ThemesActivity starts without it.
                FeedManager.currentQuote()?.let { intent.putExtra("extra_quote", it) }
                // This hands the intent and themesLauncher to AppInstallChecker.launch instead of
                // calling startActivityHorizontal, which ties this launch to the launcher the
                // caller passed in.
                AppInstallChecker.launch(themesLauncher, activity, intent)
            }

            AppType.Wallpapers -> {
                // A saved wallpaper sends the user straight to the wallpaper screen. Without one,
                // ThemesActivity opens with a default Wallpaper() under IntentExtras.WALLPAPER,
                // launched through wallpaperPickerLauncher rather than themesLauncher.
                if (WallpaperHelper.getSavedWallpaper() != null) {
                    activity.startActivityHorizontal(Intent(activity, WallpaperActivity::class.java))
                } else {
                    AnalyticsManager.trackEvent(
                        "Wallpaper Selection Screen - Viewed",
                        mapOf("Origin" to "Profile"),
                    )
                    val intent = Intent(activity, ThemesActivity::class.java)
                    intent.putExtra(IntentExtras.WALLPAPER, Wallpaper())
                    AppInstallChecker.launch(wallpaperPickerLauncher, activity, intent)
                }
            }

            AppType.ScreenSaver -> {
                activity.startActivityHorizontal(Intent(activity, ScreenSaverActivity::class.java))
            }

            AppType.Stats -> {
                val intent = Intent(activity, StatsActivity::class.java)
                    .putExtra(IntentExtras.ORIGIN, "Profile")
                // The "Profile" origin here matches the analytics Origin in the Wallpapers branch
                // and the source passed to saveWallpaperConfig.
                activity.startActivityHorizontal(intent)
            }

            else -> { /* other sections have no destination here */ }
        }
    }

    /** The Review gate with the hub's completion callback. */
    private fun startReviewFlow(activity: HostActivity, onReviewFlowDone: () -> Unit) {
        val rateShown = SettingsManager.isRateDownShown()
        // A null stored value is treated as an empty string, so only a non-empty value counts as a
        // shown new-rate prompt.
        val hasNewRate = (SettingsManager.getNewRateShowed() ?: "").isNotEmpty()
        // Either flag is enough on its own. For example, rateShown false with a stored value of
        // "x" still goes to the store page.
        if (rateShown || hasNewRate) {
            // Already rated: go straight to the store page.
            IntentHelper.rateApp(activity)
            // In this branch the callback runs synchronously, right after rateApp. In the other
            // branch it runs only after requestReview returns inside the coroutine.
            onReviewFlowDone()
        } else {
            // First review: run the full review flow.
            AnalyticsManager.trackEvent("Settings - Review")
            // Tied to the activity's lifecycle. If that lifecycle ends before requestReview
            // finishes, the coroutine is cancelled and onReviewFlowDone may never run.
            activity.lifecycleScope.launch {
                DialogsManager.requestReview(activity)
                onReviewFlowDone()
            }
        }
    }

    private fun openTopicsSelector(activity: HostActivity) {
        // This runs before the slugs are read, so the selector receives the mix as it stands after
        // this call.
        CategoryManager.ensureOwnMixNotEmpty()
        val slugs = CategoryManager.getOwnMixCategories()
        val categories = ArrayList<Category>()
        for (slug in slugs) {
            // Slugs that ContentManager cannot resolve are skipped without notice. For example,
            // three slugs with one unknown produce two categories, so the list can be shorter than
            // the slugs.
            ContentManager.getCategoryBySlug(slug)?.let { categories.add(it) }
        }
        val intent = Intent(activity, TopicsSelectorActivity::class.java)
        // The whole list travels as one extra, encoded with CategoryExtrasCodec.
        intent.putExtra(IntentExtras.EXTRA_CATEGORIES, CategoryExtrasCodec.encode(categories))
        activity.startActivityHorizontal(intent)
    }

    private fun sendFeedbackEmail(activity: HostActivity) {
        AnalyticsManager.trackEvent("Settings - Email")
        // If the two subject strings resolve to "Feedback" and "App", the subject becomes
        // "Feedback App (Android app)".
        val subject = "${activity.getString(StringIds.feedbackSubjectTitle)} ${activity.getString(StringIds.feedbackSubjectApp)} (Android app)"
        val to = activity.getString(StringIds.supportEmail)
        val info = buildInfo()
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            // The subject and the build info pass through Uri.encode before they go into the
            // mailto query. The recipient address is inserted as it is.
            data = Uri.parse(
                "mailto:$to" +
                    "?subject=" + Uri.encode(subject) +
                    "&body=\n\n\n" + Uri.encode(info) + "\n",
            )
        }
        // ACTION_SENDTO is wrapped in a chooser and started with plain startActivity, not
        // startActivityHorizontal.
        activity.startActivity(
            Intent.createChooser(intent, activity.getString(StringIds.sendEmailChooserTitle)),
        )
    }

    /**
     * Themes picker result: sets the picked theme as the wallpaper and opens
     * the wallpaper screen. Absent results are a no-op.
     */
    fun applyThemeWallpaper(activity: HostActivity, data: Intent?) {
        if (data == null) return
        // A missing "theme" extra, or one that is not a ThemeSelection, returns here, before
        // anything is saved or tracked.
        val theme = IntentCompat.getParcelableExtra(
            data,
            "theme",
            ThemeSelection::class.java,
        ) ?: return
        // If there is no default category, the wallpaper gets an empty topics list.
        val defaultCategoryId = ContentManager.getDefaultCategory()?.id
        val ids = theme.selectionItems()
        // Every branch takes the first id from selectionItems and looks up its asset in the
        // ThemesRepository provider from ServiceLocator. An empty selection gives a null preview.
        val preview = when (theme) {
            is ThemeSelection.Single -> ids.firstOrNull()?.let { themeId ->
                (ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository).getThemeAsset(themeId)
            }
            is ThemeSelection.Random, is ThemeSelection.Mix -> ids.firstOrNull()?.let { themeId ->
                (ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository).getThemeAsset(themeId)
            }
        }
        // The topics list is either the single default category id or empty. The picked
        // ThemeSelection itself is stored as wallpapers.
        val wallpaper = Wallpaper(
            wallpapers = theme,
            topics = defaultCategoryId?.let { listOf(it) } ?: emptyList(),
            currentTheme = preview,
        )
        // The config is saved before the toast and before WallpaperActivity starts, so that screen
        // opens after the save call has returned.
        WallpaperHelper.saveWallpaperConfig(wallpaper, "Profile")
        AnalyticsManager.trackEvent("Wallpaper Detail Screen - Set Wallpaper")
        // The string resource id goes straight to Toast.makeText, which resolves the text itself.
        Toast.makeText(
            activity,
            StringIds.wallpaperSetToast,
            Toast.LENGTH_SHORT,
        ).show()
        activity.startActivityHorizontal(Intent(activity, WallpaperActivity::class.java))
    }

}
