/*
 * Draws the topics list under a search field and turns the view model's one-shot events into
 * navigation. Two public overloads adapt their callers' callbacks to the private TopicsContent.
 * TopicsContent collects the state flow, consumes each event once, resets the view model and
 * dispatches the event through handleEvent. The list shows search results, nothing for
 * suggestions, or the mix, featured topics and sections in default mode. A tap stores the category
 * before tracking it, so an OpenSpecial event can launch the mood check or reframe screen for that
 * topic, and an OK result from that screen asks the view model to open the selected category.
 */
package app.topics

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.content.isMood
import app.util.IntentExtras
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.IntentFactory
import com.velmerel.model.Category
import com.velmerel.view.moodtracker.MTMoodActivity
import com.velmerel.view.moodtracker.MoodScreen as MoodOrigin
import com.velmerel.view.reframe.ReframeThoughtsActivity
import content.CollectionType

/**
 * The topics screen as a screen of its own (TopicsActivity): a picked category goes back as the
 * result intent, an app to promote opens through onCategoryClick, and back in the default mode
 * closes the screen.
 */
@Composable
fun TopicsScreen(
    viewModel: CategoryViewModel,
    onCloseClick: () -> Unit,
    onSelectCategory: (Intent) -> Unit,
    onEmptyCategorySelected: (SceneContext2) -> Unit,
    onCategoryClick: (String) -> Unit,
    onSearchResultClick: (String) -> Unit,
) {
    // Only the category's id goes into the result intent, under IntentExtras.CATEGORY_ID; the rest
    // of the category is not passed back.
    TopicsContent(
        viewModel = viewModel,
        onReset = onCloseClick,
        onOpenCategory = { category -> onSelectCategory(Intent().putExtra(IntentExtras.CATEGORY_ID, category.id)) },
        onScene = onEmptyCategorySelected,
        onOpenApp = onCategoryClick,
        onQuery = onSearchResultClick,
        background = true,
        trackingScreen = "Topics",
    )
}

/**
 * The topics screen as the main menu's tab: a picked category opens the feed, back in the default
 * mode goes back to the feed through onAnnouncementClick.
 */
@Composable
fun TopicsScreen(
    viewModel: CategoryViewModel,
    onAnnouncementClick: () -> Unit,
    onCategoryClick: (Category) -> Unit,
    onSceneClick: (SceneContext2) -> Unit,
    onTopicClick: (String) -> Unit,
    onQuoteSearchClick: (String) -> Unit,
    background: Boolean,
    trackingScreen: String,
) {
    // Passes every callback through unchanged; whether to paint a background and which screen name
    // to track are left to the caller.
    TopicsContent(
        viewModel = viewModel,
        onReset = onAnnouncementClick,
        onOpenCategory = onCategoryClick,
        onScene = onSceneClick,
        onOpenApp = onTopicClick,
        onQuery = onQuoteSearchClick,
        background = background,
        trackingScreen = trackingScreen,
    )
}

/**
 * Shared body of both overloads. Its callbacks are named by the events they answer, not by the
 * caller's wording.
 */
