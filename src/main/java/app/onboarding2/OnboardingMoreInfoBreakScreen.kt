/*
 * Renders an onboarding break screen with a header, a scrollable rounded card and a full-width
 * continue button. The card holds a centered title, a badge row, a description and three labelled
 * table rows. A weighted spacer between the card area and the button takes the leftover height, so
 * the button sits at the bottom. Tapping the button logs an analytics event and only then invokes
 * the caller's onContinue. The only state is the remembered scroll state of the card area.
 */
package app.onboarding2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import onboarding2.OnboardingCommon
import app.resources.R
import app.theme.AppTheme
import app.ui.tables.coloredShadow
import app.ui.tables.onboardingHeader
import app.ui.tables.PrimaryButton
import app.view.components.vocabularyWordInformationTableRow
import com.velmerel.managers.AnalyticsManager2

/**
 * onContinue is never called directly here, only through the button's click handler.
 */
@Composable
fun OnboardingMoreInfoBreakScreen(onContinue: () -> Unit) {
    // Padding and horizontal alignment come from OnboardingCommon, so edits there also change this
    // screen's margins; the Modifier.weight used further down works only because it is applied
    // inside this Column's scope.
    Column(
        modifier = OnboardingCommon.columnPadding,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = OnboardingCommon.horizontalAlignment,
    ) {

        // Header
        onboardingHeader(title = stringResource(R.string.onboarding_more_info_break_title), subtitle = "")


        // Scrollable content holding the card
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(OnboardingCommon.itemPadding),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            // Rounded card with a soft shadow
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .coloredShadow(
                        color = AppTheme.colors.shadow,
                        blurRadius = 30.dp,
                        offsetY = 4.dp,
                    )
                    .background(AppTheme.colors.cardBackground, RoundedCornerShape(30.dp))
                    .clip(RoundedCornerShape(30.dp))
            ) {
                // The 24 dp inner padding keeps content clear of the card's 30 dp rounded corners,
                // and CenterHorizontally centers the title, badge row and description.
                Column(
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 24.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = stringResource(R.string.onboarding_more_info_break_card_title),
                        color = AppTheme.colors.textPrimary,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.title,
                    )

                    // Vertical gaps inside the card run 8, 12, 24, 16 and 16 dp from top to
                    // bottom, grouping the title with its badge and setting the description apart
                    // from the three rows.
                    Spacer(modifier = Modifier.height(8.dp))

                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = stringResource(R.string.onboarding_more_info_break_badge),
                            color = AppTheme.colors.textPrimary,
                            style = AppTheme.typography.label,
                        )
                        // contentDescription is null, so accessibility services skip the icon and
                        // the badge text beside it carries the meaning; the Row's CenterVertically
                        // keeps the 20 dp icon aligned with the label.
                        Icon(
                            painter = painterResource(R.drawable.ic_onboarding_more_info_badge),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = AppTheme.colors.textPrimary,
                        )
                    }

                    Spacer(modifier = Modifier.height(12.dp))

                    Text(
                        text = stringResource(R.string.onboarding_more_info_break_description),
                        color = AppTheme.colors.textPrimary,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.body,
                    )

                    Spacer(modifier = Modifier.height(24.dp))

                    // The third argument follows named ones by position, which Kotlin accepts only
                    // while it stays in the callee's third parameter slot; reordering the
                    // parameters of vocabularyWordInformationTableRow would stop these three calls
                    // compiling.
                    vocabularyWordInformationTableRow(
                        modifier = Modifier.fillMaxWidth(),
                        title = stringResource(R.string.onboarding_more_info_break_row_first),
                        OnboardingMoreInfoBreakSingletons.titleComposable
                    )

                    Spacer(modifier = Modifier.height(16.dp))

                    vocabularyWordInformationTableRow(
                        modifier = Modifier.fillMaxWidth(),
                        title = stringResource(R.string.onboarding_more_info_break_row_second),
                        OnboardingMoreInfoBreakSingletons.bulletsComposable
                    )

                    Spacer(modifier = Modifier.height(16.dp))

                    vocabularyWordInformationTableRow(
                        modifier = Modifier.fillMaxWidth(),
                        title = stringResource(R.string.onboarding_more_info_break_row_third),
                        OnboardingMoreInfoBreakSingletons.bodyComposable
                    )
                }
            }
        }

      // Pushes the button to the bottom
      Spacer(modifier = Modifier.weight(1f))

      PrimaryButton(
        text = stringResource(R.string.onboarding_more_info_break_continue),
        modifier = Modifier.fillMaxWidth()
      ) {
        // Every tap goes through logContinueTapped, so the analytics event is recorded before
        // onContinue runs, and repeated taps log and call once each.
        logContinueTapped(onContinue)
      }
    }
}

/**
 * Logs a fixed event name and then calls onContinue; if logEvent throws, the exception propagates
 * and onContinue is never reached.
 */
private fun logContinueTapped(onContinue: () -> Unit) {
    AnalyticsManager2.logEvent("Onboarding More Info Break Screen - Continue Button Tapped")
    onContinue()
}
