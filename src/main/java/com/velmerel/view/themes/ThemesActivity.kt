/*
 * Shows the theme picker as a Compose navigation graph and turns the user's pick into an activity
 * result. onCreate can read an optional quote, widget, practice configuration, wallpaper and
 * screen saver from the launch extras or the saved state, and these fields are passed to the
 * destinations' view-model factories. ThemeNavGraph starts on the themes list, which can open a
 * section screen, a random picker or the playlists screen, and each destination sends its pick to
 * applySelection. applySelection logs the pick. When any of the widget, practice, wallpaper or
 * screen-saver fields is set, it returns the selection to the caller in a "theme" extra; otherwise
 * it saves the selection through ThemeManager and refreshes the feed language before finishing.
 */
package com.velmerel.view.themes

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.core.os.BundleCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.base.BaseActivity
import category.themes.CategoryThemesScreen
import category.CategoryThemesViewModel
import category.CategoryThemesViewModelFactory
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.FeedManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ThemeManager
import com.velmerel.model.PracticeConfiguration
import com.velmerel.model.ScreenSaver
import com.velmerel.model.UserQuote
import com.velmerel.model.Wallpaper
import com.velmerel.model.Widget
import app.navigation.RandomThemePickerScreen
import app.navigation.ThemePlaylistScreen
import app.navigation.ThemeSectionScreen
import app.navigation.ThemesScreen
import theme.playlist.PlaylistViewModelFactory
import theme.playlist.ThemePlaylistViewModel
import theme.playlist.ThemePlaylistScreen as ThemePlaylistsScreen
import themes.random.RandomThemesScreen
import themes.random.RandomThemesViewModel
import app.themes2.ThemesRepository
import theme.ThemeSelection
import app.themes.ThemesViewModel
import app.themes.ThemesViewModelFactory
import app.themes.ThemesScreen as ThemesScreenContent
import app.theme.AppTheme
import app.common.util.IntentKeys
import app.common.util.finishWithDefaultAnimation
import utils.orElse
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Hosts the picker; the nullable fields below decide both the analytics context and whether a
 * selection is handed back to the caller or applied across the app.
 */
class ThemesActivity : BaseActivity() {

    companion object

    /**
     * These are set only in onCreate and written back in onSaveInstanceState; a null field means
     * that input was absent.
     */
    private var widget: Widget? = null
    private var quote: UserQuote? = null
    private var practiceConfiguration: PracticeConfiguration? = null
    private var wallpaper: Wallpaper? = null
    private var screenSaver: ScreenSaver? = null

