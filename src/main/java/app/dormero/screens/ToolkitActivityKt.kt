/*
 * Builds a debug tools screen in Jetpack Compose from small card and row composables. Each row
 * either shows a value or writes straight into a manager object when tapped. ToolkitScreen stacks
 * these rows into titled cards and finds its hosting activity, which the skip-onboarding action
 * needs. Staging switches and test-data buttons start coroutines in the screen's remembered scope.
 * A shared `processing` flag shows a loading dialog while a staging switch is being applied, and
 * seedTestData fills collections, favorites, own quotes and read actions from shuffled repository
 * quotes.
 */
package app.dormero.screens

import android.content.Context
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.EnvironmentFlags
import com.velmerel.managers.EnvironmentManager
import com.velmerel.managers.EnvironmentState
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.StagingFlag
import com.velmerel.managers.OwnQuotesManager
import com.velmerel.managers.QuoteListRepository
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SnackbarManager
import com.velmerel.model.Collection
import com.velmerel.model.UserQuote
import app.ui.tables.DormeroChip
import app.ui.tables.LoadingDialog
import app.ui.tables.SmallPrimaryButton
import com.velmerel.view.components.CloseNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import components.switchDetailCell
import app.inappupdate.ConflictPolicy
import app.inappupdate.InAppUpdateManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import res.R
import ui.theme.AppTheme
import app.util.Logger2
import app.collections.CollectionsManager
import java.util.UUID

/**
 * Draws the title as a separate label above a full-width card with rounded corners. The content
 * lambda runs in the inner Column's scope, so the rows passed in stack vertically inside the card
 * background with no spacing between them.
 */
@Composable
fun DormeroCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            text = title,
            style = AppTheme.typography.title
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(AppTheme.colors.cardBackground),
            content = content
        )
    }
}

/**
 * Makes the whole padded row the tap target, not just the text. `highlighted` only switches the
 * label colour from onSurface to primary. The Reset Onboarding entry uses it to stand out.
 */
@Composable
fun DormeroActionRow(
    label: String,
    highlighted: Boolean = false,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = {
            Text(
                text = label,
                modifier = Modifier.weight(1.0f),
                color = if (highlighted) AppTheme.colors.primary else AppTheme.colors.onSurface,
                style = AppTheme.typography.body
            )
        }
    )
}

/**
 * Read-only row with no click handler. The integer goes into a fixed 44×36 dp box, so a number
 * with many digits has only that space.
 */
@Composable
fun DormeroPopulationRow(label: String, value: Int) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = {
            Text(
                text = label,
                modifier = Modifier.weight(1.0f),
                color = AppTheme.colors.onSurface,
                style = AppTheme.typography.body
            )
            Box(
                modifier = Modifier
                    .size(44.dp, 36.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(AppTheme.colors.surface),
                contentAlignment = Alignment.Center,
                content = {
                    Text(
                        text = value.toString(),
                        color = AppTheme.colors.onSurface,
                        style = AppTheme.typography.caption
                    )
                }
            )
        }
    )
}

/**
 * Shows one chip for every EnvironmentState entry, in declaration order, labelled with the entry's
 * name. The chip equal to the state read at composition time is marked selected. Tapping a chip
 * passes that entry to setEnvironmentState.
 */
@Composable
fun DormeroPremiumOverrideRow() {
    val current = EnvironmentManager.getEnvironmentState()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = {
            Text(
                text = "Premium",
                modifier = Modifier.weight(1.0f),
                color = AppTheme.colors.onSurface,
                style = AppTheme.typography.body
            )
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                for (option in EnvironmentState.entries) {
                    DormeroChip(
                        label = option.name,
                        selected = current == option,
                        onClick = { EnvironmentManager.setEnvironmentState(option) }
                    )
                }
            }
        }
    )
}

/**
 * The switch is usable only while the environment state is `No`. In every other state it is
 * disabled and drawn at 0.4 alpha. A tap reads isOverridden again and writes its negation, so the
 * new value comes from the manager, not from the `checked` value shown.
 */
@Composable
fun DormeroTrialOverrideRow() {
    val isEnabled = EnvironmentManager.getEnvironmentState() == EnvironmentState.No
    switchDetailCell(
        title = "Trial available",
        checked = EnvironmentManager.isOverridden(),
        modifier = Modifier
            .alpha(if (isEnabled) 1.0f else 0.4f)
            .heightIn(min = 52.dp)
            .padding(horizontal = 16.dp),
        enabled = isEnabled,
        onClick = { EnvironmentManager.setOverridden(EnvironmentManager.isOverridden().not()) }
    )
}

