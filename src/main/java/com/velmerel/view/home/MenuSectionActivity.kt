/*
 * Hosts a set of menu sub-screens in one activity and opens straight on whichever screen the
 * launching intent names. onCreate reads the requested route into section, then builds a Compose
 * NavHost whose only graph is a nested graph that starts on that route, so the requested screen is
 * the first visible back stack entry. Each destination gets callbacks built with remember, and
 * most back actions go through handleBack, which pops inside the graph or closes the activity when
 * nothing visible is below. Two screens leave the graph: the mode screen calls finishToQuotes to
 * return to the quotes home activity, and the language screen calls openTerms to relaunch in a
 * fresh task. The mute screens also ask FeedManager to reload the feed after changes.
 */
package com.velmerel.view.home

import com.velmerel.managers.Analytics
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.navigation.navigation
import app.base.BaseActivity
import com.velmerel.managers.ExternalLinks
import com.velmerel.managers.FeedManager
import app.menu.AppType as MenuItem
import app.content.MenuItem as Route
import com.velmerel.view.quotes.QuotesHomeActivity
import app.util.IntentExtras
import app.util.updateNightMode
import lifecycle.AppMigrationLifecycle
import app.common.util.addSlideComposable as horizontallyAnimationComposable
import app.icon.AppIconScreen as IconAppScreen
import app.voices2.QuoteVoiceScreen as VoiceScreen
import muted.AddMuteScreen
import muted.MutedScreen as MuteScreen
import app.reminder.ui.RemindersFaqScreen
import reminders.RemindersIssuesScreen as RemindersIssueScreen
import reminders.RoutinesScreen as RemindersScreen
import app.reminder.ui.RoutinesViewModel as RemindersViewModel
import app.settings.ContentPreferencesScreen
import app.settings.GenderScreen
import app.settings.HelpScreen
import app.settings.LanguageScreen
import app.settings.ModeScreen
import app.settings.MonkeyTapsScreen
import app.settings.SoundsScreen
import app.settings.StreaksScreen
import app.settings.AddNameScreen as UsernameScreen
import app.settings.VoteScreen
import app.theme.AppTheme
import widget.screens.WidgetsScreen as WidgetScreen

class MenuSectionActivity : BaseActivity() {

    /**
     * Defaults to the icon screen route and becomes the nested graph's start destination, so any
     * value placed here must equal one of the routes registered below.
     */
    private var section: String = MenuItem.IconApp.route

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Overwritten only when the extra exists; if the extra is present but holds no string,
        // orEmpty makes the start destination an empty string rather than keeping the default.
        if (intent.hasExtra(IntentExtras.SCREEN)) {
            section = intent.getStringExtra(IntentExtras.SCREEN).orEmpty()
        }

