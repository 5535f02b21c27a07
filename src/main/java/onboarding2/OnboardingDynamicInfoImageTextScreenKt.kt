/*
 * Renders one onboarding info screen in one of two layouts, chosen by screen id. Three ids get a
 * centered coded-animation layout. Every other id gets a scrolling image or mascot area with a
 * headline, and a continue footer pinned below the scroll. Both layouts read a single visibility
 * flag that drives the staggered entrance of their parts. The widget mascot's word list is loaded
 * on the IO dispatcher, then reduced to at most four words, with localized beginner words as the
 * fallback.
 */
package onboarding2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.onboarding.rememberOnboardingAppeared as rememberDelayedVisibility
import app.onboarding.onboardingCascadeIn as staggeredEntrance
import com.velmerel.model.Screen
import app.ui.tables.renderWithFlags as CodedAnimation
import components.MascotHeroAnimation as MascotHeroIllustration
import components.PicksHeroAnimation as MascotPicksIllustration
import components.WardrobeHeroAnimation as MascotWardrobeIllustration
import components.MascotWidgetCarousel
import onboarding2.DynamicInfoContinueButton as DynamicInfoFooter
import onboarding2.DynamicInfoHeader as DynamicInfoHeadline
import onboarding2.imageHeight as DynamicInfoImageTopPadding
import app.ui.tables.MascotWidgetWord
import app.ui.tables.Slot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import resources.R
import ui.theme.AppTheme
import ui.theme.PrimaryIllustration as IllustrationStyle
import ui.theme.OnboardingIntroHeroStyle as OnboardingVariant

// Lifts the coded animation block above the vertical center of the free space.
private val MASCOT_OFFSET = 84.dp
/**
 * Used as the height of the box that holds the coded animation, not as a width.
 */
private val MASCOT_WIDTH = 198.dp
// The animation is taller than its box and overflows it, centered.
private val MASCOT_SLOT_HEIGHT = 250.dp

val sampleMascotWidgetWords = listOf(
    MascotWidgetWord("wonder", "asombro"),
    MascotWidgetWord("bright", "brillante"),
    MascotWidgetWord("gentle", "suave"),
    MascotWidgetWord("brave", "valiente"),
)

/**
 * Distance from the scene's edge to the carousel: 16dp from the outer inset plus 24dp of inner
 * padding.
 */
private val MASCOT_WIDGET_PHONE_START = 40.dp
private val MASCOT_WIDGET_PHONE_INSET_X = 16.dp

@Composable
private fun DynamicInfoCodedBody(screen: Screen, type: Slot, visible: Boolean, onContinue: () -> Unit) {
    // Two equal weighted spacers split the free space, so the animation and headline column sits
    // centered before the offset lifts it.
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(modifier = Modifier.weight(1f))
        // Offset only moves drawing, so the lift of 84dp does not shrink the spacers or push the
        // footer.
        Column(
            modifier = Modifier.offset(y = -MASCOT_OFFSET),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = Modifier.height(MASCOT_WIDTH),
                contentAlignment = Alignment.Center,
            ) {
                // The animation is laid out at 250dp inside a 198dp box, so it overflows by 26dp
                // above and below.
                CodedAnimation(
                    type,
                    Modifier
                        .requiredHeight(MASCOT_SLOT_HEIGHT)
                        .staggeredEntrance(visible, 0, 3),
                )
            }
            Spacer(modifier = Modifier.height(34.dp))
            // The parts enter in order with index out of count: the animation at 0, the headline
            // at 1 and the footer at 2, each of 3.
            DynamicInfoHeadline(screen, visible, index = 1, count = 3)
        }
        Spacer(modifier = Modifier.weight(1f))
        // This fixed gap keeps at least 20dp between the centered block and the footer when free
        // space runs out.
        Spacer(modifier = Modifier.height(20.dp))
        DynamicInfoFooter(screen, visible, 2, 3, onContinue)
    }
}

@Composable
private fun DynamicInfoMascot(type: InfoMascotKind, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(0.82236844f)
            .padding(top = DynamicInfoImageTopPadding),
        contentAlignment = Alignment.Center,
    ) {
        when (type) {
            // Picks the hero illustration from the theme's intro hero style rather than from the
            // screen.
            InfoMascotKind.Hero -> when (AppTheme.styles.onboardingIntroHero) {
                OnboardingVariant.Hero -> MascotHeroIllustration(Modifier.fillMaxSize())
                OnboardingVariant.Picks -> MascotPicksIllustration(Modifier.fillMaxSize())
                OnboardingVariant.Wardrobe -> MascotWardrobeIllustration(Modifier.fillMaxSize())
            }
            InfoMascotKind.Widgets -> MascotWidgetScenes()
        }
    }
}