@Composable
private fun TopicsContent(
    viewModel: CategoryViewModel,
    onReset: () -> Unit,
    onOpenCategory: (Category) -> Unit,
    onScene: (SceneContext2) -> Unit,
    onOpenApp: (String) -> Unit,
    onQuery: (String) -> Unit,
    background: Boolean,
    trackingScreen: String,
) {
    val context = LocalContext.current
    val state by viewModel.getStateFlow().collectAsState()
    // The mix lives only in this composition through remember, not in CategoryState, so it is
    // empty again whenever this composable re-enters composition.
    var mix by remember { mutableStateOf(emptyList<Category>()) }
    // Set before trackCategoryTouched runs, so the topic is in place if the view model answers
    // with OpenSpecial.
    var tapped by remember { mutableStateOf<Category?>(null) }
    // A special topic's own screen answers OK once done: the topic then opens, as the older
    // categories screen opens the mood category after the mood check.
    val specialLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) viewModel.openSelectedCategory()
    }

    // Keyed on trackingScreen, so the view is tracked once when this enters composition and again
    // only if the screen name changes.
    LaunchedEffect(trackingScreen) {
        AnalyticsManager.trackEvent("Screen Viewed", mapOf("Screen" to trackingScreen))
    }

    LaunchedEffect(state.event) {
        // Returns early when there is no event or consume() gives null. resetState runs before
        // dispatch, so any state that the handler's own view-model calls set comes after the reset
        // and is not cleared by it.
        val event = state.event?.consume() ?: return@LaunchedEffect
        viewModel.resetState()
        handleEvent(context, viewModel, event, onReset, onOpenCategory, onScene, onOpenApp, onQuery, { mix = it }) {
            // With no tapped topic, OpenSpecial launches nothing.
            tapped?.let { specialLauncher.launch(specialScreen(context, it)) }
        }
    }

    // Always enabled, so every back press goes to the view model; the screen closes or returns
    // only when the view model answers with a Reset event.
    BackHandler { viewModel.onBackPressed() }

    val onTopic = { category: Category ->
        tapped = category
        viewModel.trackCategoryTouched(context, category)
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .then(if (background) Modifier.background(MaterialTheme.colorScheme.background) else Modifier),
    ) {
        // Each keystroke first reports the change and then updates the query, in that order.
        TextField(
            value = state.search.query,
            onValueChange = {
                viewModel.onSearchQueryChanged(it)
                viewModel.updateQuery(it)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .clickable { viewModel.onSearchBarTapped() },
        )
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            when (state.mode) {
                CategoryMode.Search -> {
                    // The results are followed by a button that shows the typed query and opens
                    // the paywall rather than running a search.
                    items(state.search.results) { TopicRow(it, onTopic) }
                    item {
                        TextButton(onClick = { viewModel.openPaywall() }) { Text(state.search.query) }
                    }
                }

                // Suggestions mode adds no rows below the search field.
                CategoryMode.Suggestions -> Unit

                CategoryMode.Default -> {
                    item {
                        // loadCategoryMix answers through a ShowMix event, which handleEvent
                        // writes into mix for the rows just below.
                        TextButton(onClick = { viewModel.loadCategoryMix() }) { Text("Mix") }
                    }
                    items(mix) { TopicRow(it, onTopic) }
                    items(state.featured) { TopicRow(it, onTopic) }
                    state.categories.forEach { section ->
                        item {
                            Text(
                                text = section.title ?: section.name,
                                style = MaterialTheme.typography.titleMedium,
                                modifier = Modifier.padding(16.dp),
                            )
                        }
                        items(section.categories) { TopicRow(it, onTopic) }
                    }
                    // Checks only the sections, not the featured topics or the mix: one non-free
                    // category in any section is enough to show the button.
                    if (state.categories.any { section -> section.categories.any { !it.isFree } }) {
                        item {
                            TextButton(onClick = { viewModel.onUnlockAllTapped() }) { Text("Unlock all") }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun TopicRow(category: Category, onClick: (Category) -> Unit) {
    Text(
        text = category.name ?: category.id,
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick(category) }
            .padding(horizontal = 16.dp, vertical = 12.dp),
    )
}

/**
 * Maps one consumed event to its action. Several events do not navigate by themselves and ask the
 * view model to open the selected category instead.
 */
private fun handleEvent(
    context: Context,
    viewModel: CategoryViewModel,
    event: CategoryRepository,
    onReset: () -> Unit,
    onOpenCategory: (Category) -> Unit,
    onScene: (SceneContext2) -> Unit,
    onOpenApp: (String) -> Unit,
    onQuery: (String) -> Unit,
    onMix: (List<Category>) -> Unit,
    onSpecial: () -> Unit,
) {
    when (event) {
        is CategoryRepository.OpenCategory -> onOpenCategory(event.category)
        is CategoryRepository.OpenCollection -> when (event.type) {
            // Three collection types map to the scene of the same name; PastQuotes has no scene
            // and opens the selected category instead.
            CollectionType.Collections -> onScene(SceneContext2.Collections)
            CollectionType.Favorites -> onScene(SceneContext2.Favorites)
            CollectionType.Own -> onScene(SceneContext2.Own)
            CollectionType.PastQuotes -> viewModel.openSelectedCategory()
        }
        is CategoryRepository.OpenPremiumCategory,
        is CategoryRepository.ShowCategoryDetails -> viewModel.openSelectedCategory()
        is CategoryRepository.OpenSpecial -> onSpecial()
        is CategoryRepository.OpenApp -> onOpenApp(event.packageName)
        is CategoryRepository.OpenQuery -> onQuery(event.query)
        is CategoryRepository.ShowMix -> onMix(event.categories)
        is CategoryRepository.ShowPaywall -> context.startActivity(IntentFactory.getPremiumIntent(context))
        // Reset ends the screen through whatever onReset each overload supplies: closing the
        // screen, or returning to the feed.
        CategoryRepository.Reset -> onReset()
    }
}

/** The mood topic's mood check (its origin: the topics), the reframe-thoughts topic's reframe screen. */
private fun specialScreen(context: Context, category: Category): Intent =
    if (category.isMood()) Intent(context, MTMoodActivity::class.java).putExtra("type", MoodOrigin.CategoryScreen)
    else Intent(context, ReframeThoughtsActivity::class.java)