@Composable
fun DormeroBillingStackOverrideRow() {
}

/**
 * `remember` has no key, so the local state takes the stored override only on the first
 * composition. After that, each chip tap writes the same value both to this state and to
 * InAppUpdateManager, which keeps the two equal. A null value stands for Default.
 */
@Composable
fun DormeroUpdateGateOverrideRow() {
    var state by remember { mutableStateOf(InAppUpdateManager.storedGateOverride) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = {
            Text(
                text = "State",
                modifier = Modifier.weight(1.0f),
                color = AppTheme.colors.onSurface,
                style = AppTheme.typography.body
            )
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                DormeroChip(
                    label = "Default",
                    selected = state == null,
                    onClick = {
                        state = null
                        InAppUpdateManager.setGateState(null)
                    }
                )
                // The three policies are listed explicitly in this order. Chips show only these
                // values, whatever else ConflictPolicy may contain.
                for (option in listOf(ConflictPolicy.Soft, ConflictPolicy.Force, ConflictPolicy.Blocked)) {
                    DormeroChip(
                        label = option.name,
                        selected = state == option,
                        onClick = {
                            state = option
                            InAppUpdateManager.setGateState(option)
                        }
                    )
                }
            }
        }
    )
}

/**
 * Both navigation callbacks default to no-ops, so a caller that passes only onBack still gets a
 * working screen. The Change Test Variants and Subscription Screens rows then do nothing when
 * tapped.
 */
@Composable
private fun ToolkitScreen(
    onBack: () -> Unit,
    onChangeVariants: () -> Unit = {},
    onSubscriptionScreens: () -> Unit = {}
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Walk the wrapper chain up to the hosting activity
    var current: Context = context
    while (true) {
        // If the chain reaches a context that is not a wrapper before an activity turns up,
        // `error` throws IllegalStateException. The wrapper test comes first, and this is sound
        // because ComponentActivity is itself a ContextWrapper, so the activity passes that test
        // and then stops the loop at the next check.
        if (current !is ContextWrapper) error("No activity found")
        if (current is ComponentActivity) break
        current = current.baseContext
    }
    val activity = current as ComponentActivity
    // Set only around applying a staging flag. When true, the LoadingDialog drawn after the column
    // covers the screen.
    var processing by remember { mutableStateOf(false) }

    Scaffold(
        containerColor = AppTheme.colors.background,
        topBar = {
            ScreenTopBar(
                title = "Debug Tools",
                navigationIcon = {
                    CloseNavigationIcon(onClick = { onBack() })
                }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            DormeroCard(title = "Quick Actions") {
                DormeroActionRow(
                    label = "Change Test Variants",
                    onClick = onChangeVariants
                )
                // Skip passes the resolved activity, while Reset passes the raw composition
                // context. Only the restart call is given the activity found by the loop above.
                DormeroActionRow(
                    label = "Skip Onboarding",
                    onClick = { EnvironmentManager.restartIntoQuotesHome(activity) }
                )
                DormeroActionRow(
                    label = "Reset Onboarding",
                    highlighted = true,
                    onClick = { EnvironmentManager.clearDataAndRestart(context) }
                )
            }
            Spacer(Modifier.height(8.dp))
            DormeroCard(title = "Subscription") {
                DormeroActionRow(
                    label = "Subscription Screens",
                    onClick = onSubscriptionScreens
                )
                DormeroPopulationRow(
                    label = "Current Population",
                    value = SettingsManager.getAbPopulation()
                )
                DormeroPremiumOverrideRow()
                DormeroTrialOverrideRow()
                DormeroBillingStackOverrideRow()
            }
            Spacer(Modifier.height(8.dp))
            DormeroCard(title = "Update gate (PID-981)") {
                DormeroUpdateGateOverrideRow()
            }
            Spacer(Modifier.height(8.dp))
            DormeroCard(title = "Staging Environments") {
                // There is one switch per StagingFlag entry, each labeled by its own label.
                for (flag in StagingFlag.values()) {
                    switchDetailCell(
                        title = flag.label,
                        checked = EnvironmentFlags.isEnabled(flag),
                        modifier = Modifier
                            .heightIn(min = 52.dp)
                            .padding(horizontal = 16.dp),
                        onClick = {
                            val newVal = EnvironmentFlags.isEnabled(flag).not()
                            scope.launch {
                                // The flag is written first and then applied. On failure the
                                // opposite value is written back, so in the example the flag goes
                                // true, the apply fails, and it returns to false with a snackbar.
                                // `processing` wraps the whole sequence.
                                processing = true
                                EnvironmentFlags.setEnabled(flag, newVal)
                                val result = EnvironmentFlags.applyFlag(flag)
                                if (result.isFailure) {
                                    EnvironmentFlags.setEnabled(flag, !newVal)
                                    SnackbarManager.postMessage("Download failed — switch reverted")
                                }
                                processing = false
                            }
                        }
                    )
                }
            }
            Spacer(Modifier.height(8.dp))
            DormeroCard(title = "Test data") {
                Column(
                    modifier = Modifier.padding(16.dp),
                    content = {
                        Text(
                            text = "Generate Own Quotes, Collections and Favorites",
                            style = AppTheme.typography.caption
                        )
                        Spacer(Modifier.height(16.dp))
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Small and Big differ only in the `isBig` argument. The success
                            // snackbar is posted after seedTestData returns, because the
                            // withContext call inside it suspends until all the writes have
                            // finished.
                            SmallPrimaryButton(
                                text = "Small",
                                modifier = Modifier.weight(1.0f)
                            ) {
                                scope.launch {
                                    seedTestData(isBig = false)
                                    SnackbarManager.postMessage("Data generated successfully")
                                }
                            }
                            SmallPrimaryButton(
                                text = "Big",
                                modifier = Modifier.weight(1.0f),
                                onClick = {
                                    scope.launch {
                                        seedTestData(isBig = true)
                                        SnackbarManager.postMessage("Data generated successfully")
                                    }
                                }
                            )
                        }
                    }
                )
            }
        }
        if (processing) {
            LoadingDialog(
                message = stringResource(R.string.loading)
            )
        }
    }
}

