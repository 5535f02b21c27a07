/*
 * Runs a flashcards flow inside one Compose NavHost with four destinations: start, session,
 * summary and a category toggle screen. The start screen reads selected categories from
 * FlashcardsViewModel, and the session and summary screens share FlashcardsSessionViewModel, so
 * the summary shows results the session produced. Choosing categories launches
 * TopicsRemindersWidgetActivity with the current ids serialized as Category objects, and a
 * successful result writes the returned ids back into FlashcardsViewModel. Session state fields
 * drive side effects: shouldClose closes the activity, and pendingRoute triggers one navigation to
 * the toggle route.
 */
package com.velmerel.view.quiz.flashcards

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import app.base.BaseActivity
import com.velmerel.model.Category
import com.velmerel.view.topics.reminderswidget.TopicsRemindersWidgetActivity
import flashcards.FlashcardsSessionRoute
import flashcards.FlashcardsSessionScreen
import flashcards.FlashcardsSessionViewModel
import flashcards.FlashcardsStartRoute
import flashcards.FlashcardsStartScreen
import flashcards.FlashcardsStartState
import flashcards.FlashcardsSummaryRoute
import flashcards.FlashcardsSummaryScreen
import flashcards.FlashcardsViewModel
import routes.FlashcardsCategoryToggleRoute
import app.theme.AppTheme
import toggle.FlashcardsCategoryToggleScreen
import app.util.IntentExtras as Constants
import app.common.util.addSlideComposable as horizontallyAnimationComposable
import app.common.util.isResultOk
import app.util.AppInstallChecker.launch as launchActivity
import app.util.CategoryExtrasCodec.encode as serializeCategories

class FlashcardsActivity : BaseActivity() {

    /**
     * Activity-scoped through viewModels(), so each destination gets the same instance, and it
     * survives configuration changes.
     */
    private val flashcardsViewModel: FlashcardsViewModel by viewModels()
    /**
     * One instance shared by the session and summary destinations; the summary has no state of its
     * own and reads this model's uiState.
     */
    private val sessionViewModel: FlashcardsSessionViewModel by viewModels()

    @Composable
    private fun buildScreen() {
        AppTheme {
            buildNavHost()
        }
    }

    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    private fun buildNavHost() {
        val navController = rememberNavController()

        // Registered during composition so the result callback stays attached across
        // recomposition; every launch through it reports back to handleCategoriesResult.
        val categoryLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { activityResult ->
            handleCategoriesResult(activityResult)
        }

        val navHostModifier = Modifier.semantics {
            // Exposes Compose test tags as resource ids for UI automation; set on the NavHost so
            // it covers every destination.
            testTagsAsResourceId = true
        }

        NavHost(
            navController = navController,
            startDestination = FlashcardsStartRoute,
            modifier = navHostModifier,
        ) {
            buildNavGraph(
                categoryLauncher = categoryLauncher,
                navController = navController,
                navGraphBuilder = this
            )
        }
    }

