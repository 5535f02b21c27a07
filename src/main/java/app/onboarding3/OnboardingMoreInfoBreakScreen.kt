/*
 * Shows an explanatory break screen. It has an animated header, a scrollable card with a sample
 * word, a play-sound control, a description and three labelled example rows, and a continue button
 * below the card. The entrances use four stages, with the card on stage 2 and the button on stage
 * 3. Tapping the sound icon speaks the word and records the speech outcome in a test tag on the
 * pronunciation row. Continue logs an analytics event and then calls onContinue.
 */
package app.onboarding3

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.alignment
import app.onboarding.contentModifier
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.paddingValues
import app.onboarding.rememberOnboardingAppeared
import app.res.DrawableResources
import app.res.StringIds
import app.ui.tables.PrimaryButton
import app.ui.tables.elevationBorderDefaults
import app.ui.tables.vocabularyWordInformationTableRow
import com.velmerel.managers.Analytics
import com.velmerel.managers.TextToSpeechManager
import ui.theme.AppTheme

@Composable
fun OnboardingMoreInfoBreakScreen(onContinue: () -> Unit) {
    // A single visibility flag drives the header, card and button entrances together.
    val animate = rememberOnboardingAppeared()
    // Resolved once per composition and used both as the card heading and as the text sent to
    // speech, so what is heard matches what is shown.
    val title = stringResource(StringIds.moreInfoWord)
    // Holds a test tag string, not user-visible text. It starts at the none value and changes only
    // when the sound icon is tapped. Because it is remembered, it survives recomposition but
    // resets if the screen leaves composition.
    val voiceStatus = remember { mutableStateOf("onboarding.moreinfo.voice.none") }
    val cardStage = 2
    // Four stages in total: the card enters at stage 2 and the button at stage 3, the last one.
    // Any new staged element needs this count raised so that its stage stays below it.
    val animationStages = 3 + 1

    Column(
        modifier = contentModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = alignment
    ) {
        AnimatedOnboardingHeader(
            animate = animate,
            title = stringResource(StringIds.moreInfoTitle),
            subtitle = "",
            animationStages = animationStages
        )

        // Only this card column scrolls. The header and the button stay fixed outside it.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(paddingValues),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // Modifier order matters here. The cascade entrance wraps everything, then the shadow
            // border is drawn, then the rounded background, and clip comes last so it trims only
            // the card's content. The 30.dp radius appears three times and must stay equal, or the
            // shadow, fill and clip edges will not line up.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .onboardingCascadeIn(
                        animate = animate,
                        stage = cardStage,
                        animationStages = animationStages
                    )
                    .elevationBorderDefaults(
                        foregroundColor = AppTheme.colorScheme.cardShadow,
                        cornerRadius = 30.dp,
                        elevation = 4.dp
                    )
                    .background(AppTheme.colorScheme.cardBackground, RoundedCornerShape(30.dp))
                    .clip(RoundedCornerShape(30.dp)),
                contentAlignment = Alignment.TopStart,
            ) {
                // Insets the content by 24.dp on every side. Items are centered horizontally, so
                // the title, description and sound row sit centered, while the table rows span the
                // full width.
                Column(
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 24.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = title,
                        color = AppTheme.colorScheme.textPrimary,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.title
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // The test tag reports the outcome of the last text-to-speech attempt
                    Row(
                        modifier = Modifier.testTag(voiceStatus.value),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(StringIds.moreInfoPronunciation),
                            color = AppTheme.colorScheme.textPrimary,
                            style = AppTheme.typography.label
                        )
                        // Clipping to a circle before clickable keeps the press ripple round on
                        // the 20.dp icon.
                        Icon(
                            painter = painterResource(DrawableResources.soundIcon),
                            contentDescription = stringResource(StringIds.playSound),
                            modifier = Modifier
                                .size(20.dp)
                                .clip(CircleShape)
                                .clickable {
                                    // Speech is requested first and availability is checked
                                    // afterwards. The tag therefore records whether text-to-speech
                                    // was available right after this call, not whether the word
                                    // was actually heard. Every tap rewrites the tag, so it
                                    // reflects only the latest attempt.
                                    TextToSpeechManager.speak(title)
                                    voiceStatus.value = if (TextToSpeechManager.isAvailable()) {
                                        "onboarding.moreinfo.voice.tts"
                                    } else {
                                        "onboarding.moreinfo.voice.unavailable"
                                    }
                                }
                                .testTag("onboarding.moreinfo.action.sound"),
                            tint = AppTheme.colorScheme.textPrimary
                        )
                    }

                    Spacer(modifier = Modifier.height(12.dp))

                    Text(
                        text = stringResource(StringIds.moreInfoDescription),
                        color = AppTheme.colorScheme.textPrimary,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.body
                    )

                    Spacer(modifier = Modifier.height(24.dp))

                    // Each of the three rows pairs a localized label with sample content from
                    // OnboardingMoreInfoBreakSingletons. The rows are separated by 16.dp gaps and
                    // fill the card's width.
                    vocabularyWordInformationTableRow(
                        Modifier.fillMaxWidth(),
                        stringResource(StringIds.moreInfoTitleRow),
                        OnboardingMoreInfoBreakSingletons.titleText
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    vocabularyWordInformationTableRow(
                        Modifier.fillMaxWidth(),
                        stringResource(StringIds.moreInfoListRow),
                        OnboardingMoreInfoBreakSingletons.bulletList
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    vocabularyWordInformationTableRow(
                        Modifier.fillMaxWidth(),
                        stringResource(StringIds.moreInfoSubtitleRow),
                        OnboardingMoreInfoBreakSingletons.subtitleText
                    )
                }
            }
        }

        // Takes whatever height the header, card and button leave, which pushes the button to the
        // bottom on tall screens.
        Spacer(modifier = Modifier.weight(1f))

        // The analytics call runs before onContinue, so the event is logged before the caller
        // moves on from this screen.
        PrimaryButton(
            text = stringResource(StringIds.moreInfoContinue),
            modifier = Modifier
                .fillMaxWidth()
                .onboardingCtaEntrance(
                    animate = animate,
                    stage = 3,
                    animationStages = animationStages
                ),
            onClick = {
                Analytics.logEvent("Onboarding More Info Break Screen - Continue Button Tapped")
                onContinue()
            }
        )
    }
}
