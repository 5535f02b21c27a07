/*
 * Supplies the composable pieces of an app icon information screen as lambda values rather than
 * functions, so a caller can pass them around and invoke them. Three titled sections each hand a
 * title string and a private caption lambda to IconSection. A fourth layout section draws a card
 * title beside a preview image, then a divider and a caption. Every lambda reads string resources
 * and AppTheme when it runs, so each must be invoked inside a composition where AppTheme is
 * available.
 */
package app.voices2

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
import app.res.R
import app.ui.tables.htmlText
import app.ui.tables.showDivider
import ui.theme.AppTheme
import ui.theme.informationTableColors
import ui.theme.isTablet

object AppIconComposables {
    /**
     * Private because it is reached only through firstSection; the caption string goes through
     * htmlText with the same padding, label style and onSurface color as the other two section
     * captions.
     */
    private val firstSectionCaption: @Composable () -> Unit = {
        htmlText(
            stringResource(R.string.app_icon_first_section_caption),
            Modifier.padding(top = 4.dp, bottom = 8.dp),
            AppTheme.typography.labelMedium,
            AppTheme.colorScheme.onSurface,
        )
    }

    /**
     * The title is resolved here and the caption is passed as a lambda, so IconSection decides
     * where the caption is composed.
     */
    val firstSection: @Composable () -> Unit = {
        IconSection(stringResource(R.string.app_icon_first_section_title), firstSectionCaption)
    }

    /**
     * Colors are derived from the current color scheme; titleColor tints the card title and
     * descriptionColor tints the phone divider.
     */
    val appIconLayoutSection: @Composable () -> Unit = {
        val colors = informationTableColors(AppTheme.colorScheme)

        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Both children take weight(1f), so the width is split evenly: the title fills the
            // left half and the image is centered in the right half.
            Row {
                Text(
                    text = stringResource(R.string.app_icon_card_title),
                    modifier = Modifier.weight(1f).align(Alignment.CenterVertically).fillMaxWidth(),
                    color = colors.titleColor,
                    style = AppTheme.typography.bodyMedium,
                )
                // The row is clipped with the same medium shape as the image inside it.
                Row(
                    modifier = Modifier.weight(1f).clip(AppTheme.shapes.medium),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A null contentDescription means accessibility services treat the preview as
                    // decorative; it is fixed at 80dp regardless of the half-row width.
                    Image(
                        painter = painterResource(R.drawable.app_icon_preview),
                        contentDescription = null,
                        modifier = Modifier.size(80.dp).align(Alignment.CenterVertically)
                            .clip(AppTheme.shapes.medium),
                    )
                }
            }
            // Tablets get showDivider with zero thickness, while other devices get a visible 1dp
            // line in descriptionColor.
            if (isTablet(AppTheme.dimensions)) {
                showDivider(thickness = 0.dp)
            } else {
                HorizontalDivider(thickness = 1.dp, color = colors.descriptionColor)
            }

            // Unlike the section captions, this caption is a plain Text rather than htmlText, with
            // the same padding and label style.
            Text(
                text = stringResource(R.string.app_icon_card_caption),
                modifier = Modifier.padding(top = 4.dp, bottom = 8.dp),
                color = AppTheme.colorScheme.onSurface,
                style = AppTheme.typography.labelMedium,
            )
        }
    }

    private val secondSectionCaption: @Composable () -> Unit = {
        htmlText(
            stringResource(R.string.app_icon_second_section_caption),
            Modifier.padding(top = 4.dp, bottom = 8.dp),
            AppTheme.typography.labelMedium,
            AppTheme.colorScheme.onSurface,
        )
    }

    val secondSection: @Composable () -> Unit = {
        IconSection(stringResource(R.string.app_icon_second_section_title), secondSectionCaption)
    }

    private val thirdSectionCaption: @Composable () -> Unit = {
        htmlText(
            stringResource(R.string.app_icon_third_section_caption),
            Modifier.padding(top = 4.dp, bottom = 8.dp),
            AppTheme.typography.labelMedium,
            AppTheme.colorScheme.onSurface,
        )
    }

    val thirdSection: @Composable () -> Unit = {
        IconSection(stringResource(R.string.app_icon_third_section_title), thirdSectionCaption)
    }
}