        setContent {
            AppTheme {
                val context = LocalContext.current
                val navController = rememberNavController()
                // Content draws behind the system bars, which is why the NavHost is padded by the
                // system bar insets.
                enableEdgeToEdge()

                val modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars)

                // The outer start destination is the nested graph's own route, so opening the host
                // resolves to that graph and then to section.
                NavHost(
                    navController = navController,
                    startDestination = Route.More.key,
                    modifier = modifier
                ) {
                    // Nested graph that opens directly on the section requested by the intent
                    navigation(startDestination = section, route = Route.More.key) {
                        horizontallyAnimationComposable(MenuItem.IconApp.route) {
                            // Unlike the other screens, back here closes the activity directly
                            // instead of going through handleBack, so it never pops to an entry
                            // below it.
                            val onBack = remember(this@MenuSectionActivity) {
                                { closeScreen(this@MenuSectionActivity) }
                            }
                            IconAppScreen(onBack)
                        }

                        horizontallyAnimationComposable(MenuItem.Reminders.route) {
                            // The keys mean the lambda is rebuilt only when the activity or
                            // controller changes, so the screen gets the same callback across
                            // recompositions.
                            val onBack = remember(this@MenuSectionActivity, navController) {
                                { handleBack(navController) }
                            }
                            // Inside a NavHost the local owner is this destination's back stack
                            // entry, so the view model lives only while the reminders entry stays
                            // on the stack; with no owner the call throws.
                            val viewModel: RemindersViewModel = viewModel(
                                viewModelStoreOwner = LocalViewModelStoreOwner.current
                                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                            )
                            // Pushes the issue screen above reminders, so back on the issue screen
                            // pops to reminders instead of closing the activity.
                            val onIssue = remember(navController) {
                                { navController.navigate(MenuItem.RemindersIssue.route) }
                            }
                            RemindersScreen(viewModel, onBack, onIssue)
                        }

                        horizontallyAnimationComposable(MenuItem.RemindersIssue.route) {
                            val onBack = remember(this@MenuSectionActivity, navController) {
                                { handleBack(navController) }
                            }
                            // Completes the chain reminders, issue, FAQ; each back from this chain
                            // pops one level until the first visible screen is reached.
                            val onFaq = remember(navController) {
                                { navController.navigate(MenuItem.RemindersFaq.route) }
                            }
                            RemindersIssueScreen(onBack, onFaq)
                        }

                        horizontallyAnimationComposable(MenuItem.RemindersFaq.route) {
                            val onBack = remember(this@MenuSectionActivity, navController) {
                                { handleBack(navController) }
                            }
                            RemindersFaqScreen(onBack)
                        }

                        horizontallyAnimationComposable(MenuItem.Widget.route) {
                            val onBack = remember(this@MenuSectionActivity, navController) {
                                { handleBack(navController) }
                            }
                            WidgetScreen(onBack)
                        }

                        horizontallyAnimationComposable(MenuItem.Gender.route) {
                            val onBack = remember(this@MenuSectionActivity, navController) {
                                { handleBack(navController) }
                            }
                            GenderScreen(onBack)
                        }

                        horizontallyAnimationComposable(MenuItem.ContentPreferences.route) {
                            val onBack = remember(this@MenuSectionActivity, navController) {
                                { handleBack(navController) }
                            }
                            ContentPreferencesScreen(onBack)
                        }

                        horizontallyAnimationComposable(MenuItem.Mode.route) {
                            val onBack = remember(this@MenuSectionActivity, navController) {
                                { handleBack(navController) }
                            }
                            // Done leaves the nav graph entirely and hands control to the quotes
                            // home activity.
                            val onDone = remember(this@MenuSectionActivity) {
                                { finishToQuotes() }
                            }
                            ModeScreen(onBack, onDone)
                        }

                        horizontallyAnimationComposable(MenuItem.Language.route) {
                            val onBack = remember(this@MenuSectionActivity, navController) {
                                { handleBack(navController) }
                            }
                            // Done here relaunches the app in a new task instead of returning to a
                            // previous screen.
                            val onDone = remember(this@MenuSectionActivity) {
                                { openTerms() }
                            }
                            LanguageScreen(onBack, onDone)
                        }

                        horizontallyAnimationComposable(MenuItem.Streaks.route) {
                            val onBack = remember(this@MenuSectionActivity, navController) {
                                { handleBack(navController) }
                            }
                            StreaksScreen(onBack)
                        }

                        horizontallyAnimationComposable(MenuItem.Sounds.route) {
                            val onBack = remember(this@MenuSectionActivity, navController) {
                                { handleBack(navController) }
                            }
                            SoundsScreen(onBack)
                        }

                        horizontallyAnimationComposable(MenuItem.Username.route) {
                            val onBack = remember(this@MenuSectionActivity, navController) {
                                { handleBack(navController) }
                            }
                            // Done and back behave the same, both going through handleBack.
                            val onDone = remember(this@MenuSectionActivity, navController) {
                                { handleBack(navController) }
                            }
                            UsernameScreen(onBack, onDone)
                        }

                        horizontallyAnimationComposable(MenuItem.MonkeyTaps.route) {
                            val onBack = remember(this@MenuSectionActivity, navController) {
                                { handleBack(navController) }
                            }
                            MonkeyTapsScreen(onBack)
                        }

                        horizontallyAnimationComposable(MenuItem.Help.route) {
                            val onBack = remember(this@MenuSectionActivity, navController) {
                                { handleBack(navController) }
                            }
                            HelpScreen(onBack)
                        }

                        horizontallyAnimationComposable(MenuItem.Vote.route) {
                            val onBack = remember(this@MenuSectionActivity, navController) {
                                { handleBack(navController) }
                            }
                            VoteScreen(onBack)
                        }

                        horizontallyAnimationComposable(MenuItem.Mute.route) {
                            // Always goes back first, then reloads the feed only when the flag is
                            // true; with false the feed is left as it is.
                            val onMute = remember(this@MenuSectionActivity, navController) {
                                { ad: Boolean ->
                                    handleBack(navController)
                                    if (ad) FeedManager.reloadFeed()
                                }
                            }
                            // The prefix is Route.Settings.key, not Route.More.key. For the word
                            // "a b", Uri.encode gives "a%20b", so the route ends in
                            // "/mute/add-mute?muteWord=a%20b".
                            val onAddMute = remember(navController) {
                                { word: String? ->
                                    val targetRoute =
                                        Route.Settings.key +
                                            "/mute/add-mute?muteWord=${Uri.encode(word.orEmpty())}"
                                    // The built string must match a registered destination or
                                    // navigate throws. The word is URI-encoded; a null word is sent as an empty muteWord
                                    // query value.
                                    navController.navigate(targetRoute)
                                }
                            }
                            MuteScreen(onMute, onAddMute)
                        }

                        // Declares muteWord as a string argument; the body reads it back from the
                        // entry's arguments and uses an empty string when it is absent.
                        horizontallyAnimationComposable(
                            MenuItem.AddMute.route,
                            listOf(
                                navArgument("muteWord") {
                                    type = NavType.StringType
                                }
                            )
                        ) { backStackEntry ->
                            val word = backStackEntry.arguments?.getString("muteWord").orEmpty()
                            val onBack = remember(this@MenuSectionActivity, navController) {
                                { handleBack(navController) }
                            }
                            // The feed reload is requested before popping, so it starts while this
                            // screen is still the current entry.
                            val onDone = remember(this@MenuSectionActivity, navController) {
                                {
                                    FeedManager.reloadFeed()
                                    handleBack(navController)
                                }
                            }
                            AddMuteScreen(word, onBack, onDone)
                        }

                        horizontallyAnimationComposable(MenuItem.Voice.route) {
                            val onBack = remember(this@MenuSectionActivity, navController) {
                                { handleBack(navController) }
                            }
                            VoiceScreen(onBack)
                        }
                    }
                }
            }
        }
    }

    /**
     * previousBackStackEntry ignores graph entries, so it is null on the first visible screen.
     * Launched with section set to the sounds route, back closes the activity; launched on
     * reminders and moved on to the issue screen, back pops to reminders.
     */
    private fun handleBack(navController: NavController) {
        if (navController.previousBackStackEntry == null) {
            closeScreen(this)
        } else {
            navController.popBackStack()
        }
    }

    /**
     * Reports RESULT_OK with an empty intent to whoever started this activity for a result,
     * applies the night mode setting, then brings the quotes home activity forward.
     */
    private fun finishToQuotes() {
        setResult(RESULT_OK, Intent())
        updateNightMode()
        Intent(this, QuotesHomeActivity::class.java).apply {
            // CLEAR_TOP finishes the activities above an existing quotes home instance in the
            // task, and SINGLE_TOP delivers the intent to that instance instead of creating a new
            // one.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(this)
        }
    }

    /**
     * relaunchIntent may return null, in which case nothing happens and this activity stays open.
     */
    private fun openTerms() {
        ExternalLinks.relaunchIntent(this)?.apply {
            // The seen activities record is cleared before the new task starts.
            AppMigrationLifecycle.clearSeenActivities()
            // CLEAR_TASK with NEW_TASK removes every activity in the current task, so the
            // relaunched activity becomes the root of a new task.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(this)
        }
    }
}
