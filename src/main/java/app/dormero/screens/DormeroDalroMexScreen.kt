/*
 * Renders a tester screen that lists A/B tests with a search box and, for each test, a card of
 * variant chips that force or clear an override. The test list is read once. A plain string query
 * filters it by name. For every match, the card's active variant, current override and variant
 * names are read from ABTestManager while the screen draws. Chip and Clear taps call straight back
 * into the manager. The key on the manager's version makes the cards be rebuilt when that version
 * value differs on a later recomposition.
 */
package app.dormero.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.SelectableChip
import app.ui.tables.searchField
import com.velmerel.managers.ABTestManager
import com.velmerel.model.ABTest
import ui.theme.AppTheme

/**
 * Lists all A/B tests, filtered by a search query, and lets the tester force a
 * specific variant through [ABTestManager.overrideVariant].
 *
 * The active variant per test comes from [ABTestManager.resolveVariant]; the
 * cards are keyed on [ABTestManager.getVersion].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DormeroDalroMexScreen(onExit: () -> Unit) {
    // Remembered without keys, so tests added to the manager after this screen enters composition
    // appear only once the screen leaves and re-enters composition.
    val tests = remember { ABTestManager.getAllTests() }
    // Not remembered, so the version is read again on every recomposition of this function, and
    // the key block below compares against that fresh value.
    val snapshotVersion = ABTestManager.getVersion()
    var query by remember { mutableStateOf("") }
    // Recomputed only when the query or the list changes. A whitespace-only query counts as blank
    // and shows every test, and other queries are trimmed before a case-insensitive substring
    // match, so " pay " matches a test named "Paywall_v2".
    val filtered = remember(query, tests) {
        if (query.isBlank()) tests else tests.filter { it.name.contains(query.trim(), ignoreCase = true) }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = DormeroTexts.AB_TESTS_SCREEN_TITLE) },
                navigationIcon = { BackNavigationIcon(onExit) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = AppTheme.colorScheme.background),
            )
        },
        containerColor = AppTheme.colorScheme.background,
    ) { paddingValues ->
        Column(
            modifier = Modifier.padding(paddingValues).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Checks the unfiltered list, so the search field is hidden only when no tests exist
            // at all.
            if (tests.isEmpty()) {
                Text(
                    text = "No A/B tests found for this flavor.",
                    color = AppTheme.colorScheme.textSecondary,
                    style = AppTheme.typography.bodyMedium,
                )
            } else {
                searchField(
                    modifier = Modifier.fillMaxWidth(),
                    value = query,
                    onValueChange = { query = it },
                )
                // When nothing matches, the search field stays visible, so the tester can still
                // edit the query.
                if (filtered.isEmpty()) {
                    Text(
                        text = "No tests match \"$query\".",
                        color = AppTheme.colorScheme.textSecondary,
                        style = AppTheme.typography.bodyMedium,
                    )
                } else {
                    // The weight gives this column the height left below the search field, so only
                    // the cards scroll and the search field stays in place.
                    Column(
                        modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                    ) {
                        // Rebuilds the cards whenever the manager's version changes
                        key(snapshotVersion) {
                            for (test in filtered) {
                                // Every card value is read from the manager at draw time, and both
                                // callbacks capture the test's name, so each tap acts on that test
                                // alone.
                                AbTestCard(
                                    test = test,
                                    activeVariant = ABTestManager.resolveVariant(test.name),
                                    overrideVariant = ABTestManager.getOverride(test.name),
                                    variantNames = ABTestManager.getVariantNames(test),
                                    onSelectVariant = { variant -> ABTestManager.overrideVariant(test.name, variant) },
                                    onReset = { ABTestManager.removeOverride(test.name) },
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows one test's name and status line, plus one chip per variant. A Clear control appears only
 * while an override exists. The card keeps no state of its own and passes every change to the two
 * callbacks.
 */
@Composable
private fun AbTestCard(
    test: ABTest,
    activeVariant: String?,
    overrideVariant: String?,
    variantNames: List<String>,
    onSelectVariant: (String) -> Unit,
    onReset: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(AppTheme.colorScheme.surface)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            text = test.name,
            color = AppTheme.colorScheme.textPrimary,
            fontWeight = FontWeight.SemiBold,
            style = AppTheme.typography.titleMedium,
        )
        // The if-expression is part of the string concatenation. Active "B" with an override gives
        // "Status: … · Active: B  (override)", and a null active variant shows an em dash instead.
        Text(
            text = "Status: ${test.status} \u00b7 Active: ${activeVariant ?: "\u2014"}" +
                if (overrideVariant != null) "  (override)" else "",
            color = AppTheme.colorScheme.textSecondary,
            style = AppTheme.typography.bodySmall,
        )
        // With no variant names, neither chips nor the Clear control are drawn, even if an
        // override is set.
        if (variantNames.isEmpty()) {
            Text(
                text = "Variants not loaded yet \u2014 open the app once with network to fetch remote config.",
                color = AppTheme.colorScheme.textSecondary,
                style = AppTheme.typography.bodySmall,
            )
        } else {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // With override "B" and resolved "A", only the B chip is selected. Without an
                // override, the resolved chip is selected, and if the resolved name is not in the
                // list, no chip is selected.
                for (variant in variantNames) {
                    // The override, when set, wins over the resolved variant
                    SelectableChip(
                        variant,
                        (overrideVariant ?: activeVariant) == variant,
                        onClick = { onSelectVariant(variant) },
                    )
                }
                // Clear calls removeOverride, after which the card falls back to highlighting the
                // resolved variant.
                if (overrideVariant != null) {
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .background(AppTheme.colorScheme.background)
                            .clickable(onClick = onReset)
                            .padding(horizontal = 12.dp, vertical = 8.dp)
                            .wrapContentSize(),
                    ) {
                        Text(
                            text = "Clear",
                            color = AppTheme.colorScheme.primary,
                            style = AppTheme.typography.bodySmall,
                        )
                    }
                }
            }
        }
    }
}
