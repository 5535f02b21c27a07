/*
 * Renders the practice settings card as four rows split by dividers: a customization switch, then
 * detail cells for type, categories and themes. The three detail cells are interactive only while
 * customizePractice is true. Clicks and switch changes go straight to the caller's callbacks.
 */
package practice2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velmerel.model.Category
import com.velmerel.model.PracticeConfiguration
import com.velmerel.view.components.HairlineDivider as hairlineDivider
import app.ui.tables.TitleDetailCell as titleDetailCell
import app.ui.tables.TitleSwitchRow as titleSwitchRow
import resources.R

@Composable
internal fun PracticeSectionsContent(
    configuration: PracticeConfiguration,
    onCustomize: (Boolean) -> Unit,
    onOpenLength: () -> Unit,
    onCategories: () -> Unit,
    onTheme: () -> Unit,
    categories: State<List<Category>>,
) {
    Column {
        titleSwitchRow(
            title = stringResource(R.string.practice_configuration_customize),
            checked = configuration.customizePractice,
            onCheckedChange = onCustomize,
        )
        hairlineDivider()
        // Shows practiceTypeName as the value; a click opens the length screen through
        // onOpenLength.
        titleDetailCell(
            title = stringResource(R.string.practice_configuration_type),
            value = configuration.practiceTypeName,
            modifier = Modifier.padding(16.dp, 12.dp),
            interactive = configuration.customizePractice,
            onClick = onOpenLength,
        )
        hairlineDivider()
        titleDetailCell(
            title = stringResource(R.string.practice_configuration_categories),
            value = when (categories.value.size) {
                0 -> ""
                1 -> categories.value.first().title ?: ""
                else -> stringResource(R.string.multiple_categories)
            },
            modifier = Modifier.padding(16.dp, 12.dp),
            interactive = configuration.customizePractice,
            onClick = onCategories,
        )
        hairlineDivider()
        titleDetailCell(
            title = stringResource(R.string.practice_configuration_themes),
            value = "",
            modifier = Modifier.padding(16.dp, 12.dp),
            interactive = configuration.customizePractice,
            onClick = onTheme,
        )
    }
}
