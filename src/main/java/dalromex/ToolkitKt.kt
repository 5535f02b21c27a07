/*
 * Builds the debug toolkit screen and the row widgets its cards use. The screen is a scaffold with
 * a closing top bar and a scrolling column of four cards, each filled by one of the content
 * classes. One remembered Boolean state and one coroutine scope are created for the composition
 * and handed to the cards. The staging card sets the Boolean while a download runs, and a loading
 * dialog is shown while it is true. The file also seeds test data on the IO dispatcher: it reads
 * quotes, builds three collections, saves them, then registers favorites, own quotes and read
 * actions.
 */
package dalromex

import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.collections.CollectionsManager
import app.common.util.logWithTag
import app.theme.AppTheme
import app.view.components.*
import app.ui.tables.LoadingDialog
import app.ui.tables.DormeroChip as selectableChip
import com.velmerel.view.components.ScreenTopBar as screenTopBar
import com.velmerel.managers.AppStateManager
import com.velmerel.managers.FavoriteQuoteManager
import com.velmerel.managers.OwnQuotesManager
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.QuoteListRepository
import com.velmerel.managers.TriState
import com.velmerel.model.Collection
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID

/**
 * Public entry point that only forwards to buildToolkitScreen. Both optional callbacks default to
 * no-ops, so their rows do nothing when the caller omits them.
 */
@Composable
fun showToolkitScreen(
    onClick: () -> Unit,
    onChangeTestVariants: () -> Unit = {},
    onSubscriptionScreens: () -> Unit = {},
) {
    buildToolkitScreen(onClick, onChangeTestVariants, onSubscriptionScreens)
}

@Composable
private fun buildToolkitScreen(
    onClick: () -> Unit,
    onChangeTestVariants: () -> Unit = {},
    onSubscriptionScreens: () -> Unit = {},
) {
    // remember keeps the same state object across recompositions. StagingEnvironmentsContent
    // writes it and the check further down reads it.
    val debugFlag = remember { mutableStateOf(false) }
    // Coroutines launched from the cards run in this scope and are cancelled when the screen
    // leaves composition.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Walks the context chain up to the hosting activity.
    val activity = run {
        var ctx = context
        // Each ContextWrapper is checked for ComponentActivity before it is unwrapped through
        // baseContext. Any context that is not a wrapper ends the loop.
        while (ctx is ContextWrapper) {
            if (ctx is ComponentActivity) return@run ctx
            ctx = ctx.baseContext
        }
        // Reached when the chain ends without a ComponentActivity. The composable then throws
        // IllegalStateException during composition.
        error("No activity found")
    }

    // innerPadding from the scaffold is applied first, so the scrolling column starts below the
    // top bar.
    Scaffold(
        topBar = {
            screenTopBar(
                title = "Debug Tools",
                navigationIcon = { DebugToolsContent(onClick).render() },
            )
        },
        containerColor = AppTheme.colorScheme.background,
    ) { innerPadding ->

        Column(
            modifier = Modifier
                .padding(innerPadding)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {

            showCard("Quick Actions") {
                // A new content object is built on every recomposition. The content classes hold
                // only constructor arguments, so nothing is lost by rebuilding them.
                QuickActionsContent(onChangeTestVariants, activity, context).render(this)
            }

            // This spacer adds 8 dp on top of the column's 8 dp arrangement spacing, so the gap
            // between cards is 16 dp.
            Spacer(Modifier.height(8.dp))

            showCard("Subscription") {
                SubscriptionContent(onSubscriptionScreens).render(this)
            }

            Spacer(Modifier.height(8.dp))

            showCard("Staging Environments") {
                StagingEnvironmentsContent(scope, debugFlag).render(this)
            }

            Spacer(Modifier.height(8.dp))

            showCard("Test data") {
                TestDataContent(scope).render(this)
            }
        }

        // Read during composition, so writing debugFlag recomposes this block and shows or hides
        // the loading dialog.
        if (isDebugFlagSet(debugFlag)) {
            LoadingDialog(
                message = stringResource(R.string.loading),
            )
        }
    }
}

/**
 * Thin accessors used by the content classes. A write through setDebugFlag changes Compose state
 * and triggers recomposition of its readers.
 */
internal fun isDebugFlagSet(state: MutableState<Boolean>): Boolean = state.value

internal fun setDebugFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

@Composable
fun showCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = title,
            style = AppTheme.typography.titleSmall,
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(AppTheme.colorScheme.cardBackground),
        ) {
            content()
        }
    }
}

@Composable
fun showActionRow(
    label: String,
    destructive: Boolean = false,
    onClick: () -> Unit,
) {
    // clickable is applied before padding, so the tap area covers the padded row, not just the
    // text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f lets the label take all remaining row width.
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = if (destructive) {
                AppTheme.colorScheme.error
            } else {
                AppTheme.colorScheme.textPrimary
            },
            style = AppTheme.typography.bodyLarge,
        )
    }
}

