/*
 * Builds one onboarding step: an optional hero picture, a title, a subtitle and a full-width
 * button that calls onContinue. OnboardingSectionScreen either hands every argument to
 * MotivationOnboardingSectionScreen or lays out the step itself, depending on its list check. Both
 * layouts read one appeared flag from rememberOnboardingAppeared and pass it to every entrance
 * modifier. The title, subtitle and button use indexes 0, 1 and 2 out of 3, so their entrances are
 * staggered in that order.
 */
package app.onboarding3

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import components.MascotHeroAnimation
import components.PicksHeroAnimation
import app.ui.tables.PremiumButton
import components.WardrobeHeroAnimation
import app.ui.tables.onboardingSubtitle as subtitle
import app.ui.tables.onboardingTitle as title
import app.onboarding.TextRole as SectionTextType
import app.onboarding.onboardingCascadeIn
import app.onboarding.alignment as onboardingContentAlignment
import app.onboarding.contentModifier as onboardingContentModifier
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingIllustrationReveal as onboardingIn
import app.onboarding.onboardingTitleIn
import app.onboarding.rememberOnboardingAppeared
import ui.theme.AppTheme
import ui.theme.OnboardingIntroHeroStyle
import ui.theme.OnboardingMakeYoursHeroStyle
import ui.theme.OfferStyle as OnboardingVariant

// Title-style entrance when useTitleAnimation is set, cascade entrance otherwise.
@Composable
private fun Modifier.sectionTitleEntrance(
    appeared: Boolean,
    useTitleAnimation: Boolean,
    index: Int,
    type: SectionTextType,
): Modifier = if (useTitleAnimation) {
    // The total of 3 counts the title (0), the subtitle (1) and the button (2), which passes
    // step = 3 on its own. Adding an item means raising both totals.
    onboardingTitleIn(appeared, index, 3, type)
} else {
    // The cascade entrance takes no text role, so the Title and Subtitle types only matter on the
    // title-style path.
    onboardingCascadeIn(appeared, index, 3)
}

/**
 * Renders one onboarding step and calls onContinue when the button is tapped. In its own layout,
 * iconRes decides how the height is split. With an icon, the picture and the text column each take
 * half the height. Without one, the title and subtitle sit centred in the space above the button.
 * The flags and the Lottie spec only take effect when the call is handed to
 * MotivationOnboardingSectionScreen.
 */
@Composable
fun OnboardingSectionScreen(
    title: String,
    subtitle: String,
    @DrawableRes iconRes: Int?,
    imageRequest: LottieCompositionSpec? = null,
    buttonText: String,
    titleAsHero: Boolean = false,
    heroHasLottieAnimation: Boolean = false,
    useInstantSlideTransition: Boolean = false,
    snapPinnedCta: Boolean = false,
    onContinue: () -> Unit,
) {
    if (listOf("vocabulary", "zalrovia").contains("motivation")) {
        MotivationOnboardingSectionScreen(
            imageRequest = imageRequest,
            iconRes = iconRes,
            title = title,
            subtitle = subtitle,
            buttonText = buttonText,
            titleAsHero = titleAsHero,
            heroHasLottieAnimation = heroHasLottieAnimation,
            useInstantSlideTransition = useInstantSlideTransition,
            snapPinnedCta = snapPinnedCta,
            onContinue = onContinue,
        )
    } else {
        // A single flag drives the picture, text and button entrances, so they all start from the
        // same trigger.
        val animated = rememberOnboardingAppeared()
        Column {
            if (iconRes != null) {
                if (listOf("biblewidgets").contains("motivation")) {
                    Spacer(modifier = Modifier.height(72.dp))
                }
                // Weight 1 splits the column's height with the text column below, and
                // ContentScale.Fit keeps the whole drawable visible inside that half.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .onboardingIn(animated)
                        .paint(painterResource(id = iconRes), contentScale = ContentScale.Fit),
                )
            }
            // With an icon this column gets the lower half of the screen; without one it gets the
            // full height.
            Column(
                modifier = onboardingContentModifier.weight(1f),
                horizontalAlignment = onboardingContentAlignment,
            ) {
                // This spacer and the one under the subtitle share the free height equally, which
                // centres the text vertically above the button when there is no picture.
                if (iconRes == null) {
                    Spacer(modifier = Modifier.weight(1f))
                }
                Box(Modifier.sectionTitleEntrance(animated, titleAsHero, 0, SectionTextType.Title)) { title(title) }
                Spacer(modifier = Modifier.height(8.dp))
                Box(Modifier.sectionTitleEntrance(animated, titleAsHero, 1, SectionTextType.Subtitle)) { subtitle(subtitle) }
                // Pushes the button to the bottom of the column whatever the text length is.
                Spacer(modifier = Modifier.weight(1f))
                PremiumButton(
                    text = buttonText,
                    modifier = Modifier.fillMaxWidth().onboardingCtaEntrance(animated, index = 2, step = 3),
                    onClick = { onContinue() },
                )
            }
        }
    }
}