private suspend fun seedTestData(isBig: Boolean) {
    // All repository reads and manager writes below run on the IO dispatcher, off the main thread.
    // The caller resumes on its own dispatcher once they finish.
    withContext(Dispatchers.IO) {
        // Asks getQuotesFlow for 2000 quotes, shuffles them, and keeps 1000 for big or 10 for
        // small. If fewer are returned, `take` simply keeps them all.
        val quotes = QuoteListRepository.getQuotesFlow(2000).shuffled().take(if (isBig) 1000 else 10).toList()

        // Holds the first 200 (big) or 3 (small) of the shuffled quotes. These are therefore also
        // part of col2, and they are the quotes later added as favorites.
        val col0 = Collection(
            id = java.util.UUID.randomUUID().toString(),
            name = "Collection of Favorites (${randomShortId()})",
            userQuotes = quotes.take(if (isBig) 200 else 3)
        )
        val col1 = Collection(
            id = java.util.UUID.randomUUID().toString(),
            name = "Collection of Own",
            userQuotes = (0..200).map {
                val quoteId = java.util.UUID.randomUUID().toString()
                UserQuote(quote = "My Own quote ${randomShortId()}", id = quoteId)
            }
        )
        // Holds every selected quote, 10 or 1000, the same list whose reads are logged and
        // registered at the end.
        val col2 = Collection(
            id = java.util.UUID.randomUUID().toString(),
            name = "Collection of Quotes (${randomShortId()})",
            userQuotes = quotes
        )

        // All three collections are saved before any favorites, own quotes or read actions are
        // recorded.
        CollectionsManager.saveCollection(col0)
        CollectionsManager.saveCollection(col1)
        CollectionsManager.saveCollection(col2)

        // Favorites come only from col0, so a small run adds 3 and a big run adds 200.
        for (quote in col0.userQuotes) {
            FavoritesManager.addFavorite(quote)
        }
        // Every one of col1's 201 generated quotes is also registered as an own quote.
        for (quote in col1.userQuotes) {
            OwnQuotesManager.addQuote(quote)
        }
        Logger2.debug("ToolkitActivity", "Saving ${quotes.size} reads")
        // Registers one Read action per selected quote, giving 10 for a small run or up to 1000
        // for a big one.
        for (quote in quotes) {
            QuoteActionsManager.registerAction(quote, QuoteActionsManager.QuoteActionType.Read)
        }
    }
}

/**
 * A UUID string splits at its hyphens into five hex groups of lengths 8, 4, 4, 4 and 12. One group
 * is picked at random, so the result is 4, 8 or 12 characters long and may repeat across calls.
 */
private fun randomShortId(): String =
    java.util.UUID.randomUUID().toString().split("-").shuffled().take(1).first()
