/*
 * Hosts the app's menu and settings screens in one Compose navigation host, with two nested graphs
 * routed at MenuItem.More.key and MenuItem.Settings.key. onCreate reads the launch extras into
 * mainRoute, sectionRoute and sourceQuote, which pick the start destinations, and may choose one
 * section to open once composition begins. openSection hands sections that SettingsNavigator lists
 * to that navigator, together with the activity-result launchers, and navigates by route for every
 * other section. The launcher callbacks then close or finish the activity depending on the result
 * and on finishWhenDone. Each screen's back action goes through navigateBack, which closes the
 * menu when nothing is below the current entry.
 */
package com.velmerel.view.menu

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.core.os.BundleCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.navigation
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import app.json.JsonUtils
import com.velmerel.managers.ExternalLinks
import com.velmerel.managers.FeedManager
import com.velmerel.managers.IntentFactory
import com.velmerel.managers.muted.MutedWordsManager
import com.velmerel.model.UserQuote
import com.velmerel.view.quotes.QuotesHomeActivity
import app.reminder.ui.RemindersFaqScreen
import reminders.RemindersIssuesScreen
import reminders.RoutinesScreen
import app.reminder.ui.RoutinesViewModel
import lifecycle.AppMigrationLifecycle
import app.settings.AddNameScreen
import app.settings.AgeRangeScreen
import app.settings.BeliefsScreen
import app.settings.ContentPreferencesScreen
import app.settings.CourseLanguageKind
import app.settings.CourseLanguageScreen
import app.settings.DenominationScreen
import app.settings.EarnPremiumScreen
import app.settings.GenderScreen
import app.settings.HelpScreen
import app.settings.LanguageScreen
import app.settings.LevelScreen
import app.settings.ModeScreen
import app.settings.MonkeyTapsScreen
import app.settings.RelationshipScreen
import app.settings.SettingsScreen
import app.settings.SoundsScreen
import app.settings.StreaksScreen
import app.settings.VoteScreen
import app.menu.AppType
import app.content.MenuItem
import licenses.OpenSourceLicensesScreen
import app.res.R
import muted.AddMuteScreen
import muted.MutedAuthorsScreen
import muted.MutedContentScreen
import muted.MutedScreen
import keys.HostActivity
import widget.screens.WidgetsScreen
import app.theme.AppTheme
import app.settings2.SettingsNavigator
import app.voices2.MoreScreen
import app.voices2.QuoteVoiceScreen
import app.util.IntentExtras
import app.common.util.UserQuoteNavType
import app.common.util.isResultOk
import app.common.util.addSlideComposable as horizontallyAnimationComposable
import app.common.util.launchHorizontalSplit
import app.util.updateNightMode
import app.common.util.addComposable as verticallyAnimationComposable
import favorites.FavoritesScreen
import app.menu.own.AddOwnScreen
import app.quote.ui.AddOwnVocabularyScreen
import app.menu.own.OwnScreen
import app.menu.own.OwnQuotesViewModel
import app.past.PastScreen
import app.past.PastQuotesViewModel

/**
 * mainRoute and sectionRoute are written only in onCreate, before setContent, so the graph sees
 * their final values when it is built.
 */
class MainMenuActivity : HostActivity() {
  /**
   * True only when the launch named a modal section through the SECTION extra. In that case the
   * launcher callbacks finish the activity instead of falling back to the menu. A Wallpapers route
   * passed as SCREEN leaves this false, because sectionFromExtra stays null.
   */
  private var finishWhenDone: Boolean = false
  /**
   * An empty value means AppType.Main.route, resolved through getMainRoute. This value is the
   * start destination of both nested graphs.
   */
  private var mainRoute: String = ""
  /**
   * An empty value selects the More graph through getSectionRoute.
   */
  private var sectionRoute: String = ""
  /**
   * Text from the TEXT extra; it becomes an empty string when the extra is absent or holds null.
   */
  private var sourceQuote: String = ""
  // Sections after which the activity finishes once they are closed
  private val modalSections: Set<AppType> = setOf(
    AppType.Themes,
    AppType.Wallpapers,
    AppType.Review
  )

