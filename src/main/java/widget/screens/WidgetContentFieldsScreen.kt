/*
 * Renders a settings screen where the user chooses which content fields a widget displays, with
 * one switch row per field inside a single scrollable table row. The screen builds a fixed list of
 * field and label pairs. For each row it works out the checked, enabled and lock state from the
 * widget and the pro flag, then passes these to FieldRow. Switch changes go back out through
 * onFieldToggled. The screen keeps no state of its own, so checked values are read again from
 * widget.shows on each composition.
 */
package widget.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velmerel.model.Widget
import app.ui.tables.BackHandlerTracker
import com.velmerel.view.components.HairlineDivider
import app.view.components.showAppSwitch as appSwitchWithState
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import app.view.components.showTableRow as tableRow
import entities.ContentField as WidgetField
import resources.R
import strings.LocalizedStrings
import ui.theme.AppTheme

/**
 * Any toggle sent out through onFieldToggled carries the row's new switch value, and this screen
 * never passes a null field.
 */
@Composable
fun WidgetContentFieldsScreen(
    widget: Widget,
    isPro: Boolean,
    onFieldToggled: (WidgetField?, Boolean) -> Unit,
    onNavigationClick: () -> Unit
) {
    val context = LocalContext.current
    val word = stringResource(R.string.widget_content_field_word)
    // The localized translation label takes priority, and only an empty result falls back to the
    // bundled definition string.
    val translation = LocalizedStrings.get(context, "widget_editor_field_translation")
        .ifEmpty { stringResource(R.string.widget_content_field_definition) }
    // The first row has no field: it is always shown and can't be toggled.
    val contentFields = listOf(
        null to word,
        WidgetField.definition to translation,
        WidgetField.pronunciation to stringResource(R.string.widget_content_field_pronunciation),
        WidgetField.example to stringResource(R.string.widget_content_field_example)
    )

    // Scaffold padding is applied before the scroll and the 16dp padding after it, so the inner
    // margin scrolls with the content and does not stay fixed.
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = LocalizedStrings.get(context, "widget_editor_show_in_widget"),
                navigationIcon = { BackNavigationIcon(onNavigationClick) }
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            tableRow(contentPadding = PaddingValues(0.dp)) {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    // HairlineDivider() is emitted before every row except the first, so it only appears
                    // between rows.
                    contentFields.forEachIndexed { index, (field, label) ->
                        if (index > 0) HairlineDivider()
                        // Worked cases: the word row (null field) gives checked true, enabled
                        // false and never locked. A premium field with isPro false gives checked
                        // from widget.shows, enabled true and locked true.
                        val checked = field == null || widget.shows(field)
                        val enabled = field != null
                        // isPro affects only the lock icon and the spoken description. Whether the
                        // switch is enabled depends only on whether the row has a field.
                        val isProLocked = field != null && field.isPremium && !isPro
                        // The callback drops toggles from the null row, because field?.let skips
                        // onFieldToggled when field is null.
                        FieldRow(
                            text = label,
                            checked = checked,
                            isAvailable = enabled,
                            showIcon = isProLocked
                        ) { toggled -> field?.let { onFieldToggled(it, toggled) } }
                    }
                }
            }
        }
    }

    BackHandlerTracker("Widget Content Fields Screen", onNavigationClick)
}

/**
 * Draws one 52dp row: the label, an optional lock icon, then a switch pushed to the far edge.
 */
@Composable
private fun FieldRow(
    text: String,
    checked: Boolean,
    isAvailable: Boolean,
    showIcon: Boolean,
    onChecked: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .height(52.dp)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            text = text,
            style = AppTheme.typography.body,
            color = AppTheme.colorScheme.textPrimary
        )
        // The string is read on every composition but used only when showIcon is true.
        val toggleStateDescription = stringResource(R.string.premium_content_description)
        if (showIcon) {
            // The icon has a null contentDescription, so screen readers learn of the lock only
            // through the switch semantics below.
            Icon(
                painter = painterResource(R.drawable.ic_lock),
                contentDescription = null,
                modifier = Modifier.size(13.dp),
                tint = AppTheme.colorScheme.textPrimary
            )
        }
        // The weighted spacer takes all leftover width, keeping the label and icon at the start
        // with 8dp gaps.
        Spacer(modifier = Modifier.weight(1f))
        // isAvailable both dims the switch to half alpha and is passed as the final argument to
        // appSwitchWithState.
        appSwitchWithState(
            checked,
            onChecked,
            modifier = Modifier
                .alpha(if (isAvailable) 1f else 0.5f)
                .semantics(mergeDescendants = false) {
                    // For a locked row labelled Example, this produces "Example, " followed by the
                    // premium description string. Unlocked rows use the label alone.
                    contentDescription = if (showIcon) {
                        "$text, $toggleStateDescription"
                    } else {
                        text
                    }
                },
            isAvailable
        )
    }
}
