/*
 * Builds a set of composable preview lambdas, each of which calls one private content function
 * that draws button components in fixed states, with fixed labels and click handlers that do
 * nothing. Most content functions emit their buttons as siblings with no container of their own.
 * Where a preview wraps its content in PreviewColumn, that wrapper decides how the siblings are
 * laid out. textColumnPreview has a ColumnScope receiver, so its buttons go into whatever column
 * the caller supplies. The other functions build their own Row, Column or Box with 16dp padding.
 */
package app.ui.tables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.resource.ids.R
import ui.theme.AppTheme
import ui.theme.ColorSchemeKind
import preview.PreviewColumn
import quiz.QuizOptionStatus

/**
 * Preview showing secondary buttons, enabled and disabled.
 */
val secondaryButtonPreview: @Composable () -> Unit = { PreviewColumn { SecondaryButtonContent() } }

/**
 * Preview showing filled and destructive buttons, enabled and disabled.
 */
val destructiveButtonsPreview: @Composable () -> Unit = { PreviewColumn { DestructiveButtonsColumnContent() } }

/**
 * Preview showing outlined action buttons, enabled and disabled.
 */
val outlinedButtonPreview: @Composable () -> Unit = { PreviewColumn { OutlinedButtonContent() } }

/**
 * Preview showing small primary button labels, enabled and disabled.
 */
val textColumnPreview: @Composable ColumnScope.() -> Unit = { TextColumnContent() }

/**
 * Preview showing raised pill icon buttons.
 */
val iconButtonsPreview: @Composable () -> Unit = { IconButtonsContent() }

/**
 * Preview showing a single icon button control.
 */
val buttonControlPreview: @Composable () -> Unit = { ButtonControlContent() }

/**
 * Preview showing toon bar buttons.
 */
val navigationBarPreview: @Composable () -> Unit = { NavigationBarContent() }

/**
 * Back icon tinted with the primary text color.
 */
val backIconPreview: @Composable () -> Unit = { BackIconContent() }

/**
 * Preview showing a clickable text button.
 */
val clickMePreview: @Composable () -> Unit = { ClickMeContent() }

/**
 * Preview showing home label buttons.
 */
val generalLabelsPreview: @Composable () -> Unit = { GeneralLabelsContent() }

/**
 * Preview showing the slider button.
 */
val sliderPreview: @Composable () -> Unit = { PreviewColumn { SliderContent() } }

/**
 * Preview showing selected and unselected button states.
 */
val buttonStatesPreview: @Composable () -> Unit = { PreviewColumn { ButtonStatesContent() } }

/**
 * Preview showing a full-width primary button.
 */
val startTrialButtonPreview: @Composable () -> Unit = { StartTrialContent() }

/**
 * Preview showing quiz answer buttons in all states.
 */
val roleButtonsPreview: @Composable () -> Unit = { RoleButtonsContent() }

/**
 * Emits two sibling buttons with no container, so the PreviewColumn in secondaryButtonPreview
 * decides their arrangement. The only difference between the pair is enabled = false on the second
 * one.
 */
@Composable
private fun SecondaryButtonContent() {
    SecondaryButton(
        text = "Text",
        modifier = Modifier.fillMaxWidth(),
        onClick = {}
    )
    SecondaryButton(
        text = "Text",
        modifier = Modifier.fillMaxWidth(),
        enabled = false,
        onClick = {}
    )
}

/**
 * Same enabled-then-disabled pairing as the secondary buttons, and it also relies on the
 * PreviewColumn in outlinedButtonPreview for layout.
 */
@Composable
private fun OutlinedButtonContent() {
    OutlinedActionButton(
        text = "Text",
        modifier = Modifier.fillMaxWidth(),
        onClick = {}
    )
    OutlinedActionButton(
        text = "Text",
        modifier = Modifier.fillMaxWidth(),
        enabled = false,
        onClick = {}
    )
}

@Composable
private fun IconButtonsContent() {
    // spacedBy(16.dp) puts a 16dp gap only between the two buttons, while the padding adds 16dp
    // around the whole row.
    Row(
        modifier = Modifier.padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // The palette is read once and shared by both icons, so the enabled and disabled buttons
        // receive the same tint argument. Any visible difference between them comes only from what
        // RaisedPillButton does with its enabled flag.
        val paperColors = AppTheme.colors.palette(ColorSchemeKind.Paper)
        // size(36.dp, 40.dp) sets a width of 36dp and a height of 40dp, which gives the pill a
        // slightly taller-than-wide fixed box.
        RaisedPillButton(
            onClick = {},
            modifier = Modifier.size(36.dp, 40.dp)
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_button_icon),
                contentDescription = null,
                tint = paperColors.iconTint
            )
        }
        RaisedPillButton(
            onClick = {},
            modifier = Modifier.size(36.dp, 40.dp),
            enabled = false
        ) {
            // The disabled button uses a different drawable from the enabled one.
            Icon(
                painter = painterResource(R.drawable.ic_button_icon_alt),
                contentDescription = null,
                tint = paperColors.iconTint
            )
        }
    }
}

