/*
 * Compose building blocks for a premium purchase screen: a footer with a purchase button and three
 * link actions, a centred price offer line, and a gradient column of trial steps with dates worked
 * out from today. Nothing here holds state except the remembered date strings in stepsContent.
 * Every user action leaves through the callbacks passed in, so the caller owns purchase, restore,
 * terms and other navigation. Colours and text styles come from AppTheme.
 */
package app.premium.options

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.onboarding.trial.StepsColumn
import app.onboarding.trial.TrialStep
import app.onboarding.trial.createGradientBrush
import app.resources.AppDrawables
import app.resources.R
import app.theme.AppTheme
import app.ui.tables.ClickableText
import app.ui.tables.PremiumButton
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * The default button label is resolved with stringResource when the function runs, so a caller can
 * override it with any string.
 */
@Composable
fun premiumFooter(
    modifier: Modifier = Modifier,
    content: (@Composable () -> Unit)? = null,
    text: String = stringResource(R.string.purchase),
    onPurchaseClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onTermsClicked: () -> Unit,
) {
    Column(
        modifier = modifier,
    ) {
        // With no content slot, a centred caption is drawn above the button; a supplied content
        // lambda replaces that caption completely rather than adding to it.
        if (content == null) {
            Text(
                text = stringResource(R.string.premiumFooter),
                modifier = modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                color = AppTheme.colorScheme.secondaryText,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.caption,
            )
        } else {
            content()
        }

        PremiumButton(
            text = text,
            modifier = Modifier.fillMaxWidth(),
            onClick = onPurchaseClicked,
        )

        // Each of the three links gets weight 1f, so they split the row into equal thirds however
        // long their translated text is.
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Center,
        ) {
            ClickableText(
                text = stringResource(R.string.restorePurchases),
                modifier = Modifier.weight(1f),
                onClick = onRestoreClicked,
            )
            ClickableText(
                text = stringResource(R.string.termsAndPrivacy),
                modifier = Modifier.weight(1f),
                onClick = onTermsClicked,
            )
            ClickableText(
                text = stringResource(R.string.other),
                modifier = Modifier.weight(1f),
                onClick = onOthersClicked,
            )
        }
    }
}

/**
 * The price line changes with discountPercent: 20 picks the discount string, formatted with 20 and
 * priceYear; 0 or any negative value picks the no-discount string, wrapped in a primaryText span.
 */
@Composable
fun premiumOfferText(discountPercent: Int, priceYear: String, modifier: Modifier = Modifier, note: String = "") {
    val message = buildAnnotatedString {
        if (discountPercent > 0) {
            append(stringResource(R.string.premiumOfferDiscount, discountPercent, priceYear))
        } else {
            withStyle(style = SpanStyle(color = AppTheme.colorScheme.primaryText)) {
                append(stringResource(R.string.premiumOfferNoDiscount, priceYear))
            }
        }
        // A note is joined with ". " only when it is non-empty, so the empty default adds nothing
        // after the price text.
        if (note.isNotEmpty()) {
            append(". ")
            append(note)
        }
    }
    Text(
        text = message,
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        color = AppTheme.colorScheme.primaryText,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.body,
    )
}

@Composable
fun stepsContent() {
    // Dates of the later trial steps, shown as e.g. "5 Mar"
    val stepDateFormat = remember { DateTimeFormatter.ofPattern("d MMM", Locale.getDefault()) }
    // Both dates are computed once and kept while this composable stays in composition; if today
    // is 1 March, endDayTomorrow formats as "3 Mar" and endDay as "4 Mar".
    val endDayTomorrow = remember { LocalDate.now().plusDays(2).format(stepDateFormat) }
    val endDay = remember { LocalDate.now().plusDays(3).format(stepDateFormat) }

    StepsColumn(
        background = createGradientBrush(AppTheme.colorScheme),
    ) {
        // Only this first step passes showCard = true; the other three use TrialStep's default.
        TrialStep(
            icon = AppDrawables.icPremiumStep1,
            title = stringResource(R.string.premiumStep1Title),
            text = stringResource(R.string.stepAppStart1),
            showCard = true,
        )
        TrialStep(
            icon = AppDrawables.icPremiumStep2,
            title = stringResource(R.string.premiumStep2Title),
            text = stringResource(R.string.switchCanel),
        )
        // The title strings for steps three and four take the formatted dates as their format
        // argument.
        TrialStep(
            icon = AppDrawables.icPremiumStep3,
            title = stringResource(R.string.premiumStep3Title, endDayTomorrow),
            text = stringResource(R.string.premiumStep3Text),
        )
        TrialStep(
            icon = AppDrawables.icPremiumStep4,
            title = stringResource(R.string.premiumStep4Title, endDay),
            text = stringResource(R.string.premiumStep4Text),
        )

        // Adds 18dp of space below the last step, inside the gradient background.
        Spacer(Modifier.height(18.dp))
    }
}
