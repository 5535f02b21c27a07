/*
 * Renders the muted-content settings screen: a section of topic switches, then rows that open the
 * muted words and muted authors screens. MutedContentScreen connects the view model to the
 * stateless MutedContentScreenContent, which draws everything from one MutedContentState snapshot.
 * Switch changes go back through setTopicMuted, and row clicks are mapped to the caller's
 * navigation callbacks. The close icon and BackHandlerTracker both receive the same onClose, which
 * calls reset on the view model before onBackClicked. Layout depends on device type: tablets put
 * all topic rows in one container with separators, while phones give each row its own positioned
 * card with spacers.
 */
package muted

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import app.res.DrawableResources
import app.res.StringIds
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.CloseNavigationIcon
import app.view.components.CardPosition as RowPosition
import app.ui.tables.DescriptionText as ScreenDescription
import components.ToonTableRow as ToonTableActionRow
import app.ui.tables.ScreenViewedEffect
import app.ui.tables.BackHandlerTracker
import components.ListItemSpacer
import app.view.components.showAppSwitch as appSwitchWithState
import components.ToonTableActionRow as drawBaseTableAction
import app.view.components.rowPosition as rowPositionOf
import app.ui.tables.toonTableCard as tableContainer
import components.ToonTableSeparator as toonTableSeparator
import com.velmerel.managers.Analytics
import com.velmerel.managers.muted.MutedTopic
import ui.theme.AppTheme
import ui.theme.DeviceTypes

@Composable
fun MutedContentScreen(
    onBackClicked: () -> Unit,
    onWordsClicked: () -> Unit,
    onAuthorsClicked: () -> Unit,
    viewModel: MutedContentViewModel = viewModel(),
) {
    // Recomposes whenever the view model emits a new state, so switch positions and counts always
    // reflect the latest snapshot.
    val state by viewModel.state.collectAsState()
    // Keyed on Unit, so the block runs on every resume, not just the first. Returning from the
    // words or authors screen therefore refreshes the rows and their counts.
    LifecycleResumeEffect(Unit) {
        viewModel.refreshRows()
        // Nothing has to be undone on pause, but the effect's block must still end with
        // onPauseOrDispose.
        onPauseOrDispose { }
    }
    MutedContentScreenContent(
        state = state,
        onTopicToggled = viewModel::setTopicMuted,
        onRowClicked = { destination ->
            when (destination) {
                MutedWordsFilterScreen.Words -> onWordsClicked()
                MutedWordsFilterScreen.Authors -> onAuthorsClicked()
            }
        },
        onClose = {
            viewModel.reset()
            onBackClicked()
        },
    )
}

