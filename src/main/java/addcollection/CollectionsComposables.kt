/*
 * Holds ready-made composable lambdas that draw fixed text labels for menu actions, options,
 * dialog buttons and a dialog title. All of them look up their strings with stringResource, so
 * they must be invoked inside a composition. The RowScope receiver on every lambda except the
 * title lets them be passed straight to row-based content slots.
 */
package addcollection

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import app.resources.ColorRes
import app.resources.ResourceIds
import app.theme.AppTheme
import app.theme.AppTypography

/** Shared composable lambdas for the collection quotes screen's buttons and dialog texts. */
object CollectionsComposables {
    /**
     * Menu action labels get their text style from AppTypography.localFontManager.current at
     * composition, so the style follows whatever value is current where the label is drawn.
     */
    val firstMenuActionLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ResourceIds.firstMenuAction),
            color = AppTheme.colorScheme.actionText,
            textAlign = TextAlign.a(),
            style = AppTypography.localFontManager.current.labelStyle()
        )
    }

    val secondMenuActionLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ResourceIds.secondMenuAction),
            color = AppTheme.colorScheme.actionText,
            textAlign = TextAlign.a(),
            style = AppTypography.localFontManager.current.labelStyle()
        )
    }

    /**
     * Differs from the other two menu labels only in its string resource, so a style change must
     * be repeated in all three.
     */
    val thirdMenuActionLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ResourceIds.thirdMenuAction),
            color = AppTheme.colorScheme.actionText,
            textAlign = TextAlign.a(),
            style = AppTypography.localFontManager.current.labelStyle()
        )
    }

    /**
     * Option labels share the menu labels' color and alignment but take their style from
     * AppTheme.typography, so editing one style source leaves the other group unchanged.
     */
    val firstOptionLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ResourceIds.firstOption),
            color = AppTheme.colorScheme.actionText,
            textAlign = TextAlign.a(),
            style = app.theme.AppTheme.typography.labelStyle()
        )
    }

    val secondOptionLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ResourceIds.secondOption),
            color = AppTheme.colorScheme.actionText,
            textAlign = TextAlign.a(),
            style = app.theme.AppTheme.typography.labelStyle()
        )
    }

    val thirdOptionLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ResourceIds.thirdOption),
            color = AppTheme.colorScheme.actionText,
            textAlign = TextAlign.a(),
            style = app.theme.AppTheme.typography.labelStyle()
        )
    }

    /**
     * Dialog button labels set no alignment or style and take their color from
     * ColorRes.dialogText, so they do not follow AppTheme.colorScheme.
     */
    val dialogFirstButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ResourceIds.dialogFirstButton),
            color = colorResource(ColorRes.dialogText)
        )
    }

    val dialogSecondButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ResourceIds.dialogSecondButton),
            color = colorResource(ColorRes.dialogText)
        )
    }

    /**
     * Has no RowScope receiver, so it fits any slot typed as a plain composable with no receiver.
     */
    val dialogTitle: @Composable () -> Unit = {
        Text(
            text = stringResource(ResourceIds.dialogTitle),
            color = colorResource(ColorRes.dialogText)
        )
    }
}