@Composable
private fun MascotWidgetScenes(modifier: Modifier = Modifier) {
    // The box is inset 16dp on each side, and its height follows its width through the aspect
    // ratio.
    Box(
        modifier = modifier
            .padding(horizontal = MASCOT_WIDGET_PHONE_INSET_X)
            .fillMaxWidth()
            .aspectRatio(0.96495956f),
        contentAlignment = Alignment.Center,
    ) {
        MascotWidgetCarousel(
            words = rememberMascotWidgetWords(),
            modifier = Modifier
                .padding(horizontal = MASCOT_WIDGET_PHONE_START.minus(MASCOT_WIDGET_PHONE_INSET_X))
                .fillMaxWidth(),
        )
    }
}

@Composable
fun OnboardingDynamicInfoImageTextScreen(screen: Screen, onContinue: () -> Unit) {
    // A non-null slot here takes priority, so the mascot and image checks below are never reached
    // for these ids.
    val codedType = codedAnimationFor(screen.id)
    // Coded screens pass a delay of 220 and all other screens pass 0.
    val visible = rememberDelayedVisibility(if (codedType != null) 220L else 0L)
    if (codedType != null) {
        DynamicInfoCodedBody(screen, codedType, visible, onContinue)
        // Returning here skips the scrolling layout entirely for coded screens.
        return
    }
    Column(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
        ) {
            val mascot = mascotIllustrationFor(screen.id)
            if (mascot != null) {
                DynamicInfoMascot(mascot)
            } else {
                // Uses the same aspect ratio as the mascot box, so an image and a mascot take the
                // same share of the scroll area.
                DynamicInfoImage(screen.image().orEmpty(), 0.82236844f, visible)
            }
            DynamicInfoHeadline(screen, visible, Modifier.padding(top = 24.dp))
            Spacer(modifier = Modifier.height(24.dp))
        }
        // The footer sits outside the weighted scroll column, so it stays visible however long the
        // content is.
        DynamicInfoFooter(screen, visible, onContinue = onContinue)
    }
}

private fun codedAnimationFor(screenId: String?): Slot? = when (screenId) {
    "info" -> Slot.ONBOARDING_INTRO
    "makeYours" -> Slot.ONBOARDING_MAKE_YOURS
    "newIntro" -> Slot.ONBOARDING_NEW_INTRO
    else -> null
}

/**
 * Always returns an empty list, so selection falls through to the beginner words.
 */
private fun loadMascotWidgetLexicon(): List<MascotWidgetWord> = emptyList()

// Mascot illustrations only replace the screen image when the theme uses the mascot style.
@Composable
private fun mascotIllustrationFor(screenId: String?): InfoMascotKind? {
    // When the theme does not use the mascot style, every screen id returns null.
    if (AppTheme.styles.primaryIllustration != IllustrationStyle.Mascot) {
        return null
    }
    return if (screenId == "newIntro") {
        InfoMascotKind.Hero
    } else if (screenId == "widgetsType") {
        InfoMascotKind.Widgets
    } else {
        null
    }
}

// Up to four lexicon entries with a word; falls back to the beginner words without meanings.
fun selectMascotWidgetWords(lexicon: List<MascotWidgetWord>, beginnerWords: List<String>): List<MascotWidgetWord> =
    lexicon.filter { it.word.isNotBlank() }
        .take(4)
        .ifEmpty {
            // Only this fallback branch trims; lexicon words pass through untrimmed. For example,
            // beginner words " bright ", "" and "gentle" become "bright" and "gentle", each with
            // an empty meaning.
            beginnerWords.filter { it.isNotBlank() }
                .take(4)
                .map { MascotWidgetWord(it.trim(), "") }
        }

@Composable
fun rememberMascotWidgetWords(): List<MascotWidgetWord> {
    val beginnerWords = listOf(
        stringResource(R.string.mascot_widget_word_1),
        stringResource(R.string.mascot_widget_word_2),
        stringResource(R.string.mascot_widget_word_3),
        stringResource(R.string.mascot_widget_word_4),
    )
    // Null marks the words as not loaded yet, which is different from a loaded empty list.
    val lexicon by produceState<List<MascotWidgetWord>?>(initialValue = null) {
        value = withContext(Dispatchers.IO) { loadMascotWidgetLexicon() }
    }
    // Until loading finishes, the result is empty. After that, an empty lexicon yields up to four
    // beginner words. The result is recomputed when the lexicon or any resource string changes.
    return remember(lexicon, beginnerWords) {
        lexicon?.let { selectMascotWidgetWords(it, beginnerWords) } ?: emptyList()
    }
}
