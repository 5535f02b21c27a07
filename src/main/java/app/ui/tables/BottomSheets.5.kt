package app.ui.tables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Quote
import com.velmerel.model.UserQuote
import data.WordDetails
import kotlinx.coroutines.CoroutineScope
import res.R
import ui.theme.AppTheme

@Composable
fun TestLevelBottomSheet(
    onDismissTestLevelBottomSheet: () -> Unit,
    onClickAction: () -> Unit
) {
    val title = stringResource(id = R.string.test_level_bottom_sheet_title)
    val subtitle = stringResource(id = R.string.test_level_bottom_sheet_subtitle)
    // The button reads "continue" once a test level has been started and the plain label
    // otherwise. The choice is made while composing, so the label only changes when this sheet
    // recomposes.
    val startTestButtonText = stringResource(
        id = if (SettingsManager.isTestLevelStarted()) {
            R.string.test_level_button_continue
        } else {
            R.string.test_level_button
        }
    )

    // Each time the sheet appears, it logs a view event and stores the current time as the last
    // time it was shown. Dismissing logs a close event before handing control to the caller.
    CustomBottomSheet(
        mascot = MascotToggleSheet,
        title = title,
        subtitle = subtitle,
        primaryButton = startTestButtonText to {
            // The event is tracked before onClickAction runs, so it is recorded even if the action
            // navigates away or removes this sheet.
            AnalyticsManager.trackEvent(
                "Bottom Sheet - Primary Button Tapped",
                mapOf("type" to "Test Level Interruption")
            )
            onClickAction()
        },
        onAppear = {
            AnalyticsManager.trackEvent("Bottom Sheet - Viewed", mapOf("type" to "Test Level Interruption"))
            SettingsManager.setLastTestLevelSheetShownTime(System.currentTimeMillis())
        },
        onDismiss = {
            AnalyticsManager.trackEvent("Bottom Sheet - Closed", mapOf("type" to "Test Level Interruption"))
            onDismissTestLevelBottomSheet()
        }
    )
}

/**
 * This sends the close event for the given type and only then calls onDismiss, keeping the same
 * order as the sheets above.
 */
private fun logBottomSheetClosed(type: String, onDismiss: () -> Unit) {
    AnalyticsManager.trackEvent("Bottom Sheet - Closed", mapOf("type" to type))
    onDismiss()
}

@Composable
fun ReframingThoughtsAlertBottomSheet(
    onRetry: () -> Unit,
    onCancel: () -> Unit,
    onDismiss: () -> Unit
) {

    // Retry and cancel each log their own event before calling back. A plain dismiss is routed
    // through trackReframeErrorCloseTapped together with onDismiss.
    CustomBottomSheet(
        mascot = MascotPlainSheet,
        title = stringResource(id = R.string.reframing_thoughts_alert_sheet_title),
        subtitle = stringResource(id = R.string.reframing_thoughts_alert_sheet_subtitle),
        primaryButton = stringResource(id = R.string.btn_retry) to {
            AnalyticsManager.logEvent("Reframe Thoughts Error OpenAI Dialog - Retry Button Tapped")
            onRetry()
        },
        secondaryButton = stringResource(id = R.string.btn_cancel) to {
            AnalyticsManager.logEvent("Reframe Thoughts Error OpenAI Dialog - Cancel Button Tapped")
            onCancel()
        },
        onAppear = {
            AnalyticsManager.logEvent("Reframe Thoughts Error OpenAI Dialog - Viewed")
        },
        onDismiss = {
            trackReframeErrorCloseTapped(onDismiss)
        },
    )
}