  /**
   * Started by openButtonSettings. An OK result closes the menu; any other result leaves it where
   * it was.
   */
  private val purchaseLauncher = registerForActivityResult(
    ActivityResultContracts.StartActivityForResult()
  ) { result ->
    if (result.isResultOk) {
      closeScreen()
    }
  }

  /**
   * Handed to SettingsNavigator.openSection. An OK result reports SECTION_COMPLETED as true to the
   * caller and closes the menu. A non-OK result finishes the activity only for a modal launch, so
   * a cancelled direct launch does not return to the menu.
   */
  private val settingsLauncher = registerForActivityResult(
    ActivityResultContracts.StartActivityForResult()
  ) { result ->
    if (result.isResultOk) {
      setResult(RESULT_OK, Intent().putExtra(IntentExtras.SECTION_COMPLETED, true))
      closeScreen()
    } else if (finishWhenDone) {
      finish()
    }
  }

  /**
   * The data of an OK result goes to applyThemeWallpaper. Unlike settingsLauncher, the
   * finishWhenDone check runs whatever the result was.
   */
  private val loginLauncher = registerForActivityResult(
    ActivityResultContracts.StartActivityForResult()
  ) { result ->
    if (result.isResultOk) {
      SettingsNavigator.applyThemeWallpaper(this, result.data)
    }
    if (finishWhenDone) {
      finish()
    }
  }

  /**
   * Example: with no SCREEN extra and no SECTION extra, both nested graphs start at
   * AppType.Main.route inside the More graph.
   */
  private fun getMainRoute(): String = if (mainRoute.isEmpty()) AppType.Main.route else mainRoute
  private fun getSectionRoute(): String = if (sectionRoute.isEmpty()) MenuItem.More.key else sectionRoute

  /**
   * The intent is tagged with a SOURCE of "Button Settings" before launch; purchaseLauncher
   * decides what happens once it returns.
   */
  private fun openButtonSettings() {
    val intent = IntentFactory.getPremiumIntent(this)
    intent.putExtra(IntentExtras.SOURCE, "Button Settings")
    purchaseLauncher.launchHorizontalSplit(this, intent)
  }

  /**
   * RESULT_OK with an empty intent is set before anything starts. With CLEAR_TOP and SINGLE_TOP,
   * an existing QuotesHomeActivity in the task is brought forward and the activities above it,
   * this one included, are removed. Nothing here calls finish directly.
   */
  private fun launchQuotesHome() {
    setResult(RESULT_OK, Intent())
    updateNightMode()
    val intent = Intent(this, QuotesHomeActivity::class.java).apply {
      flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
    }
    startActivity(intent)
  }

  private fun relaunchApp() {
    // Does nothing when there is no relaunch intent. NEW_TASK with CLEAR_TASK replaces the whole
    // task, after the record of seen activities has been cleared.
    val intent = ExternalLinks.relaunchIntent(this) ?: return
    AppMigrationLifecycle.clearSeenActivities()
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    startActivity(intent)
  }

  /**
   * A listed type never reaches navController. The trailing callback finishes a modal launch. An
   * unlisted type must have its route registered in the NavHost below, or navigate fails.
   */
  private fun openSection(type: AppType, navController: NavHostController) {
    if (SettingsNavigator.isListed(type)) {
      SettingsNavigator.openSection(this, type, settingsLauncher, loginLauncher) {
        if (finishWhenDone) {
          finish()
        }
      }
      return
    }
    navController.navigate(type.route)
  }

