/*
 * Lays out the widget configuration screen as a scrolling middle section above a fixed bottom
 * area. The middle section holds a header, a swipeable preview of each widget and a type-specific
 * description. For standard and custom widgets it also holds a settings table. The bottom area
 * holds either a done button or a footer message. The pager position lives in the caller-owned
 * pagerState, and categoriesState is handed on unread to WidgetSettingsColumn. Taps on the
 * settings rows and on the done button are only forwarded to the constructor callbacks.
 * WidgetPreviewPage and WidgetSettingsColumn are built fresh on every composition and invoked
 * right away.
 */
package app.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.content.ContentCategory
import app.resources.Res
import app.theme.AppTheme
import app.ui.tables.CirclePagerIndicator
import app.ui.tables.PrimaryButton
import app.view.components.showTableRow as tableSection
import com.velmerel.model.Category
import com.velmerel.model.Widget

/**
 * Configuration screen body. onNameClick through onActionsClick are passed positionally to
 * WidgetSettingsColumn as name, category, custom option, size, border, time and actions.
 * Reordering them changes which row fires which callback.
 */
internal class WidgetConfigurationBody(
    private val isNewWidget: Boolean,
    private val onDoneClick: () -> Unit,
    private val widgets: List<Widget>,
    private val pagerState: PagerState,
    private val widget: Widget?,
    private val context: android.content.Context,
    private val onNameClick: () -> Unit,
    private val onMixClick: () -> Unit,
    private val onThemeClick: () -> Unit,
    private val onTextSizeClick: () -> Unit,
    private val onBorderClick: () -> Unit,
    private val onRefreshClick: () -> Unit,
    private val onActionsClick: () -> Unit,
    private val categoriesState: State<List<Category>>
) {
    /**
     * paddingValues is applied to the outer column only, so both the scrolling section and the
     * bottom button or footer sit inside it.
     */
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        Column(
            modifier = Modifier
                .padding(paddingValues),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // weight(1f) gives this column all the height left over after the bottom button or
            // footer and the spacer. Those stay pinned at the bottom, and only this part scrolls
            // when its content is taller than the space.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    text = stringResource(Res.string.widget_configuration_header),
                    style = AppTheme.typography.titleMedium,
                    color = AppTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Center
                )
                // With no entries in widgets the pager is skipped entirely, not shown empty.
                if (widgets.isNotEmpty()) {
                    // The 32 dp side padding leaves part of the neighbouring previews visible.
                    // Each page index is passed to WidgetPreviewPage, which draws nothing for an
                    // index outside widgets.
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxWidth(),
                        contentPadding = PaddingValues(horizontal = 32.dp),
                        pageSpacing = 16.dp
                    ) { page ->
                        WidgetPreviewPage(widgets)(page)
                    }
                    // With exactly one widget the indicator is omitted; from two widgets up it
                    // follows pagerState.
                    if (widgets.size > 1) {
                        CirclePagerIndicator(
                            pagerState = pagerState
                        )
                    }
                }
                // With no selected widget only the header and previews show, with no description
                // or settings rows.
                if (widget != null) {
                    // A word-of-day widget gets only this description and no settings table.
                    if (widget.type ==
                        ContentCategory.wordOfDay
                    ) {
                        Text(
                            text = stringResource(Res.string.widget_word_of_day_description),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp),
                            color = AppTheme.colorScheme.onSurfaceVariant,
                            textAlign = TextAlign.Center,
                            style = AppTheme.typography.bodySmall
                        )
                    }
                    // Only standard and custom widgets get the description plus the settings
                    // table; any other type, word-of-day included, gets neither.
                    if (
                        listOf(
                            ContentCategory.standard,
                            ContentCategory.custom
                        )
                            .contains(widget.type)
                    ) {
                        Text(
                            text = stringResource(
                                if (widget.type == ContentCategory.standard) {
                                    Res.string.widget_standard_description
                                } else {
                                    Res.string.widget_custom_description
                                }
                            ),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp),
                            color = AppTheme.colorScheme.onSurfaceVariant,
                            textAlign = TextAlign.Center,
                            style = AppTheme.typography.bodySmall
                        )
                        Column(
                            modifier = Modifier.padding(horizontal = 16.dp)
                        ) {
                            // The widget's display name heads the table, resolved through context
                            // just as the name row below is.
                            Text(
                                modifier = Modifier.padding(vertical = 8.dp),
                                text = widget.getWidgetName(context),
                                color = AppTheme.colorScheme.onSurface,
                                style = AppTheme.typography.titleSmall
                            )
                            // Zero content padding, so spacing comes from the surrounding column
                            // and each row's own padding.
                            tableSection(
                                contentPadding = PaddingValues(0.dp)
                            ) {
                                // The trailing () calls the composable invoke at once; without it
                                // no rows would be drawn.
                                WidgetSettingsColumn(
                                    widget,
                                    context,
                                    onNameClick,
                                    onMixClick,
                                    onThemeClick,
                                    onTextSizeClick,
                                    onBorderClick,
                                    onRefreshClick,
                                    onActionsClick,
                                    categoriesState
                                )()
                            }
                        }
                    }
                }
            }
            // The action button is shown only when isNewWidget is true. Otherwise a footer message
            // takes its place.
            if (isNewWidget) {
                // Tapping it only invokes onDoneClick.
                PrimaryButton(
                    text = stringResource(Res.string.widget_primary_action),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    onClick = onDoneClick
                )
            } else {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    text = stringResource(Res.string.widget_footer_message),
                    color = AppTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.bodySmall
                )
            }
            // Keeps 12 dp between the bottom button or footer and the padded bottom edge.
            Spacer(Modifier.height(12.dp))
        }
    }
}