@Composable
fun CancelSubscriptionBottomSheet(
    onDismissCancelSubscriptionBottomSheet: () -> Unit,
    onClickBack: () -> Unit,
    onClickContinue: () -> Unit
) {
    val title = stringResource(id = R.string.cancel_subscription_sheet_title)
    val subtitle = stringResource(id = R.string.cancel_subscription_sheet_subtitle)
    val backButtonText = stringResource(id = R.string.cancel_subscription_sheet_back_button)
    val continueButtonText = stringResource(id = R.string.cancel_subscription_sheet_continue_button)

    // Going back is the primary action and continuing is the secondary one. The mascot uses an
    // overlay and the Sorry mood.
    CustomBottomSheet(
        mascot = MascotCancelSubscriptionSheet,
        mascotOverlay = MascotCancelSubscriptionOverlay,
        title = title,
        subtitle = subtitle,
        primaryButton = backButtonText to {
            AnalyticsManager.trackEvent(
                "Bottom Sheet - Primary Button Tapped",
                mapOf("type" to " Cancellation Subscription")
            )
            onClickBack()
        },
        secondaryButton = continueButtonText to {
            AnalyticsManager.trackEvent(
                "Bottom Sheet - Secondary Button Tapped",
                mapOf("type" to " Cancellation Subscription")
            )
            onClickContinue()
        },
        onAppear = {
            logReframingThoughtsExceededViewed()
        },
        onDismiss = {
            logCancelSubscriptionSheetClosed(onDismissCancelSubscriptionBottomSheet)
        },
        mood = MascotMood.Sorry
    )
}

@Composable
fun InstagramBottomSheet(
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit
) {
    val title = stringResource(id = R.string.instagram_sheet_title)
    val subtitle = stringResource(id = R.string.instagram_sheet_subtitle)
    val confirmButtonText = stringResource(id = R.string.instagram_sheet_button)

    CustomBottomSheet(
        mascot = MascotInstagramSheet,
        title = title,
        subtitle = subtitle,
        primaryButton = confirmButtonText to {
            AnalyticsManager.trackEvent(
                "Bottom Sheet - Primary Button Tapped",
                mapOf("type" to "Instagram Share")
            )
            onConfirm()
        },
        onAppear = {
            logInstagramShareViewed()
        },
        onDismiss = {
            logInstagramShareSheetClosed(onDismissRequest)
        }
    )
}

// Content of the word information sheet: word, optional pronunciation row, quote text and,
// when expanded, the detail sections; otherwise a short preview of the definitions.
@Composable
private fun WordInformationContent(
    quote: Quote,
    pronunciation: String?,
    wordDetails: WordDetails,
    onShowMore: () -> Unit,
    pronunciationTag: MutableState<String>,
    scope: CoroutineScope,
    userQuote: UserQuote,
    isExpanded: State<Boolean>
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .semantics { wordInformationSemantics(this) },
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = quote.word,
            modifier = Modifier.fillMaxWidth(),
            color = AppTheme.getColors().foregroundPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.getTypography().title
        )

        // A null or empty pronunciation hides the whole row, so neither the sound button nor the
        // pronunciation tag is shown.
        if (!pronunciation.isNullOrEmpty()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag(pronunciationTag.value),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = pronunciation,
                    color = AppTheme.getColors().foregroundPrimary,
                    style = AppTheme.getTypography().caption
                )

                Spacer(modifier = Modifier.size(8.dp))

                // The sound button is 16dp and keeps a fixed test tag, separate from the row's
                // tag.
                IconButton(
                    onClick = { onPronounceWordClicked(quote, scope, userQuote, pronunciationTag) },
                    modifier = Modifier
                        .size(16.dp)
                        .testTag("wordinfo.action.sound"),
                    content = WordSoundIcon
                )
            }
        }

        Text(
            text = quote.text,
            modifier = Modifier.fillMaxWidth(),
            color = AppTheme.getColors().foregroundPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.getTypography().body
        )

        // Reading isExpanded.value inside this composable means toggling it switches between the
        // full sections and the preview without the caller passing new data.
        if (isExpanded.value) {
            // Each section is shown only when it has content. An empty definitions or examples
            // list, or a null etymology, leaves no empty header behind.
            if (wordDetails.definitions.isNotEmpty()) {
                WordInformationSection(title = stringResource(id = R.string.word_information_definitions)) {
                    DefinitionsSectionContent(wordDetails, quote)
                }
            }
            if (wordDetails.examples.isNotEmpty()) {
                WordInformationSection(title = stringResource(id = R.string.word_information_examples)) {
                    ExamplesSectionContent(wordDetails)
                }
            }
            if (wordDetails.etymology != null) {
                WordInformationSection(title = stringResource(id = R.string.word_information_etymology)) {
                    EtymologySectionContent(wordDetails)
                }
            }
        } else {
            // When collapsed, the preview gets the full definitions list and the word, and
            // onShowMore is the way to reach the expanded view.
            WordDefinitionsPreview(wordDetails.definitions, quote.word, onShowMore)
        }
    }
}