@Composable
fun MutedContentScreenContent(
    state: MutedContentState,
    onTopicToggled: (MutedTopic, Boolean) -> Unit,
    onRowClicked: (MutedWordsFilterScreen) -> Unit,
    onClose: () -> Unit,
) {
    // Both screen-view effects run when this composable enters composition, so one visit records
    // two events.
    ScreenViewedEffect("Settings - Muted words")
    ScreenViewedEffect("Muted Words Screen - Viewed")
    val isTablet = DeviceTypes.isTablet(AppTheme.styles)
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(StringIds.mutedContentTitle),
                navigationIcon = {
                    CloseNavigationIcon(onClick = {
                        Analytics.logEvent("Muted Words")
                        onClose()
                    })
                },
            )
        },
        containerColor = AppTheme.colorScheme.background,
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp)
        ) {
            ScreenDescription(stringResource(StringIds.mutedContentDescription))
            // With no topic rows, both the topic section and the advanced header are left out. A
            // 16dp spacer takes their place before the navigation rows.
            if (state.hasTopicRows) {
                MutedSectionHeader(
                    title = stringResource(StringIds.mutedTopicsHeader),
                    subtitle = stringResource(state.topicsSubtitle),
                )
                val topicRowList = state.topicRows
                if (isTablet) {
                    // On tablets the topic rows share one container
                    Column(
                        modifier = Modifier.fillMaxWidth().tableContainer()
                    ) {
                        topicRowList.forEachIndexed { index, item ->
                            ToonTableActionRow(
                                title = stringResource(item.titleRes),
                            ) {
                                MutedTopicSwitch(
                                    row = item,
                                    onTopicToggled = onTopicToggled,
                                )
                            }
                            // Separators go only between rows. For example, three rows get
                            // separators after index 0 and 1.
                            if (index != topicRowList.lastIndex) {
                                toonTableSeparator()
                            }
                        }
                    }
                } else {
                    topicRowList.forEachIndexed { index, item ->
                        drawBaseTableAction(
                            title = stringResource(item.titleRes),
                            position = rowPositionOf(state.topicRows.indices, index),
                        ) {
                            MutedTopicSwitch(
                                row = item,
                                onTopicToggled = onTopicToggled,
                            )
                        }
                        if (index != topicRowList.lastIndex) {
                            // Spacers, like the tablet separators, go only between rows and never
                            // after the last one.
                            ListItemSpacer()
                        }
                    }
                }
                // This header appears only when the topic section is shown, to mark the navigation
                // rows as a separate group.
                MutedSectionHeader(
                    title = stringResource(StringIds.mutedAdvancedHeader),
                    subtitle = stringResource(state.advancedSubtitle),
                )
            } else {
                Spacer(modifier = Modifier.height(16.dp))
            }
            val navigationRowList = state.navigationRows
            // Keeps an 8dp gap between navigation rows in both layouts.
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                navigationRowList.forEach { item ->
                    val title = stringResource(item.titleRes)
                    if (isTablet) {
                        // On tablets each navigation row is its own container, unlike topic rows,
                        // which share one.
                        ToonTableActionRow(
                            title = title,
                            modifier = Modifier.tableContainer().clickable { onRowClicked(item.destination) },
                        ) {
                            MutedNavigationRowTrailing(item)
                        }
                    } else {
                        drawBaseTableAction(
                            title = title,
                            modifier = Modifier.clickable { onRowClicked(item.destination) },
                            position = RowPosition.Single,
                        ) {
                            MutedNavigationRowTrailing(item)
                        }
                    }
                }
            }
        }
    }
    // Gets the same onClose as the close icon, so the view model is reset on either way of
    // leaving.
    BackHandlerTracker("Muted Words", onClose)
}

@Composable
fun MutedSectionHeader(title: String, subtitle: String?) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 28.dp, bottom = 12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(
            text = title,
            color = AppTheme.colorScheme.textPrimary,
            style = AppTheme.typography.titleSmall,
        )
        // If subtitle is null, only the title is drawn inside the padded column.
        if (null != subtitle) {
            Text(
                text = subtitle,
                color = AppTheme.colorScheme.textSecondary,
                style = AppTheme.typography.bodyMedium,
            )
        }
    }
}

@Composable
private fun MutedTopicSwitch(
    row: MutedTopicRow,
    onTopicToggled: (MutedTopic, Boolean) -> Unit,
) {
    // The switch has no state of its own. It only moves once the view model publishes a row with a
    // different enabled value.
    val checked = row.enabled
    // Combines the row's topic with the new checked value, so a single shared callback can serve
    // every topic row.
    val onCheckedChange = { isChecked: Boolean -> onTopicToggled(row.topic, isChecked) }
    val colors = AppTheme.colorScheme
    appSwitchWithState(
        checked = checked,
        onCheckedChange = onCheckedChange,
        colors = SwitchDefaults.colors(
            checkedThumbColor = colors.switchCheckedThumb,
            checkedTrackColor = colors.switchCheckedTrack,
            checkedBorderColor = colors.switchCheckedBorder,
            uncheckedThumbColor = colors.switchUncheckedThumb,
            uncheckedTrackColor = colors.switchUncheckedTrack,
            uncheckedBorderColor = colors.switchUncheckedBorder,
        ),
    )
}

@Composable
private fun countText(row: MutedNavigationRow): String = stringResource(
    id = when (row.destination) {
        // Only an exact count of 1 chooses the singular string. A count of 0 or 5 chooses the
        // plural form, and the count is passed as the format argument either way.
        MutedWordsFilterScreen.Words -> if (1 == row.count) StringIds.mutedWordsCountOne else StringIds.mutedWordsCountOther
        MutedWordsFilterScreen.Authors -> if (1 == row.count) StringIds.mutedAuthorsCountOne else StringIds.mutedAuthorsCountOther
    },
    formatArgs = *arrayOf(row.count),
)

@Composable
private fun MutedNavigationRowTrailing(row: MutedNavigationRow) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = countText(row),
            color = AppTheme.colorScheme.textSecondary,
            style = AppTheme.typography.bodyLarge,
        )
        Icon(
            painter = painterResource(DrawableResources.navigationChevron),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = AppTheme.colorScheme.textSecondary,
        )
    }
}
