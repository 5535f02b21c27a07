/*
 * Provides three composable button labels, each a RowScope lambda whose shape fits a Material 3
 * button's content slot. Each one reads its own string resource and draws it with the same button
 * colour, start alignment and button typography. Changing the look of one label does not change
 * the others.
 */
package favorites

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import resources.R
import app.theme.AppTheme

// Labels of the favorites screen's text buttons.
object FavoritesComposables {
    /**
     * The label is held as a val on an object, so every caller gets the same lambda;
     * stringResource runs only when the lambda is invoked inside composition.
     */
    val ButtonLabelOne: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.favorites_label_one),
            color = AppTheme.colors.textButton,
            textAlign = TextAlign.Start,
            style = AppTheme.typography.button
        )
    }

    val ButtonLabelTwo: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.favorites_label_two),
            color = AppTheme.colors.textButton,
            textAlign = TextAlign.Start,
            style = AppTheme.typography.button
        )
    }

    val ButtonLabelThree: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.favorites_label_three),
            color = AppTheme.colors.textButton,
            textAlign = TextAlign.Start,
            style = AppTheme.typography.button
        )
    }
}