    // Transitions used by the secondary destinations
    private val enterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
        slideInHorizontally(initialOffsetX = { it })
    }

    /**
     * The offset lambdas receive the full width, so exit slides the screen out past the right edge
     * and the enter transition brings it in from the right. Secondary routes use enter for both
     * enter and pop-enter and this one for pop-exit, and leave the forward exit to NavHost's
     * default.
     */
    private val exitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
        slideOutHorizontally(targetOffsetX = { it })
    }
    // -------------------------------------------------------------------------
    // Analytics
    // -------------------------------------------------------------------------
    private fun trackThemeSelection(themeSelection: ThemeSelection, origin: String) {
        // The cast needs a ThemesRepository provider to be registered; if the map has no entry,
        // the null value cannot be cast and the call fails before anything is logged.
        val themesRepository = ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository

        // The first match wins, so a practice configuration outranks a widget and a widget
        // outranks a wallpaper. A screen saver has no case of its own, but onCreate always pairs
        // it with a wallpaper, so it reports Wallpaper.
        val context = when {
            practiceConfiguration != null -> ThemeContext.Practice
            widget != null -> ThemeContext.Widget
            wallpaper != null -> ThemeContext.Wallpaper
            else -> ThemeContext.App
        }

        // Extra keys depend on the kind of selection: Random adds "Random Selection", Mix adds
        // "theme_mix" with the playlist id, and Single adds nothing beyond "Origin".
        val params = mutableMapOf<String, Any?>("Origin" to origin)

        when (themeSelection) {
            is ThemeSelection.Random -> params["Random Selection"] = themeSelection.selection
            is ThemeSelection.Mix -> params["theme_mix"] = themeSelection.playlistId
            is ThemeSelection.Single -> {}
        }

        // Single and Mix look their id up in the repository and log null when no asset matches;
        // Random always logs the literal "random".
        val themeName = when (themeSelection) {
            is ThemeSelection.Single -> themesRepository.getThemeAsset(themeSelection.themeId)?.name
            is ThemeSelection.Mix -> themesRepository.getThemeAsset(themeSelection.playlistId)?.name
            is ThemeSelection.Random -> "random"
        }

        ThemeManager.loadSelection()

        // params is added last with map plus, so its entries would win on a key clash; the keys
        // "Origin", "Random Selection" and "theme_mix" never clash with "Theme" or "Context".
        AnalyticsManager2.registerAction(
            "Selected Theme",
            mapOf("Theme" to themeName, "Context" to context) + params,
        )
    }

    // -------------------------------------------------------------------------
    // Selection handler
    // -------------------------------------------------------------------------
    private fun applySelection(themeSelection: ThemeSelection, origin: String = "themes") {
        // Tracking runs before either branch, so the event is logged even though the activity
        // finishes right after.
        trackThemeSelection(themeSelection, origin)

        when {
            // Any of these four fields makes this a pick-and-return flow: the selection is
            // parcelled under "theme" for the caller and nothing is saved app-wide. The screen
            // saver is checked here, unlike in the analytics context.
            practiceConfiguration != null || widget != null || wallpaper != null || screenSaver != null -> {
                setResult(RESULT_OK, Intent().putExtras(Bundle().apply {
                    putParcelable("theme", themeSelection)
                }))
                finishWithDefaultAnimation()
            }
            else -> {
                // On the app-wide path the selection is persisted, then the feed language is
                // refreshed, then RESULT_OK is returned with the launching intent as its data.
                ThemeManager.saveSelection(themeSelection)
                FeedManager.updateLanguage()
                setResult(RESULT_OK, intent)
                finishWithDefaultAnimation()
            }
        }
    }

    /**
     * Builds the NavHost for this activity. The navController comes from rememberNavController, so
     * it survives recomposition and all four destinations share it.
     */
    class ThemeNavGraph(private val activity: ThemesActivity) {

        @Composable
        fun composeContent() {
            val navController = rememberNavController()

            NavHost(
                navController = navController,
                startDestination = ThemesScreen,
                builder = { buildNavGraph(activity, navController, this) },
            )
        }

        private fun buildNavGraph(
            activity: ThemesActivity,
            navController: NavHostController,
            navGraphBuilder: NavGraphBuilder
        ) {
            // The start route passes no transitions and so takes NavHost's defaults; the other
            // three routes slide horizontally.
            navGraphBuilder.composable<ThemesScreen>
            {
                ThemeListDestination(activity, navController).composeContent()
            }

            navGraphBuilder.composable<ThemeSectionScreen>(
                enterTransition = activity.enterTransition,
                popEnterTransition = activity.enterTransition,
                popExitTransition = activity.exitTransition,
            )
            {
                ThemeMixDestination(activity, navController).composeContent()
            }

            navGraphBuilder.composable<RandomThemePickerScreen>(
                enterTransition = activity.enterTransition,
                popEnterTransition = activity.enterTransition,
                popExitTransition = activity.exitTransition,
            )
            {
                ThemeCollectionDestination(navController, activity).composeContent()
            }

            navGraphBuilder.composable<ThemePlaylistScreen>(
                enterTransition = activity.enterTransition,
                popEnterTransition = activity.enterTransition,
                popExitTransition = activity.exitTransition,
            )
            {
                ThemeSettingsDestination(activity, navController).composeContent()
            }
        }

        // ---------------------------------------------------------------------------
        // Destination: main themes list
        // ---------------------------------------------------------------------------
        class ThemeListDestination(
            private val activity: ThemesActivity,
            private val navController: NavHostController,
        ) {
            @Composable
            fun composeContent() {
                // The list view model is the only one whose factory gets every field, including
                // the quote and transition type.
                val viewModel = viewModel<ThemesViewModel>(
                    factory = ThemesViewModelFactory(
                        widget = activity.widget,
                        quote = activity.quote,
                        practiceConfiguration = activity.practiceConfiguration,
                        transitionType = activity.transitionType,
                        wallpaper = activity.wallpaper,
                        screenSaver = activity.screenSaver
                    ),
                )

                // remember keyed on navController, or on activity below, keeps the same lambda
                // instances across recompositions and rebuilds them only when that key changes.
                val onSectionClick: (section: String, context: ThemeContext) -> Unit = remember(navController) {
                    { section, context -> navigateToSection(section, context)  }
                }

                val onSelectionConfirmed: (context: ThemeContext, selection: List<String>) -> Unit = remember(navController) {
                    { context, selection -> navigateToSelection(context, selection) }
                }

                val onClose: (ThemeContext) -> Unit = remember(activity) {
                    { themeContext -> closeThemes(themeContext) }
                }

                // The origin string from the list screen is passed through to analytics, while the
                // other destinations rely on applySelection's default "themes".
                val onThemeApplied: (ThemeSelection, origin: String) -> Unit = remember(activity) {
                    { themeSelection: ThemeSelection, origin: String ->
                        applyRouteSelection(themeSelection, origin)
                    }
                }

                ThemesScreenContent(
                    viewModel = viewModel,
                    onSectionClick = onSectionClick,
                    onSelectionConfirmed = onSelectionConfirmed,
                    onClose = onClose,
                    onThemeApplied = onThemeApplied,
                )
            }

            private fun applyRouteSelection(
                themeSelection: ThemeSelection,
                origin: String
            ) {
                activity.applySelection(themeSelection, origin)
            }

            private fun closeThemes(themeContext: ThemeContext) {
               activity.closeScreen(activity)
            }

            /**
             * Opens the random picker and carries the current context and the confirmed strings in
             * the route object.
             */
            private fun navigateToSelection(
                context: ThemeContext,
                selection: List<String>
            ) {
                navController.navigate(
                    RandomThemePickerScreen(context, selection)
                )
            }

            private fun navigateToSection(
                section: String,
                context: ThemeContext
            ) {
                // Sections are routed by name. "theme_mixes" opens the playlists screen with that
                // key, while any other name, say "nature", opens the section screen with both the
                // context and the section.
                if (section == "theme_mixes"){
                    navController.navigate(ThemePlaylistScreen("theme_mixes"))
                } else{
                    navController.navigate(ThemeSectionScreen(context, section))
                }
            }
        }

        // ---------------------------------------------------------------------------
        // Destination: themes of a single section
        // ---------------------------------------------------------------------------
        class ThemeMixDestination(
            private val activity: ThemesActivity,
            private val navController: NavHostController,
        ) {
            /**
             * The category view model gets only the widget and practice configuration, not the
             * wallpaper, screen saver or quote.
             */
            @Composable
            fun composeContent() {
                val viewModel = viewModel<CategoryThemesViewModel>(
                    factory = CategoryThemesViewModelFactory(
                        widget = activity.widget,
                        practiceConfiguration = activity.practiceConfiguration,
                    ),
                )
                // Back navigation only pops this route; a pick is cast to ThemeSelection and sent
                // to applySelection with the default origin.
                CategoryThemesScreen(
                    viewModel = viewModel,
                    onNavigationClick = { navController.navigateUp() },
                    onThemeSelected = { themeSelection -> onThemeSelected(activity, themeSelection as ThemeSelection)
                    },
                )
            }

            private fun onThemeSelected(
                activity: ThemesActivity,
                themeSelection: ThemeSelection
            ) {
                activity.applySelection(themeSelection)
            }
        }

        // ---------------------------------------------------------------------------
        // Destination: Random picker list
        // ---------------------------------------------------------------------------
        class ThemeCollectionDestination(
            private val navController: NavHostController,
            private val activity: ThemesActivity
        ) {
            @Composable
            fun composeContent() {
                // This view model is created without a factory, so it receives none of the
                // activity's fields; picks still go through applySelection, which reads them to
                // choose the result path.
                val viewModel = viewModel<RandomThemesViewModel>()
                RandomThemesScreen(
                    viewModel = viewModel,
                    onNavigationClick = { navController.navigateUp() },
                    onRandomSelection = { themeSelection ->
                        onThemeSelected(
                            activity = activity,
                            themeSelection = themeSelection
                        )
                    },
                )
            }

            private fun onThemeSelected(
                activity: ThemesActivity,
                themeSelection: ThemeSelection
            ) {
                activity.applySelection(themeSelection)
            }
        }

        // ---------------------------------------------------------------------------
        // Destination: theme playlists
        // ---------------------------------------------------------------------------
        class ThemeSettingsDestination(
            private val activity: ThemesActivity,
            private val navController: NavHostController,
        ) {
            @Composable
            fun composeContent() {
                val viewModel = viewModel<ThemePlaylistViewModel>(
                    factory = PlaylistViewModelFactory(
                        widget = activity.widget,
                        practiceConfiguration = activity.practiceConfiguration,
                    ),
                )
                // onClose pops this screen off the back stack and returns to the list, rather than
                // finishing the activity.
                ThemePlaylistsScreen(
                    viewModel = viewModel,
                    onClose = {
                        navController.popBackStack()
                    },
                    onMixSelected = { themeSelection ->
                        onThemeSelected(
                            activity = activity,
                            themeSelection = themeSelection
                        )
                    },
                )
            }

            private fun onThemeSelected(
                activity: ThemesActivity,
                themeSelection: ThemeSelection
            ) {
                activity.applySelection(themeSelection)
            }
        }
    }

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate runs first. The access date is then stored as yyyyMMdd text (four-digit
        // year, two-digit month, two-digit day) in the default locale and time zone, on every
        // creation including recreation.
        super.onCreate(savedInstanceState)

        SettingsManager.setDateAccessThemes(
            SimpleDateFormat("yyyyMMdd").format(Date())
        )

        // Each field is read from whichever bundle orElse yields for intent extras and saved
        // state; a missing key gives null, and so does a null bundle through the safe call.
        quote = intent.extras.orElse(savedInstanceState)?.let {
            BundleCompat.getParcelable(it, "extra_quote", UserQuote::class.java)
        }
        widget = intent.extras.orElse(savedInstanceState)?.let {
            BundleCompat.getParcelable(it, IntentKeys.EXTRA_WIDGET, Widget::class.java)
        }
        practiceConfiguration = intent.extras.orElse(savedInstanceState)?.let {
            BundleCompat.getParcelable(it, IntentKeys.EXTRA_PRACTICE_CONFIGURATION, PracticeConfiguration::class.java)
        }
        wallpaper = intent.extras.orElse(savedInstanceState)?.let {
            BundleCompat.getParcelable(it, IntentKeys.EXTRA_WALLPAPER, Wallpaper::class.java)
        }
        screenSaver = intent.extras.orElse(savedInstanceState)?.let {
            BundleCompat.getParcelable(it, IntentKeys.EXTRA_SCREEN_SAVER, ScreenSaver::class.java)
        }

        // A screen saver without a wallpaper gets a default Wallpaper. This makes the analytics
        // context Wallpaper and gives the list factory a non-null wallpaper.
        if (screenSaver != null && wallpaper == null){
            wallpaper = Wallpaper()
        }

        // Content is set only after all fields are filled, because each destination's factory
        // reads them when it is first composed.
        setContent {
            AppTheme {
                ThemeNavGraph(this@ThemesActivity).composeContent()
            }
        }
    }

    /**
     * Writes the same keys that onCreate reads, including nulls for absent fields and any
     * Wallpaper built from a screen saver, so a recreated activity runs in the same mode.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("extra_quote", quote)
        outState.putParcelable(IntentKeys.EXTRA_WIDGET, widget)
        outState.putParcelable(IntentKeys.EXTRA_PRACTICE_CONFIGURATION, practiceConfiguration)
        outState.putParcelable(IntentKeys.EXTRA_WALLPAPER, wallpaper)
        outState.putParcelable(IntentKeys.EXTRA_SCREEN_SAVER, screenSaver)
    }
}