/**
 * Renders a step with a vertically centred hero and text block, and a button pinned to the bottom.
 * The hero comes from the first matching source: a themed mascot or hero animation, then a looping
 * Lottie spec, then a drawable.
 */
@Composable
fun MotivationOnboardingSectionScreen(
    imageRequest: LottieCompositionSpec?,
    @DrawableRes iconRes: Int?,
    title: String,
    subtitle: String,
    buttonText: String,
    titleAsHero: Boolean = false,
    heroHasLottieAnimation: Boolean = false,
    useInstantSlideTransition: Boolean = false,
    snapPinnedCta: Boolean = false,
    onContinue: () -> Unit,
) {
    // The mascot shows only when both conditions hold. For example, heroHasLottieAnimation = true
    // under a non-Mascot variant falls back to imageRequest or iconRes.
    val showsMascot = heroHasLottieAnimation && AppTheme.styles.variant == OnboardingVariant.Mascot
    // With no mascot, no Lottie spec and no icon, the hero box and its spacer are skipped and the
    // offset is 0.
    val hasHero = showsMascot || imageRequest != null || iconRes != null
    // Pull the text block up when a hero is shown above it.
    val heroOffset = (if (hasHero) -48 else 0).dp
    val animated = rememberOnboardingAppeared()
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
    ) {
        // Weight 1 gives this column all the height the button leaves free. The offset only moves
        // what is drawn, so the button's position does not change.
        Column(
            modifier = Modifier.weight(1f).fillMaxWidth().offset(y = heroOffset),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            if (hasHero) {
                // The box is a square as wide as the content. The mascot variants skip the
                // illustration reveal, while the Lottie and drawable heroes use it.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .then(if (showsMascot) Modifier else Modifier.onboardingIn(animated)),
                ) {
                    // Branches are checked in order and the first match wins. Once showsMascot is
                    // true, one of the first four always fires, so imageRequest and iconRes are
                    // ignored.
                    when {
                        // Example: a Mascot variant with useInstantSlideTransition and the Picks
                        // intro hero shows the Picks animation. The same setup with the Wardrobe
                        // intro hero shows the Wardrobe one instead.
                        showsMascot && useInstantSlideTransition &&
                            AppTheme.styles.onboardingIntroHero == OnboardingIntroHeroStyle.Picks ->
                            PicksHeroAnimation(Modifier.fillMaxSize())
                        showsMascot && useInstantSlideTransition &&
                            AppTheme.styles.onboardingIntroHero == OnboardingIntroHeroStyle.Wardrobe ->
                            WardrobeHeroAnimation(Modifier.fillMaxSize())
                        // Reached only when the instant-slide branches did not match.
                        // snapPinnedCta together with the Wardrobe make-yours hero also gives the
                        // Wardrobe animation.
                        showsMascot && snapPinnedCta &&
                            AppTheme.styles.onboardingMakeYoursHero == OnboardingMakeYoursHeroStyle.Wardrobe ->
                            WardrobeHeroAnimation(Modifier.fillMaxSize())
                        showsMascot -> MascotHeroAnimation(Modifier.fillMaxSize())
                        imageRequest != null -> {
                            // The composition is loaded from the spec and is null until it is
                            // ready; LottieAnimation draws nothing for a null composition.
                            val composition by rememberLottieComposition(imageRequest)
                            // IterateForever restarts the progress at the end of each pass, so the
                            // hero loops for as long as the step is shown.
                            val progress by animateLottieCompositionAsState(
                                composition,
                                iterations = LottieConstants.IterateForever,
                            )
                            LottieAnimation(
                                composition = composition,
                                progress = { progress },
                                modifier = Modifier.fillMaxWidth(),
                            )
                        }
                        // A null contentDescription marks the picture as decorative for
                        // accessibility services.
                        iconRes != null -> Image(
                            painter = painterResource(id = iconRes),
                            contentDescription = null,
                            modifier = Modifier.fillMaxWidth(),
                            contentScale = ContentScale.Fit,
                        )
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
            }
            Box(Modifier.sectionTitleEntrance(animated, titleAsHero, 0, SectionTextType.Title)) { title(title) }
            Spacer(modifier = Modifier.height(8.dp))
            Box(Modifier.sectionTitleEntrance(animated, titleAsHero, 1, SectionTextType.Subtitle)) { subtitle(subtitle) }
        }
        // The button sits outside the weighted column, so it stays at the bottom inside the 24 dp
        // padding.
        PremiumButton(
            text = buttonText,
            modifier = Modifier.fillMaxWidth().onboardingCtaEntrance(animated, index = 2, step = 3),
            onClick = { onContinue() },
        )
    }
}
