/*
 * Holds the composable pieces of the app icon screen as lambda properties on a single object, so
 * callers can pass them wherever a composable slot is needed. Three title-and-body pairs, for the
 * header, secondary and footer parts, each hand a caption-styled htmlText lambda to TitledSection
 * as its content. iconRowLambda is separate: it shows a label beside an icon preview, then a
 * divider and a footnote. Lambdas that read theme values do so when they run inside composition.
 */
package app.icon

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import components.TitledSection
import app.ui.tables.htmlText
import resources.R
import app.theme.AppTheme
import theme.informationTableColors

object AppIconComposables {

    /**
     * Caption body of the header section. The same caption style, secondary color and 4 dp top / 8
     * dp bottom padding recur in subtitleLambda and footerTextLambda, so a spacing or style change
     * must be made in all three.
     */
    val headerTextLambda: @Composable () -> Unit = {
        val text = stringResource(id = R.string.app_icon_header_text)
        val style = AppTheme.typography.caption
        val color = AppTheme.colorScheme.textSecondary
        val modifier = Modifier.padding(top = 4.dp, bottom = 8.dp)
        htmlText(text, modifier, style, color)
    }

    /**
     * Passes headerTextLambda as the content slot under the header title; secondaryButtonLambda
     * and footerButtonLambda repeat this pairing with their own strings.
     */
    val headerButtonLambda: @Composable () -> Unit = {
        TitledSection(
            text = stringResource(id = R.string.app_icon_header_title),
            content = headerTextLambda
        )
    }

    val subtitleLambda: @Composable () -> Unit = {
        val text = stringResource(id = R.string.app_icon_secondary_text)
        val style = AppTheme.typography.caption
        val color = AppTheme.colorScheme.textSecondary
        val modifier = Modifier.padding(top = 4.dp, bottom = 8.dp)
        htmlText(text, modifier, style, color)
    }

    val secondaryButtonLambda: @Composable () -> Unit = {
        TitledSection(
            text = stringResource(id = R.string.app_icon_secondary_title),
            content = subtitleLambda
        )
    }

    /**
     * The information table colors are read once here and shared by the label text and the divider
     * below it.
     */
    val iconRowLambda: @Composable () -> Unit = {
        val colors = AppTheme.colorScheme.informationTableColors()

        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Both children take weight 1f, so on a 320 dp wide row the label and the preview each
            // get 160 dp.
            Row {
                Text(
                    text = stringResource(id = R.string.app_icon_label),
                    modifier = Modifier.weight(1f).align(Alignment.CenterVertically).fillMaxWidth(),
                    color = colors.textColor,
                    style = AppTheme.typography.body
                )

                // Icon preview, centered in the second half of the row
                Row(
                    modifier = Modifier.weight(1f).clip(AppTheme.shapes.medium),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The 80 dp preview is clipped to the medium shape, and its container is
                    // clipped as well; a null content description marks it as decorative for
                    // accessibility services.
                    Image(
                        painter = painterResource(id = R.drawable.app_icon_preview),
                        contentDescription = null,
                        modifier = Modifier.size(80.dp).align(Alignment.CenterVertically).clip(AppTheme.shapes.medium)
                    )
                }
            }

            // Column spacing puts 8 dp on each side of this line, so with the footnote's 4 dp top
            // padding its text starts 12 dp below the divider.
            HorizontalDivider(thickness = 1.dp, color = colors.dividerColor)

            // Unlike the other caption strings, the footnote is drawn with plain Text, not
            // htmlText.
            Text(
                text = stringResource(id = R.string.app_icon_footnote),
                modifier = Modifier.padding(top = 4.dp, bottom = 8.dp),
                color = AppTheme.colorScheme.textSecondary,
                style = AppTheme.typography.caption
            )
        }
    }

    val footerTextLambda: @Composable () -> Unit = {
        htmlText(
            text = stringResource(id = R.string.app_icon_footer_text),
            modifier = Modifier.padding(top = 4.dp, bottom = 8.dp),
            style = AppTheme.typography.caption,
            color = AppTheme.colorScheme.textSecondary
        )
    }

    /**
     * Closing section, pairing the footer title with footerTextLambda as its content.
     */
    val footerButtonLambda: @Composable () -> Unit = {
        TitledSection(
            text = stringResource(id = R.string.app_icon_footer_title),
            content = footerTextLambda
        )
    }
}