  // Closes the menu when there is no screen to go back to
  private fun NavController.navigateBack() {
    // A null previous entry means this is the graph's first screen. Example: an unlisted section
    // sent in the SECTION extra becomes the start destination, so its back button closes the menu
    // instead of popping to a list.
    if (previousBackStackEntry == null) {
      closeScreen(this@MainMenuActivity)
      return
    }
    navigateUp()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (intent.hasExtra(IntentExtras.SCREEN)) {
      mainRoute = intent.getStringExtra(IntentExtras.SCREEN) ?: ""
    }
    if (intent.hasExtra(IntentExtras.GRAPH)) {
      sectionRoute = intent.getStringExtra(IntentExtras.GRAPH) ?: ""
    }
    if (intent.hasExtra(IntentExtras.TEXT)) {
      sourceQuote = intent.getStringExtra(IntentExtras.TEXT) ?: ""
    }
    // SECTION is matched against enum names, not routes. An unknown name or a missing extra gives
    // null.
    val sectionName = intent.getStringExtra(IntentExtras.SECTION)
    val sectionFromExtra = sectionName?.let { name ->
      AppType.entries.firstOrNull { it.name == name }
    }

    // Decides which section, if any, the LaunchedEffect below opens on top of the start
    // destination. Null means the start destination alone is shown.
    val initialSection: AppType? = when {
      // A Wallpapers or ScreenSaver route passed as SCREEN is not used as a start destination. The
      // graph starts at Main and the section is opened through openSection.
      mainRoute == AppType.Wallpapers.route -> {
        mainRoute = AppType.Main.route
        AppType.Wallpapers
      }
      mainRoute == AppType.ScreenSaver.route -> {
        mainRoute = AppType.Main.route
        AppType.ScreenSaver
      }
      // A listed section is opened over Main. An unlisted one becomes the start destination
      // itself, inside the graph that its route prefix selects.
      sectionFromExtra != null -> {
        if (SettingsNavigator.isListed(sectionFromExtra)) {
          sectionFromExtra
        } else {
          mainRoute = sectionFromExtra.route
          val sectionRouteValue = sectionFromExtra.route
          // Example: a route that starts with the Settings key selects the Settings graph. Any
          // other route falls back to the More graph.
          sectionRoute = if (sectionRouteValue.startsWith(MenuItem.Settings.key)) {
            MenuItem.Settings.key
          } else {
            MenuItem.More.key
          }
          null
        }
      }
      else -> null
    }

    // Example: SECTION "Themes" gives finishWhenDone true. SECTION "Reminders" gives false,
    // because Reminders is not in modalSections.
    finishWhenDone = initialSection != null &&
      initialSection == sectionFromExtra &&
      modalSections.contains(initialSection)

    setContent {
      AppTheme {
        val navController = rememberNavController()
        if (initialSection != null) {
          // Opens the section requested by the launching intent
          LaunchedEffect(Unit) {
            openSection(initialSection, navController)
          }
        }
        // The start destination is a nested graph's route; each graph's own start route then
        // chooses the first screen.
        NavHost(navController = navController, startDestination = getSectionRoute()) {
          navigation(startDestination = getMainRoute(), route = MenuItem.More.key) {
            verticallyAnimationComposable(AppType.Main.route) {
              MoreScreen(
                { navController.navigateBack() },
                { sectionType -> openSection(sectionType, navController) },
                { openButtonSettings() }
              )
            }
            horizontallyAnimationComposable(AppType.Widget.route) {
              WidgetsScreen({ navController.navigateBack() })
            }
            horizontallyAnimationComposable(AppType.Reminders.route) {
              val viewModel: RoutinesViewModel = viewModel()
              RoutinesScreen(
                viewModel,
                { navController.navigateBack() },
                { openSection(AppType.RemindersIssue, navController) }
              )
            }
            horizontallyAnimationComposable(AppType.RemindersIssue.route) {
              RemindersIssuesScreen(
                { navController.navigateBack() },
                { openSection(AppType.RemindersFaq, navController) }
              )
            }
            horizontallyAnimationComposable(AppType.RemindersFaq.route) {
              RemindersFaqScreen({ navController.navigateBack() })
            }
            horizontallyAnimationComposable(AppType.Favorites.route) {
              FavoritesScreen(
                onBackClicked = { navController.navigateBack() },
                onQuoteClicked = { startActivity(IntentFactory.getPremiumIntent(this@MainMenuActivity)) }
              )
            }
            horizontallyAnimationComposable(AppType.Voice.route) {
              QuoteVoiceScreen({ navController.navigateBack() })
            }
            horizontallyAnimationComposable(AppType.History.route) {
              val viewModel: PastQuotesViewModel = viewModel()
              PastScreen(
                viewModel,
                { navController.navigateBack() },
                { startActivity(IntentFactory.getPremiumIntent(this@MainMenuActivity)) }
              )
            }
            horizontallyAnimationComposable(AppType.Own.route) {
              // Set under "saved" by the AddOwn save callbacks after they navigate back to this
              // entry.
              val savedQuote = it.savedStateHandle.get<UserQuote>("saved")
              val viewModel: OwnQuotesViewModel = viewModel()
              OwnScreen(
                viewModel,
                savedQuote,
                { navController.navigateBack() },
                { navController.navigate(MenuItem.More.key + "/own/add") },
                { userQuote ->
                  val encoded = Uri.encode(JsonUtils.getDefaultGson().toJson(userQuote))
                  // The quote is turned into JSON with Gson and URI-encoded so that characters
                  // such as & or ? survive the query string. The "quote" argument of AddOwn reads
                  // it back through UserQuoteNavType.
                  navController.navigate(MenuItem.More.key + "/own/add?quote=" + encoded)
                },
                { startActivity(IntentFactory.getPremiumIntent(this@MainMenuActivity)) }
              )
            }
            horizontallyAnimationComposable(
              AppType.AddOwn.route,
              listOf(
                navArgument("quote") {
                  // Nullable, so the plain "/own/add" route works for adding a quote without one.
                  nullable = true
                  type = UserQuoteNavType()
                }
              )
            ) {
              val arguments = it.arguments
              val quote = if (arguments != null) {
                // Read back under the same "quote" key as a Parcelable. A missing arguments bundle
                // gives null, which opens the screen empty.
                BundleCompat.getParcelable(arguments, "quote", UserQuote::class.java)
              } else {
                null
              }
              if (listOf("vocabulary", "zalrovia").contains("motivation")) {
                AddOwnVocabularyScreen(
                  sourceQuote,
                  quote,
                  { navController.navigateBack() },
                  { saved ->
                    navController.navigateBack()
                    // navigateBack runs first so that currentBackStackEntry is the Own entry that
                    // reads "saved". Setting the value earlier would write it to this screen's own
                    // handle.
                    navController.currentBackStackEntry?.savedStateHandle?.set("saved", saved)
                  }
                )
              } else {
                AddOwnScreen(
                  quote,
                  { navController.navigateBack() },
                  { saved ->
                    navController.navigateBack()
                    navController.currentBackStackEntry?.savedStateHandle?.set("saved", saved)
                  }
                )
              }
            }
          }
          // Shares getMainRoute with the More graph, so a settings section given at launch becomes
          // the first screen here.
          navigation(startDestination = getMainRoute(), route = MenuItem.Settings.key) {
            horizontallyAnimationComposable(AppType.Settings.route) {
              SettingsScreen(
                { navController.navigateBack() },
                { sectionType -> openSection(sectionType, navController) }
              )
            }
            horizontallyAnimationComposable(AppType.Gender.route) {
              GenderScreen({ navController.navigateBack() })
            }
            horizontallyAnimationComposable(AppType.Age.route) {
              AgeRangeScreen({ navController.navigateBack() })
            }
            horizontallyAnimationComposable(AppType.Relationship.route) {
              RelationshipScreen({ navController.navigateBack() })
            }
            horizontallyAnimationComposable(AppType.Beliefs.route) {
              BeliefsScreen({ navController.navigateBack() })
            }
            horizontallyAnimationComposable(AppType.Denomination.route) {
              DenominationScreen({ navController.navigateBack() })
            }
            horizontallyAnimationComposable(AppType.Level.route) {
              LevelScreen({ navController.navigateBack() })
            }
            horizontallyAnimationComposable(AppType.MyLanguage.route) {
              // The same screen serves both language settings; only the CourseLanguageKind
              // differs, Native here and Target below.
              CourseLanguageScreen(CourseLanguageKind.Native, { navController.navigateBack() })
            }
            horizontallyAnimationComposable(AppType.LanguageToLearn.route) {
              CourseLanguageScreen(CourseLanguageKind.Target, { navController.navigateBack() })
            }
            horizontallyAnimationComposable(AppType.ContentPreferences.route) {
              ContentPreferencesScreen({ navController.navigateBack() })
            }
            horizontallyAnimationComposable(AppType.Mode.route) {
              // The second callback leaves the menu for QuotesHomeActivity through
              // launchQuotesHome.
              ModeScreen(
                { navController.navigateBack() },
                { launchQuotesHome() }
              )
            }
            horizontallyAnimationComposable(AppType.Language.route) {
              // The second callback restarts the app in a fresh task through relaunchApp.
              LanguageScreen(
                { navController.navigateBack() },
                { relaunchApp() }
              )
            }
            horizontallyAnimationComposable(AppType.Streaks.route) {
              StreaksScreen({ navController.navigateBack() })
            }
            horizontallyAnimationComposable(AppType.Sounds.route) {
              SoundsScreen({ navController.navigateBack() })
            }
            horizontallyAnimationComposable(AppType.OpenSourceLicenses.route) {
              OpenSourceLicensesScreen({ navController.navigateBack() })
            }
            horizontallyAnimationComposable(AppType.Username.route) {
              // Both callbacks only go back.
              AddNameScreen(
                { navController.navigateBack() },
                { navController.navigateBack() }
              )
            }
            horizontallyAnimationComposable(AppType.MonkeyTaps.route) {
              MonkeyTapsScreen({ navController.navigateBack() })
            }
            horizontallyAnimationComposable(AppType.EarnPremium.route) {
              EarnPremiumScreen({ navController.navigateBack() })
            }
            horizontallyAnimationComposable(AppType.Help.route) {
              HelpScreen({ navController.navigateBack() })
            }
            horizontallyAnimationComposable(AppType.Vote.route) {
              VoteScreen({ navController.navigateBack() })
            }
            horizontallyAnimationComposable(AppType.Mute.route) {
              // remember reads the flag once while this entry stays composed. When true, a hub
              // screen links to the separate words and authors lists; otherwise the word list is
              // shown directly.
              val showMuteMenu = remember { MutedWordsManager.isMuteMenuEnabled() }
              if (showMuteMenu) {
                MutedContentScreen(
                  { navController.navigateBack() },
                  { navController.navigate(AppType.MuteWords.route) },
                  { navController.navigate(AppType.MuteAuthors.route) }
                )
              } else {
                MutedScreen(
                  { changed ->
                    navController.navigateBack()
                    if (changed) {
                      FeedManager.reloadFeed()
                    }
                  },
                  { mutedWord: String? ->
                    navController.navigate(
                      MenuItem.Settings.key + "/mute/add-mute?muteWord=" + Uri.encode(mutedWord ?: "")
                    )
                  }
                )
              }
            }
            horizontallyAnimationComposable(AppType.MuteWords.route) {
              // Reuses MutedScreen with its own title; the callbacks match the non-hub branch of
              // Mute.
              val title = stringResource(R.string.muted_words_title)
              MutedScreen(
                { changed ->
                  navController.navigateBack()
                  if (changed) {
                    FeedManager.reloadFeed()
                  }
                },
                { mutedWord: String? ->
                  navController.navigate(
                    MenuItem.Settings.key + "/mute/add-mute?muteWord=" + Uri.encode(mutedWord ?: "")
                  )
                },
                title
              )
            }
            horizontallyAnimationComposable(AppType.MuteAuthors.route) {
              MutedAuthorsScreen({ navController.navigateBack() })
            }
            horizontallyAnimationComposable(
              AppType.AddMute.route,
              listOf(
                navArgument("muteWord") {
                  // A string argument taken from the muteWord query parameter of the add-mute
                  // route.
                  type = NavType.StringType
                }
              )
            ) {
              // A missing argument falls back to an empty string.
              val muteWord = it.arguments?.getString("muteWord") ?: ""
              AddMuteScreen(
                muteWord,
                { navController.navigateBack() },
                {
                  // Unlike MutedScreen, saving here always reloads the feed, and it does so before
                  // navigating back.
                  FeedManager.reloadFeed()
                  navController.navigateBack()
                }
              )
            }
          }
        }
      }
    }
  }
}
