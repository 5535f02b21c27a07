/*
 * Builds the settings table for one widget as a column of tappable rows separated by hairline
 * dividers. It starts with the name row, adds a categories summary and a custom option row for
 * custom widgets, and ends with size, a border switch, time and actions. Each row shows a value
 * read from the widget and forwards taps to exactly one callback. The table itself never changes
 * the widget.
 */
package app.widgets

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.content.ContentCategory
import app.content.reactionFromString
import app.content.reactionLabel
import app.resources.Res
import com.velmerel.view.components.HairlineDivider as hairlineDivider
import app.ui.tables.TitleSwitchRow as switchDetailCell
import app.ui.tables.TitleDetailCell as titleDetailCell
import com.velmerel.model.Category
import com.velmerel.model.Widget

/**
 * WidgetConfigurationBody fills these by position, so onCategory receives its onMixClick,
 * onCustomOption its onThemeClick, onSizeName its onTextSizeClick and onTimeName its
 * onRefreshClick.
 */
internal class WidgetSettingsColumn(
    private val widget: Widget,
    private val context: android.content.Context,
    private val onName: () -> Unit,
    private val onCategory: () -> Unit,
    private val onCustomOption: () -> Unit,
    private val onSizeName: () -> Unit,
    private val onBorder: () -> Unit,
    private val onTimeName: () -> Unit,
    private val onActions: () -> Unit,
    private val categoriesState: State<List<Category>>
) {
    @Composable
    operator fun invoke() {
        Column {
            titleDetailCell(
                title = stringResource(Res.string.widget_name_title),
                value = widget.getWidgetName(context),
                modifier = Modifier.padding(
                    horizontal = 16.dp,
                    vertical = 12.dp
                ),
                onClick = onName
            )
            hairlineDivider()
            // Custom widgets get two extra rows here; other types go straight from the name row to
            // the size row.
            if (widget.type == ContentCategory.custom) {
                // Reading value during composition makes this table recompose whenever
                // categoriesState holds a new list.
                val categories = categoriesState.value
                // Summary of the selected category titles: none, the single title, or a generic label
                val detail =
                    remember(
                        categories
                    ) {
                        // Null titles are dropped before counting, so ["Travel", null] gives
                        // "Travel", two non-null titles give the multiple label and none give an
                        // empty value. Keyed on the list, this block reruns only when a different
                        // list arrives, so getString runs once per list rather than on every
                        // recomposition.
                        val titles = categories.mapNotNull { it.title }
                        when {
                            titles.isEmpty() -> ""
                            titles.size == 1 -> titles.first()
                            else -> context.getString(
                                Res.string.widget_categories_multiple
                            )
                        }
                    }
                titleDetailCell(
                    title = stringResource(Res.string.widget_categories_title),
                    value = detail,
                    modifier = Modifier.padding(
                        horizontal = 16.dp,
                        vertical = 12.dp
                    ),
                    onClick = onCategory
                )
                hairlineDivider()
                // This row always shows an empty value, and its only effect is to call
                // onCustomOption when tapped.
                titleDetailCell(
                    title = stringResource(Res.string.widget_custom_option_title),
                    value = "",
                    modifier = Modifier.padding(
                        horizontal = 16.dp,
                        vertical = 12.dp
                    ),
                    onClick = onCustomOption
                )
                hairlineDivider()
            }
            titleDetailCell(
                title = stringResource(Res.string.widget_size_title),
                value = widget.getSizeName(context),
                modifier = Modifier.padding(
                    horizontal = 16.dp,
                    vertical = 12.dp
                ),
                onClick = onSizeName
            )
            hairlineDivider()
            // The switch ignores the new checked value and just calls onBorder. It shows
            // widget.showBorder, so it flips only once the caller supplies a widget with the
            // changed flag. Unlike the other rows it gets no padding modifier here.
            switchDetailCell(
                title = stringResource(Res.string.widget_border_title),
                checked = widget.showBorder,
                onCheckedChange = { onBorder() }
            )
            hairlineDivider()
            titleDetailCell(
                title = stringResource(Res.string.widget_time_title),
                value = widget.getTimeName(context),
                modifier = Modifier.padding(
                    horizontal = 16.dp,
                    vertical = 12.dp
                ),
                onClick = onTimeName
            )
            hairlineDivider()
            // The stored actions string is first parsed into a reaction, and that reaction's label
            // is what the row shows.
            titleDetailCell(
                title = stringResource(Res.string.widget_actions_title),
                value = reactionFromString(widget.actions).reactionLabel(context),
                modifier = Modifier.padding(
                    horizontal = 16.dp,
                    vertical = 12.dp
                ),
                onClick = onActions
            )
            // A divider also follows the last row, so the table ends with a line.
            hairlineDivider()
        }
    }
}