@Composable
private fun ButtonControlContent() {
    ButtonControl(
        icon = R.drawable.ic_button_icon,
        onClick = {}
    )
}

@Composable
private fun RoleButtonsContent() {
    // background is applied before padding, so the theme background also fills the 16dp inset
    // around the answers. The answers are stacked with 12dp gaps.
    Column(
        modifier = Modifier
            .background(AppTheme.colors.background)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Each of the three answers passes a different QuizOptionStatus (Neutral, Success,
        // Failure), so the statuses can be compared side by side at the same full width.
        QuizAnswerOptionButtonBible(
            text = "Moses",
            status = QuizOptionStatus.Neutral,
            onClick = {},
            modifier = Modifier.fillMaxWidth()
        )
        QuizAnswerOptionButtonBible(
            text = "God",
            status = QuizOptionStatus.Success,
            onClick = {},
            modifier = Modifier.fillMaxWidth()
        )
        QuizAnswerOptionButtonBible(
            text = "Jesus",
            status = QuizOptionStatus.Failure,
            onClick = {},
            modifier = Modifier.fillMaxWidth()
        )
    }
}

/**
 * Emits its two buttons as siblings with no container. The buttons are placed directly in the
 * calling scope, which is not wrapped in PreviewColumn.
 */
@Composable
private fun GeneralLabelsContent() {
    // Empty text shows the icon-with-no-label case next to the labelled "General" button below.
    // Both buttons use the same icon and Color.Black.
    HomeButtonDefault(text = "", icon = R.drawable.ic_label, onClick = {}, color = Color.Black)
    HomeButtonDefault(text = "General", icon = R.drawable.ic_label, onClick = {}, color = Color.Black)
}

/**
 * Called inside the ColumnScope lambda of textColumnPreview, so both labels are stacked in the
 * caller's column. The second label differs only by enabled = false, and each one gets an empty
 * trailing lambda.
 */
@Composable
private fun TextColumnContent() {
    SmallPrimaryButtonLabel(text = "Text", modifier = Modifier.fillMaxWidth()) {}
    SmallPrimaryButtonLabel(text = "Text", modifier = Modifier.fillMaxWidth(), enabled = false) {}
}

@Composable
private fun NavigationBarContent() {
    // CenterVertically keeps the two icon buttons and the text button on a shared centreline.
    // background comes before padding, so the inset is also filled.
    Row(
        modifier = Modifier
            .background(AppTheme.colors.background)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The first two calls use the icon form with a contentDescription. The third uses the text
        // form and passes no icon.
        ToonBarButton(
            onClick = {},
            icon = R.drawable.ic_toolbar_back,
            contentDescription = "Back"
        )
        ToonBarButton(
            onClick = {},
            icon = R.drawable.ic_close,
            contentDescription = "Close"
        )
        ToonBarButton(
            onClick = {},
            text = "Edit"
        )
    }
}

/**
 * Emits four siblings, a filled pair followed by a destructive pair, each with enabled first and
 * disabled second. They are laid out by the PreviewColumn in destructiveButtonsPreview.
 */
@Composable
private fun DestructiveButtonsColumnContent() {
    FilledButton(text = "Text", modifier = Modifier.fillMaxWidth(), onClick = {})
    FilledButton(text = "Text", modifier = Modifier.fillMaxWidth(), enabled = false, onClick = {})
    DestructiveButton(
        text = "Destructive Button",
        modifier = Modifier.fillMaxWidth(),
        onClick = {}
    )
    DestructiveButton(
        text = "Destructive Button",
        modifier = Modifier.fillMaxWidth(),
        enabled = false,
        onClick = {}
    )
}

@Composable
private fun BackIconContent() {
    // The tint is read from AppTheme.colors.primaryText at composition, so the icon follows
    // whichever theme is active.
    Icon(
        painter = painterResource(R.drawable.ic_back),
        contentDescription = "back",
        tint = AppTheme.colors.primaryText
    )
}

@Composable
private fun ClickMeContent() {
    ClickableText(text = "Click me!", onClick = {})
}

@Composable
private fun ButtonStatesContent() {
    // Only "A" is unselected, while "B" and "Default" are both selected. This shows one unselected
    // state against two selected ones with different label lengths.
    ButtonText(text = "A", selected = false) {}
    ButtonText(text = "B", selected = true) {}
    ButtonText(text = "Default", selected = true) {}
}

@Composable
private fun SliderContent() {
    // The two-parameter value callback ignores both of its arguments.
    SliderButton(
        onClick = {},
        onValueChange = { _, _ -> }
    )
}

@Composable
private fun StartTrialContent() {
    // The Box padding keeps the fillMaxWidth button 16dp in from every edge.
    Box(modifier = Modifier.padding(16.dp)) {
        PrimaryButton(
            text = "Start 3-day free trial now",
            onClick = {},
            modifier = Modifier.fillMaxWidth()
        )
    }
}