@Composable
fun showPopulationRow(label: String, value: Int) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = AppTheme.colorScheme.textPrimary,
            style = AppTheme.typography.bodyLarge,
        )
        Box(
            modifier = Modifier
                .size(44.dp, 36.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(AppTheme.colorScheme.badgeBackground),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = value.toString(),
                color = AppTheme.colorScheme.textPrimary,
                style = AppTheme.typography.bodyMedium,
            )
        }
    }
}

@Composable
fun showPremiumOverrideRow() {
    // Read once per composition. Each chip compares it with its own option to decide whether it is
    // drawn as selected.
    val premiumOverride = AppStateManager.mode
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "Premium",
            modifier = Modifier.weight(1f),
            color = AppTheme.colorScheme.textPrimary,
            style = AppTheme.typography.bodyLarge,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // One chip per TriState entry, labelled with the enum name. Tapping a chip writes that
            // option to AppStateManager.mode. Since every chip compares against the same value, at
            // most one is selected.
            TriState.entries.forEach { option ->
                selectableChip(option.name, premiumOverride == option) {
                    AppStateManager.mode = option
                }
            }
        }
    }
}

@Composable
fun showTrialOverrideRow() {
    // The trial switch only applies while no premium override is set.
    val enabled = AppStateManager.mode == TriState.No
    // Read on every composition even when the row is disabled, so the switch still shows the
    // stored value.
    val trialAvailable = AppStateManager.isOverrideEnabled
    // When mode is anything but TriState.No, the row is dimmed to 0.4 alpha. The switch still
    // receives taps, but the handler below ignores them.
    switchRow(
        title = "Trial available",
        checked = trialAvailable,
        modifier = Modifier
            .alpha(if (enabled) 1f else 0.4f)
            .heightIn(min = 52.dp)
            .padding(horizontal = 16.dp),
    ) {
        // Example: with mode Yes, enabled is false and a tap changes nothing. With mode No, each
        // tap flips isOverrideEnabled.
        if (enabled) AppStateManager.isOverrideEnabled = !AppStateManager.isOverrideEnabled
    }
}

/**
 * Internal entry used by TestDataContent. big picks between the large and small data sizes.
 */
internal suspend fun seedToolkitData(big: Boolean) = populateToolkitData(big)

/**
 * Because the chosen segment is random, the returned length is 8, 4 or 12 hex characters,
 * following the 8-4-4-4-12 UUID layout.
 */
private fun nextShortId(): String = generateShortId()

private suspend fun populateToolkitData(big: Boolean) {
    // All repository reads and manager writes below run on the IO dispatcher, off the main thread.
    withContext(Dispatchers.IO) {
        // Asks the repository for 2000 quotes, then keeps the first 1000 (big) or 10 (small). If
        // fewer come back, take keeps all of them.
        val quotes = QuoteListRepository.getQuotesFlow(2000)
            .asSequence()
            .take(if (big) 1000 else 10)
            .toList()

        // Each collection gets a fresh random id on every run.
        val favId = UUID.randomUUID().toString()
        val favoritesCollection = Collection(
            id = favId,
            name = "Collection of Favorites (${nextShortId()})",
            userQuotes = quotes.take(if (big) 200 else 3),
        )

        val ownId = UUID.randomUUID().toString()
        val ownQuotes = mutableListOf<UserQuote>()
        // The range 0..200 is inclusive, so 201 own quotes are made whatever the value of big.
        for (i in 0..200) {
            val ownQuoteId = UUID.randomUUID().toString()
            // Each own quote's text gets a short random suffix, and its id is a full UUID.
            ownQuotes.add(UserQuote(quote = "My Own quote ${nextShortId()}", id = ownQuoteId))
        }
        // Unlike the other two collections, this name has no short id, so repeated runs produce
        // collections with the same name.
        val ownCollection = Collection(
            id = ownId,
            name = "Collection of Own",
            userQuotes = ownQuotes,
        )

        val readId = UUID.randomUUID().toString()
        val readsCollection = Collection(
            id = readId,
            name = "Collection of Quotes (${nextShortId()})",
            userQuotes = quotes,
        )

        // All three collections are saved before any favorite, own quote or read action is
        // registered.
        CollectionsManager.saveCollection(favoritesCollection)
        CollectionsManager.saveCollection(ownCollection)
        CollectionsManager.saveCollection(readsCollection)

        // Only the favorites subset is registered as favorites: 3 or 200 quotes.
        favoritesCollection.userQuotes.forEach { FavoriteQuoteManager.addFavorite(it) }
        ownCollection.userQuotes.forEach { OwnQuotesManager.addQuote(it) }
        // The logged count is the number of read quotes, 10 or up to 1000.
        logWithTag("ToolkitActivity", "Saving ${quotes.size} reads")
        // A Read action is registered for every quote taken, one call each.
        quotes.forEach {
            QuoteActionsManager.registerAction(
                it,
                QuoteActionsManager.QuoteActionType.Read,
            )
        }
    }
}

// Picks one random segment of a fresh UUID.
private fun generateShortId(): String = UUID.randomUUID()
    .toString()
    .split("-")
    .shuffled()
    .take(1)
    .first()
