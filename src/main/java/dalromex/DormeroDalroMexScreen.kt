/*
 * Lists the A/B tests that ABTestManager.getMissingTests returns, lets the user narrow them with a
 * search field, and shows each one as a card. Each card shows the test's variants as chips.
 * Tapping a chip writes an override through ABTestManager.setOverride, and Clear removes it
 * through clearOverride. The only local state is the search text. The card values (active variant,
 * override, variant names) are read from ABTestManager each time the list is composed.
 */
package dalromex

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
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.DormeroChip
import app.ui.tables.RoundedTextField
import com.velmerel.managers.ABTestManager
import com.velmerel.model.ABTestRemote

/**
 * Renders one test. The chip that appears selected is the override if one is set, otherwise the
 * active variant. For example, with override "B" and active "A", only chip B is highlighted.
 */
@Composable
private fun AbTestCard(
    test: ABTestRemote,
    activeVariant: String?,
    override: String?,
    variants: List<String>,
    onVariantSelected: (String) -> Unit,
    onClear: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(AppTheme.colors.surface)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            text = test.name,
            color = AppTheme.colors.textPrimary,
            fontWeight = FontWeight.SemiBold,
            style = AppTheme.typography.title
        )
        // The "Active" part always shows activeVariant, even when an override is set, and a dash
        // when it is null. The "(override)" suffix is the only sign here that an override is in
        // force.
        Text(
            text = "Status: ${test.status} · Active: ${activeVariant ?: "—"}${if (override != null) "  (override)" else ""}",
            color = AppTheme.colors.textSecondary,
            style = AppTheme.typography.body
        )
        // With no variant names, this hint replaces the whole chip row. That means no Clear button
        // appears either, even if an override is set.
        if (variants.isEmpty()) {
            Text(
                text = "Variants not loaded yet — open the app once with network to fetch remote config.",
                color = AppTheme.colors.textSecondary,
                style = AppTheme.typography.body
            )
        } else {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                variants.forEach { variant ->
                    // An override takes precedence over the assigned variant.
                    val selected = (override ?: activeVariant) == variant
                    // Tapping a chip forwards the variant name even when that chip is already
                    // selected. The screen does not check for this case.
                    DormeroChip(
                        label = variant,
                        selected = selected,
                        onClick = { onVariantSelected(variant) }
                    )
                }
                // Clear only appears when an override exists, so onClear is reachable only when
                // there is something to remove.
                if (override != null) {
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .background(AppTheme.colors.background)
                            .clickable { onClear() }
                            .padding(horizontal = 12.dp, vertical = 8.dp)
                            .wrapContentSize()
                    ) {
                        Text(
                            text = "Clear",
                            color = AppTheme.colors.accent,
                            style = AppTheme.typography.body
                        )
                    }
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DormeroDalroMexScreen(onExit: () -> Unit) {
    // remember has no keys, so the test list is fetched once when the screen enters composition.
    // It is not fetched again on later recompositions.
    val tests = remember { ABTestManager.getMissingTests() }
    var searchText by remember { mutableStateOf("") }
    // The filter is recomputed only when searchText or tests change. A blank query such as "  "
    // keeps every test. Otherwise the query is trimmed and matched as a case-insensitive
    // substring. For example, " onb " matches "OnboardingFlow".
    val filtered = remember(searchText, tests) {
        if (searchText.isBlank()) tests
        else tests.filter { it.name.contains(searchText.trim(), ignoreCase = true) }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("A/B Tests") },
                navigationIcon = { BackNavigationIcon(onExit) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = AppTheme.colors.background)
            )
        },
        containerColor = AppTheme.colors.background
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // return@Column ends the Column's content early. With no tests at all, the search
            // field and the list are never composed.
            if (tests.isEmpty()) {
                Text(
                    text = "No A/B tests found for this flavor.",
                    color = AppTheme.colors.textSecondary,
                    style = AppTheme.typography.message
                )
                return@Column
            }

            RoundedTextField(
                value = searchText,
                onValueChange = { searchText = it },
                modifier = Modifier.fillMaxWidth(),
            )

            // The message quotes the untrimmed query. The search field stays above it, so the user
            // can edit the query back to a match.
            if (filtered.isEmpty()) {
                Text(
                    text = "No tests match \"$searchText\".",
                    color = AppTheme.colors.textSecondary,
                    style = AppTheme.typography.message
                )
                return@Column
            }

            // weight(1f) gives the list the height that is left under the search field. This gives
            // verticalScroll a bounded height to scroll within.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // The variant, override and variant names are looked up per test on every pass, so
                // each card reflects ABTestManager's values at that moment.
                filtered.forEach { test ->
                    AbTestCard(
                        test = test,
                        activeVariant = ABTestManager.getVariant(test.name),
                        override = ABTestManager.getOverride(test.name),
                        variants = ABTestManager.getVariantNames(test),
                        onVariantSelected = { variant -> ABTestManager.setOverride(test.name, variant) },
                        onClear = { ABTestManager.clearOverride(test.name) },
                    )
                }
            }
        }
    }
}
