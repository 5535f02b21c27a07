/*
 * Holds the search text in local state and, on every recomposition, narrows items to the options
 * whose label contains it. Under the subtitle and search field it then shows either that narrowed
 * list or the no-match message. Selection is only read here: each checkmark comes from comparing
 * the option's value with selectedCode, and a tap passes the option up without changing anything
 * on this screen.
 */
package app.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.onboarding.localizedString
import app.ui.tables.BackHandlerTracker
import app.ui.tables.ToonCheckRow
import app.ui.tables.introductionTitle
import app.view.components.TextField
import app.view.components.oldCheckCheck
import app.view.components.rowPosition
import app.view.components.tableGroupElevation
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import ui.theme.AppTheme

/**
 * A profile field picked from a long list: the subtitle, a search field (its placeholder and the
 * no-match message are string keys) and the options whose label holds the search text, the
 * selected one checked. A tap hands the option to onSelectOption.
 */
@Composable
fun ProfileFieldScreen(
    title: String,
    subtitle: String,
    items: List<LanguageOption>,
    selectedCode: String?,
    searchPlaceholder: String,
    emptySearchMessage: String,
    onSelectOption: (LanguageOption) -> Unit,
    onBackClicked: () -> Unit,
    horizontalPadding: Dp,
) {
    val context = LocalContext.current
    // Kept with remember only, so the text survives recomposition but starts empty again whenever
    // the screen leaves the composition and comes back.
    var query by remember { mutableStateOf("") }
    // Matching ignores case, looks at the label only, and trims the query's outer spaces first, so
    // " fre " matches "French". An empty or all-space query becomes "", which every label
    // contains, so every item shows.
    val shown = items.filter { it.label.contains(query.trim(), ignoreCase = true) }

    Scaffold(
        topBar = {
            ScreenTopBar(title = title, navigationIcon = { BackNavigationIcon(onClick = onBackClicked) })
        },
        containerColor = AppTheme.colorScheme.screenBackground
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = horizontalPadding),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            introductionTitle(subtitle)
            TextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.fillMaxWidth(),
                label = localizedString(searchPlaceholder, context)
            )
            // This branch is also taken when items itself is empty, so an empty list shows the
            // no-match message before anything is typed.
            if (shown.isEmpty()) {
                Text(
                    text = localizedString(emptySearchMessage, context),
                    color = AppTheme.colors.textSecondary,
                    style = AppTheme.typography.body
                )
            } else {
                LazyColumn(modifier = Modifier.fillMaxWidth().tableGroupElevation()) {
                    // Each row's position comes from the filtered list, so the first visible match
                    // is the top row even if it sits lower in items. A null selectedCode checks no
                    // row.
                    itemsIndexed(shown) { index, option ->
                        ToonCheckRow(
                            title = option.label,
                            checked = option.value == selectedCode,
                            onClick = { onSelectOption(option) },
                            position = rowPosition(shown.indices, index),
                            trailing = { oldCheckCheck(checked = option.value == selectedCode) }
                        )
                    }
                }
            }
        }
    }

    // Gets the same title and back callback as the top bar's icon.
    BackHandlerTracker(title, onBackClicked)
}
