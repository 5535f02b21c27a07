/*
 * Shows an onboarding step that previews a wallpaper on a phone mockup and lets the user choose
 * whether a quote is included, then returns the updated wallpaper to the caller. Two remembered
 * states drive everything: the include-quote flag, seeded from the incoming wallpaper, and the
 * selected preview, which starts as the default motivation and is replaced once the theme's
 * preview loads. The private MutableState extensions are the only paths that read and write these
 * states. The entrance animations of the header, mockup, toggle card and continue card all share
 * one appearance scope, staggered by index out of four.
 */
package app.onboarding3

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.DrawableResources
import app.res.StringIds
import components.ContentCard
import app.ui.tables.ThemeMediaBackground
import components.ThemeTextLabel
import app.ui.tables.PosedQuoteBlock
import components.TableCheckCard
import components.toggleSwitch
import ui.theme.AppTheme
import app.themes.DefaultThemes
import preview.ThemePreview
import quotes.posedQuoteOf
import quotes.quoteStyleOf
import onboarding.AnimatedOnboardingHeader
import onboarding.rememberOnboardingAppeared
import onboarding.onboardingCascadeIn
import onboarding.onboardingContentAlignment
import onboarding.onboardingCtaEntrance
import onboarding.onboardingIllustrationReveal
import onboarding.onboardingScreenModifier
import com.velmerel.managers.ServiceLocator
import com.velmerel.model.Wallpaper
import com.velmerel.model.themes.ThemeItem

@Composable
fun OnboardingWallpapersConfigScreen(
    wallpaper: Wallpaper,
    theme: ThemeItem?,
    onContinue: (Wallpaper) -> Unit
) {
    // Remembered without keys, so a later change to the wallpaper parameter does not reset it,
    // while a toggled value survives recomposition.
    val includeQuote = remember { mutableStateOf(wallpaper.includeQuote) }
    val selectedQuote = remember { mutableStateOf(DefaultThemes.defaultMotivation) }
    // Keyed on the theme id, so the load restarts when the id changes and the earlier run is
    // cancelled; with a null theme nothing runs and the default preview stays.
    LaunchedEffect(theme?.id) {
        theme?.id?.let { displayID ->
            val repository = ServiceLocator.getThemesRepository()
            repository.getTheme(displayID)
            // A null preview falls back to the default motivation, so the mockup never receives a
            // null preview.
            repository.getPreview(displayID)
                .also { selectedQuote.updateSelectedQuote(it ?: DefaultThemes.defaultMotivation) }
        }
    }
    // One scope shared by every animated section below, so all of them start from the same
    // appearance signal.
    val listScope = rememberOnboardingAppeared()
   Column(
       modifier = onboardingScreenModifier,
       horizontalAlignment = onboardingContentAlignment
   ) {
       Column(
           modifier = Modifier
               .fillMaxWidth()
               .verticalScroll(rememberScrollState()),
           horizontalAlignment = Alignment.CenterHorizontally
       ) {
           AnimatedOnboardingHeader(
               listScope,
               stringResource(StringIds.wallpapersConfigTitle),
               stringResource(StringIds.wallpapersConfigSubtitle),
               4
           )
           // Sizes for the mockup frame and its screen area; the screen box keeps the mockup's 290
           // dp width but is 30 dp shorter than the 400 dp frame.
           val mockupWidth = 290.dp
           val mockupHeight = 400.dp
           val previewWidth = 250.dp
           val screenHeight = 370.dp
           Column(
               modifier = Modifier.fillMaxWidth(),
               horizontalAlignment = Alignment.CenterHorizontally
           ) {
               // Phone mockup with the selected theme shown on its screen
               Box(
                   modifier = Modifier.onboardingIllustrationReveal(listScope),
                   contentAlignment = Alignment.Center
               ) {
                   Image(
                       painter = painterResource(DrawableResources.phoneMockup),
                       contentDescription = "",
                       modifier = Modifier
                           .height(mockupHeight)
                           .width(mockupWidth)
                   )
                   // Padding is applied before clip, so the rounded corners cut the inner area:
                   // 290 − 22 − 22 = 246 dp wide and 370 − 52 − 12 = 306 dp tall, and larger child
                   // sizes are held to those limits.
                   Box(
                       modifier = Modifier
                           .height(screenHeight)
                           .width(mockupWidth)
                           .padding(start = 22.dp, top = 52.dp, end = 22.dp, bottom = 12.dp)
                           .clip(RoundedCornerShape(24.dp)),
                       contentAlignment = Alignment.TopStart
                   ) {
                       // Drawn first, so the badge and quote layers below paint on top of the
                       // theme background.
                       ThemeMediaBackground(
                           currentPreview = selectedQuote.getSelectedQuote(),
                           modifier = Modifier
                               .height(screenHeight)
                               .width(previewWidth)
                       )
                       // Places the preview badge at the top centre, 24 dp down from the top of
                       // the screen area.
                       Box(
                           modifier = Modifier
                               .fillMaxWidth()
                               .padding(horizontal = 16.dp, vertical = 24.dp),
                           contentAlignment = Alignment.TopCenter
                       ) {
                           Image(
                               painter = painterResource(DrawableResources.previewBadge),
                               contentDescription = "",
                               modifier = Modifier.height(50.dp)
                           )
                       }
                       // The flag only drives this alpha, so turning the quote off fades it over
                       // 300 ms to 0 while it stays composed and keeps its space.
                       val quoteAlpha by animateFloatAsState(
                           targetValue = if (includeQuote.isQuoteVisible()) 1f else 0f,
                           animationSpec = tween(300),
                           label = "quoteAlpha"
                       )
                       // A null result selects the plain text label; any other result uses the
                       // posed block with the same preview's quote style.
                       val posedQuote = posedQuoteOf(selectedQuote.getSelectedQuote())
                       if (posedQuote == null) {
                           // Alpha is applied first so the whole label fades; fillMaxSize followed
                           // by wrapContentHeight centres the text vertically inside the screen
                           // area.
                           ThemeTextLabel(
                               stringResource(StringIds.sampleQuote),
                               selectedQuote.getSelectedQuote(),
                               Modifier
                                   .alpha(quoteAlpha)
                                   .padding(horizontal = 4.dp)
                                   .fillMaxSize()
                                   .wrapContentHeight()
                           )
                       } else {
                           PosedQuoteBlock(
                               posedQuote,
                               quoteStyleOf(selectedQuote.getSelectedQuote()),
                               modifier = Modifier
                                   .fillMaxSize()
                                   .alpha(quoteAlpha),
                               horizontalPadding = 4.dp
                           ) {
                               // Trailing content of the posed block; it reads the same selected
                               // preview, so a newly loaded preview updates it as well.
                               QuoteText(selectedQuote)
                           }
                       }
                   }
               }
           }
       }
       // Takes the leftover height of the outer column, pushing the toggle card and the continue
       // card to its bottom.
       Spacer(modifier = Modifier.weight(1f))
       ContentCard(
           modifier = Modifier
               .fillMaxWidth()
               .onboardingCascadeIn(listScope, 2, 4),
           contentPadding = PaddingValues(horizontal = 16.dp)
       ) {
           // Writes the same state the quote alpha reads, so flipping the switch fades the quote
           // in the preview.
           IncludeQuoteToggle(includeQuote)
       }
       Spacer(modifier = Modifier.height(16.dp))
       // Cascade index 3 of 4, after the toggle card at 2, so the continue card enters last.
       TableCheckCard(
           title = stringResource(StringIds.continueLabel),
           modifier = Modifier
               .fillMaxWidth()
               .wrapContentHeight()
               .onboardingCtaEntrance(listScope, 3, 4),
           onDone = {
               onContinueClicked(onContinue, wallpaper, includeQuote)
           },
       )
   }
}

