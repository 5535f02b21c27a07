/*
 * Hosts one navigation graph of quote-related screens (favorites, the user's own quotes and their
 * editor, collections and past quotes) and opens it at whichever screen the launching intent asks
 * for. A nested graph makes that screen the first back stack entry. Every screen closes through
 * closeScreen, so leaving the first screen ends the activity with an OK result. Leaving any deeper
 * screen only returns to the screen below it. The own-quote editor passes a saved quote back to
 * the list through the list entry's savedStateHandle.
 */
package com.velmerel.view.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.ui.Modifier
import androidx.core.os.BundleCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.navigation.navigation
import addcollection.CollectionsScreen as CollectionsSnackbar
import addcollection.CollectionsViewModel
import com.velmerel.model.UserQuote
import app.util.IntentExtras
import app.common.util.UserQuoteNavType
import app.common.util.addSlideComposable as horizontallyAnimationComposable
import favorites.FavoritesScreen
import favorites.FavoritesViewModel
import app.json.JsonUtils
import app.menu.own.AddOwnScreen
import app.quote.ui.AddOwnVocabularyScreen
import app.menu.own.OwnScreen
import app.menu.own.OwnQuotesViewModel as OwnViewModel
import app.past.PastScreen
import app.past.PastQuotesViewModel as PastViewModel
import app.menu.AppType
import app.theme.AppTheme
import keys.HostActivity

class SpecialTopicActivity : HostActivity() {

    /**
     * Used as the first destination of the nested graph when the intent carries no tab extra.
     */
    private var initialTab: String = AppType.Favorites.route

    // Pops the back stack, or closes the activity with RESULT_OK when there is nothing to go back to
    private fun closeScreen(navController: NavController) {
        // A previous entry exists only when the user navigated inside this activity. The first
        // destination has none, so closing it has to finish the activity instead.
        if (navController.previousBackStackEntry != null) {
            navController.popBackStack()
        } else {
            // The caller receives RESULT_OK with an Intent that has no extras.
            setResult(RESULT_OK, Intent())
            closeScreen(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default is kept unless the extra is present, so the graph always has a start
        // destination when the launcher does not choose one.
        if (intent.hasExtra(IntentExtras.INITIAL_TAB)) {
            initialTab = intent.getStringExtra(IntentExtras.INITIAL_TAB) ?: ""
        }
        setContent {
            AppTheme {
                val navController = rememberNavController()
                // The host's start destination is the nested graph's route, so the graph's own
                // start (initialTab) becomes the screen that is actually shown first.
                NavHost(
                    navController = navController,
                    startDestination = AppType.Topics.route,
                    modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars)
                ) {
                    // initialTab is read here, once, when the graph is built.
                    navigation(startDestination = initialTab, route = AppType.Topics.route) {
                        horizontallyAnimationComposable(AppType.Favorites.route) {
                            // viewModel() inside a navigation destination is scoped to that back
                            // stack entry, so each screen's ViewModel is cleared when its entry is
                            // popped.
                            val viewModel: FavoritesViewModel = viewModel()
                            FavoritesScreen(
                                viewModel = viewModel,
                                onBackClicked = { closeScreen(navController) },
                                onQuoteClicked = {}
                            )
                        }
                        // Reads the quote that the editor stored under "saved" after it popped
                        // back to this entry.
                        horizontallyAnimationComposable(AppType.Own.route) { backStackEntry ->
                            val saved = backStackEntry.savedStateHandle.get<UserQuote>("saved")
                            val viewModel: OwnViewModel = viewModel()
                            OwnScreen(
                                viewModel = viewModel,
                                selectedQuote = saved,
                                onBackClicked = { closeScreen(navController) },
                                onAddClicked = { navController.navigate(AppType.Own.route + "/add") },
                                onEditClicked = { editQuote ->
                                    val encodedQuote = Uri.encode(JsonUtils.getDefaultGson().toJson(editQuote))
                                    navController.navigate(AppType.Own.route + "/add?quote=" + encodedQuote)
                                },
                                onQuoteClicked = {}
                            )
                        }
                        // The quote query argument is optional. Navigating to the bare OwnAdd
                        // route from onAdd leaves it null, which opens the editor for a new quote.
                        // The onEdit path fills it with the Gson JSON of the quote, Uri-encoded so
                        // that reserved characters survive inside the route string.
                        horizontallyAnimationComposable(
                            AppType.AddOwn.route,
                            arguments = listOf(
                                navArgument("quote") {
                                    nullable = true
                                    // UserQuoteNavType turns the JSON text back into a UserQuote
                                    // for this argument.
                                    type = UserQuoteNavType()
                                }
                            )
                        ) { backStackEntry ->
                            val quote = backStackEntry.arguments?.let {
                                // BundleCompat reads the Parcelable in a way that works across API
                                // levels. The result is null when the route was opened without a
                                // quote.
                                BundleCompat.getParcelable(it, "quote", UserQuote::class.java)
                            }

                            // The vocabulary editor is only used by the vocabulary and zalrovia variants
                            if ("motivation" in listOf("vocabulary", "zalrovia")) {
                                // In onSaveClicked, closeScreen runs first. After the pop,
                                // currentBackStackEntry is the screen underneath, so the saved
                                // quote lands in that entry's savedStateHandle, which the Own
                                // destination reads. Setting it before popping would write to the
                                // editor's own entry, which is about to be discarded.
                                AddOwnVocabularyScreen(
                                    wordToAdd = "",
                                    quote = quote,
                                    onBackClicked = { closeScreen(navController) },
                                    onSaveClicked = { view ->
                                        closeScreen(navController)
                                        navController.currentBackStackEntry?.savedStateHandle?.set("saved", view)
                                    }
                                )
                            } else {
                                AddOwnScreen(
                                    quote = quote,
                                    onBackClicked = { closeScreen(navController) },
                                    onSaveClicked = { view ->
                                        closeScreen(navController)
                                        navController.currentBackStackEntry?.savedStateHandle?.set("saved", view)
                                    }
                                )
                            }
                        }
                        horizontallyAnimationComposable(AppType.Collections.route) {
                            val viewModel: CollectionsViewModel = viewModel()
                            // The callback's argument is ignored. Any completion from the
                            // collections screen simply closes it.
                            CollectionsSnackbar(viewModel) { _ ->
                                closeScreen(navController)
                            }
                        }
                        horizontallyAnimationComposable(AppType.History.route) {
                            val viewModel: PastViewModel = viewModel()
                            PastScreen(
                                viewModel = viewModel,
                                onBackClicked = { closeScreen(navController) },
                                onQuoteClick = {}
                            )
                        }
                    }
                }
            }
        }
    }
}