    /**
     * Only an OK result that carries EXTRA_CATEGORIES changes the selection, so cancelling keeps
     * the old one. If the extra is present but cannot be read as an ArrayList, the fallback empty
     * list clears the selection. Example: a returned list of Category(3) and Category(7) calls
     * setCategories([3, 7]).
     */
    private fun handleCategoriesResult(result: ActivityResult) {
        if (result.isResultOk) {
            result.data?.takeIf { it.hasExtra(Constants.EXTRA_CATEGORIES) }?.let { intent ->
                val categories = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getSerializableExtra(Constants.EXTRA_CATEGORIES, ArrayList::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getSerializableExtra(Constants.EXTRA_CATEGORIES) as? ArrayList<*>
                }) ?: arrayListOf<Category>()

                flashcardsViewModel.setCategories(
                    categories.map { (it as Category).id }
                )
            }
        }
    }

    private fun buildNavGraph(
        categoryLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
        navController: NavHostController,
        navGraphBuilder: NavGraphBuilder
    ) {
        navGraphBuilder.buildFlashcardsRoute(categoryLauncher, navController)
        navGraphBuilder.buildFlashcardsScreen(navController)
        navGraphBuilder.buildSummaryRoute(navController)
        navGraphBuilder.buildToggleRoute(navController)
    }

    private fun NavGraphBuilder.buildFlashcardsRoute(
        categoryLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
        navController: NavHostController
    ) {
        composable<FlashcardsStartRoute> {
            // Collecting here recomposes the start screen whenever uiState emits.
            val progressState = flashcardsViewModel.uiState.collectAsState()

            FlashcardsStartScreen(
                progressState.value,
                {
                    navigateBack()
                },
                {
                    // Passes the State holder rather than its value, so the intent is built from
                    // the category ids current at click time.
                    startTopicsReminders(categoryLauncher, progressState)
                },
                {
                    navigateToCategoryList(navController)
                }
            )
        }
    }

    private fun navigateBack() {
        // Same exit path as finishFromCallback and the shouldClose effect.
        closeScreen(this)
    }

    private fun startTopicsReminders(
        categoryLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
        progressState: State<FlashcardsStartState>
    ) {
        val destinationIntent = Intent(this, TopicsRemindersWidgetActivity::class.java)
            .apply {
                putExtra(Constants.FROM, "flashcards")
                // Only ids are sent; each Category is rebuilt from its id alone before
                // serializeCategories encodes the list.
                val categoriesList = progressState.value.categoryIds.map {
                    Category(it)
                }
                putExtra(Constants.EXTRA_CATEGORIES, serializeCategories(categoriesList))
            }
        // Goes through categoryLauncher so the chosen categories return to handleCategoriesResult.
        launchActivity(categoryLauncher, this, destinationIntent)
    }

    private fun navigateToCategoryList(navController: NavHostController) {
        // The route carries flashcardsViewModel.selectedCategoryIds read at navigation time, not
        // the collected start state.
        navController.navigate(
            FlashcardsSessionRoute(flashcardsViewModel.selectedCategoryIds)
        )
    }

    private fun NavGraphBuilder.buildFlashcardsScreen(
        navController: NavHostController
    ) {
        horizontallyAnimationComposable<FlashcardsSessionRoute> { entry ->
            val flashcardsArguments = entry.toRoute<FlashcardsSessionRoute>()

            val progressState = sessionViewModel.uiState.collectAsState()

            // Starts the session with the categories passed in the route
            LaunchedEffect(Unit) {
                // Keyed on Unit, so it runs each time this destination enters composition,
                // including after popping back from the summary.
                sessionViewModel.start(flashcardsArguments.categories)
            }

            // Keyed on shouldClose, so it reruns on each change; only a value of true closes, and
            // false or null does nothing.
            LaunchedEffect(progressState.value.shouldClose) {
                if (progressState.value.shouldClose == true) {
                    closeScreen(this@FlashcardsActivity)
                }
            }

            // Saveable, so the flag survives configuration changes and the destination's saved
            // state when it is restored from the back stack. This stops a pendingRoute that is
            // still set from navigating again on return.
            val routeHandled = rememberSaveable { mutableStateOf(false) }

            LaunchedEffect(progressState.value.pendingRoute) {
                // Navigates once per non-null pendingRoute; returning to this destination does not
                // navigate again. The value itself is not used; the toggle route is always the target.
                if (progressState.value.pendingRoute == null) {
                    // Clearing the flag when pendingRoute goes back to null lets the next non-null
                    // value navigate again.
                    routeHandled.value = false
                } else if (!routeHandled.value) {
                    routeHandled.value = true
                    navController.navigate(FlashcardsCategoryToggleRoute)
                }
            }

            val sessionViewModel = sessionViewModel

            FlashcardsSessionScreen(
                progressState.value,
                sessionViewModel::onCardFlip,
                {
                    // The session is told to finish before navigating, so the summary reads
                    // uiState after finishSession has been called.
                    resetAndNavigate(sessionViewModel, navController)
                },
                sessionViewModel::onCardSwipe,
                sessionViewModel::onAnswer,
                sessionViewModel::onUndo,
                sessionViewModel::onShuffle,
                sessionViewModel::onRestart,
                sessionViewModel::onDismissDialog
            )
        }
    }

    private fun resetAndNavigate(
        sessionViewModel: FlashcardsSessionViewModel,
        navController: NavHostController
    ) {
        sessionViewModel.finishSession()
        navController.navigate(FlashcardsSummaryRoute)
    }

    private fun finishFromCallback() {
        closeScreen(this)
    }

    private fun NavGraphBuilder.buildSummaryRoute(
        navController: NavHostController
    ) {
        horizontallyAnimationComposable<FlashcardsSummaryRoute> {
            val summaryState = sessionViewModel.uiState.collectAsState()
            // Read from the session view model, so it reflects the session this activity just ran.
            val summaryProgress = summaryState.value.summary
            val sessionViewModel = sessionViewModel

            FlashcardsSummaryScreen(
                summaryProgress,
                {
                    // Pops back to the session entry below, which re-runs its start effect.
                    goBack(navController)
                },
                sessionViewModel::onRepeat
            )
        }
    }

    private fun goBack(navController: NavHostController) {
        navController.popBackStack()
    }

    private fun NavGraphBuilder.buildToggleRoute(
        navController: NavHostController,
    ) {
        horizontallyAnimationComposable<FlashcardsCategoryToggleRoute> {
            // The first callback pops back to the previous entry; the second ignores its argument
            // and closes the activity.
            FlashcardsCategoryToggleScreen(
                { navController.popBackStack() },
                { _ ->
                    finishFromCallback()
                }
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The whole UI is the themed NavHost, which starts at FlashcardsStartRoute.
        setContent {
            buildScreen()
        }
    }

    companion object {
        /**
         * Carries no extras; the start destination reads its state from FlashcardsViewModel
         * instead of the intent.
         */
        fun createIntent(
            context: Context
        ) = Intent(context, FlashcardsActivity::class.java)
    }
}
