/*
 * Holds nine composable lambdas, each of which looks up one string resource and shows it as a
 * Text. The first six colour it with the theme's text colour, give it a style and set an
 * alignment. Of those, the first three take the style from the textTokensLocal composition local
 * and the next three from AppTheme.typography. The last three use the theme's textVariant colour,
 * falling back to a colour resource when that is unspecified, and leave alignment and style at
 * Text's defaults.
 */
package app.collections

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.res.ColorResources
import app.res.StringIds
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import ui.theme.AppTheme
import ui.theme.AppTypography
import androidx.compose.material3.Text

/**
 * Because these are vals on an object, each lambda is created once, and every access returns that
 * same instance.
 */
object CollectionsQuotesSingletons {
    /**
     * The style comes from textTokensLocal at the call site, so a provider higher in the tree
     * changes what this label looks like. Primary and accent below differ from this only in the
     * string id.
     */
    val headerLambda: @Composable RowScope.() -> Unit = {
        val label = stringResource(StringIds.headerLabel)
        val textColor = AppTheme.colorScheme.text
        val labelStyle = AppTypography.textTokensLocal.current.textStyle()
        Text(
            text = label,
            color = textColor,
            textAlign = TextAlign.h(TextAlign.b.a()),
            style = labelStyle,
        )
    }

    val primaryLambda: @Composable RowScope.() -> Unit = {
        val label = stringResource(StringIds.primaryLabel)
        val textColor = AppTheme.colorScheme.text
        val labelStyle = AppTypography.textTokensLocal.current.textStyle()
        Text(
            text = label,
            color = textColor,
            textAlign = TextAlign.h(TextAlign.b.a()),
            style = labelStyle,
        )
    }

    val accentLambda: @Composable RowScope.() -> Unit = {
        val label = stringResource(StringIds.accentLabel)
        val textColor = AppTheme.colorScheme.text
        val labelStyle = AppTypography.textTokensLocal.current.textStyle()
        Text(
            text = label,
            color = textColor,
            textAlign = TextAlign.h(TextAlign.b.a()),
            style = labelStyle,
        )
    }

    /**
     * This lambda and the next two read their style from AppTheme.typography instead of the
     * composition local, so a local provider has no effect on them. Otherwise they match the
     * header.
     */
    val subtitleLambda: @Composable RowScope.() -> Unit = {
        val label = stringResource(StringIds.subtitleLabel)
        val textColor = AppTheme.colorScheme.text
        val labelStyle = AppTheme.typography.textStyle()
        Text(
            text = label,
            color = textColor,
            textAlign = TextAlign.h(TextAlign.b.a()),
            style = labelStyle,
        )
    }

    val hintLambda: @Composable RowScope.() -> Unit = {
        val label = stringResource(StringIds.hintLabel)
        val textColor = AppTheme.colorScheme.text
        val labelStyle = AppTheme.typography.textStyle()
        Text(
            text = label,
            color = textColor,
            textAlign = TextAlign.h(TextAlign.b.a()),
            style = labelStyle,
        )
    }

    val defaultLambda: @Composable RowScope.() -> Unit = {
        val label = stringResource(StringIds.defaultLabel)
        val textColor = AppTheme.colorScheme.text
        val labelStyle = AppTheme.typography.textStyle()
        Text(
            text = label,
            color = textColor,
            textAlign = TextAlign.h(TextAlign.b.a()),
            style = labelStyle,
        )
    }

    /**
     * No textAlign or style is passed, so both come from Text's defaults.
     */
    val optionLambda: @Composable RowScope.() -> Unit = {
        val label = stringResource(StringIds.optionLabel)
        val color = AppTheme.colorScheme.textVariant
        Text(
            text = label,
            // The resource colour is only looked up when the theme leaves the colour unspecified
            color = if (color == Color.Unspecified) colorResource(ColorResources.fallbackText) else color,
        )
    }

    /**
     * This is the option lambda with a different string id, and it follows the same colour
     * fallback rule.
     */
    val highlightLambda: @Composable RowScope.() -> Unit = {
        val label = stringResource(StringIds.highlightLabel)
        val color = AppTheme.colorScheme.textVariant
        Text(
            text = label,
            color = if (color == Color.Unspecified) colorResource(ColorResources.fallbackText) else color,
        )
    }

    /**
     * This lambda has no RowScope receiver, so it can be invoked from any composable context, not
     * only inside a Row.
     */
    val fallbackLambda: @Composable () -> Unit = {
        val label = stringResource(StringIds.fallbackLabel)
        val color = AppTheme.colorScheme.textVariant
        Text(
            text = label,
            color = if (color == Color.Unspecified) colorResource(ColorResources.fallbackText) else color,
        )
    }

}