/**
 * Reading value inside a composable subscribes that composable, so it recomposes when the preview
 * is replaced.
 */
private fun MutableState<ThemePreview>.getSelectedQuote(): ThemePreview =
    value

private fun MutableState<ThemePreview>.updateSelectedQuote(
    value: ThemePreview
) {
    // Writing value triggers recomposition of every reader, including the background, the labels
    // and the posed-quote choice.
    this.value = value
}

@Composable
private fun QuoteText(
    selectedQuote: MutableState<ThemePreview>
) {
    ThemeTextLabel(
        stringResource(StringIds.sampleQuote),
        selectedQuote.getSelectedQuote(),
        Modifier.fillMaxWidth()
    )
}

@Composable
private fun IncludeQuoteToggle(
    includeQuote: MutableState<Boolean>
) {
   Row(
       modifier = Modifier.fillMaxWidth(),
       horizontalArrangement = Arrangement.spacedBy(16.dp),
       verticalAlignment = Alignment.CenterVertically
   ) {
       Text(
           text = stringResource(StringIds.includeQuote),
           modifier = Modifier.weight(1f),
           color = AppTheme.colors.textPrimary,
           style = AppTheme.typography.body
       )
       // Receives the current flag and a flip callback; apart from its initial value, the flag
       // changes only through this switch.
       toggleSwitch(
           includeQuote.isQuoteVisible(),
           { includeQuote.toggleQuoteVisible() },
           enabled = true,
           colors = SwitchDefaults.colors(
               checkedThumbColor = AppTheme.colors.switchCheckedThumb,
               checkedTrackColor = AppTheme.colors.switchCheckedTrack,
               checkedBorderColor = AppTheme.colors.switchCheckedBorder,
               uncheckedThumbColor = AppTheme.colors.switchUncheckedThumb,
               uncheckedBorderColor = AppTheme.colors.switchUncheckedBorder,
               uncheckedTrackColor = AppTheme.colors.switchUncheckedTrack
           )
       )
   }
}

private fun MutableState<Boolean>.isQuoteVisible(): Boolean = value

private fun MutableState<Boolean>.toggleQuoteVisible() {
    // Each call inverts the flag, for example true to false, which targets the quote alpha at 0.
    value = !value
}

private fun onContinueClicked(
    onContinue: (Wallpaper) -> Unit,
    wallpaper: Wallpaper,
    includeQuote: MutableState<Boolean>
) {
    // Only the include-quote flag is written back; the preview chosen for the mockup is not stored
    // on the wallpaper.
    onContinue(wallpaper.withUpdatedFlags(includeQuote = includeQuote.isQuoteVisible()))
}

/**
 * The copy changes only includeQuote and leaves the wallpaper passed to the screen as it was.
 */
private fun Wallpaper.withUpdatedFlags(
    includeQuote: Boolean
): Wallpaper = copy(includeQuote = includeQuote)
