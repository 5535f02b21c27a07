/*
 * Renders a settings screen for flashcard sessions and reports every toggle as a whole new
 * QuizSheetOptions value through onChange, without holding any state itself. The top-level screen
 * builds an autoplay toggle, one face section per card side, and a repeat-unknown toggle with a
 * hint. FlashcardsFaceSection reads a side's face from the options and writes a changed face back
 * with withFace. The group and row helpers choose tablet or phone styling from the window size on
 * each composition, so the caller must pass the updated options back in for a switch to visibly
 * change.
 */
package flashcards

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.res.StringIds

import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.ListDivider
import com.velmerel.view.components.HairlineDivider as Separator
import app.ui.tables.SwitchRow
import com.velmerel.view.components.ScreenTopBar as TopBar
import app.ui.tables.tabletSurface

import ui.theme.AppTheme
import ui.theme.isTablet

import app.quiz.toon.localizedStringResource

/**
 * Every onClick here builds its result from the options captured at this composition, so if the
 * caller ignores onChange, repeated taps keep sending the same flipped value rather than toggling
 * back and forth.
 */
@Composable
fun FlashcardsOptionsScreen(
    options: QuizSheetOptions,
    onBack: () -> Unit,
    onChange: (QuizSheetOptions) -> Unit
) {
    // Routes the system back gesture to the same callback as the toolbar icon, so both exits
    // behave alike.
    BackHandler(onBack = onBack)

    // The Scaffold's inner padding is applied before verticalScroll so the top bar inset stays
    // outside the scrolling area, while the 16/16/24 dp paddings added after it sit inside the
    // scrolled content and move with it.
    Scaffold(
        topBar = {
            TopBar(
                title = stringResource(StringIds.screenTitle),
                navigationIcon = {
                    BackNavigationIcon(onClick = onBack)
                }
            )
        },
        containerColor = AppTheme.colors.screenBackground
    ) { padding ->
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(
                        paddingValues =
                            padding,
                    )
                    .verticalScroll(
                        state =
                            rememberScrollState(),
                    )
                    .padding(
                        horizontal =
                            16.dp,
                    ).padding(
                        top =
                            16.dp,
                        bottom =
                            24.dp,
                    ),
            verticalArrangement =
                Arrangement.spacedBy(
                    space =
                        24.dp,
                ),
        ) {
            // fullWidth is true here, so on phones this single-row group is clipped to a pill
            // shape instead of the card shape.
            FlashcardsOptionsGroup(
                fullWidth =
                    true,
            ) {
                // Flips only isAutoplay via copy and leaves every other option as passed in.
                FlashcardsOptionRow(
                    text =
                        stringResource(
                            id =
                                StringIds.autoplay,
                        ),
                    checked =
                        options.isAutoplay,
                    tag =
                        "flashcards.options.toggle.autoplay",
                    onClick = {
                        onChange(
                            options.copy(
                                isAutoplay =
                                    !options.isAutoplay,
                            ),
                        )
                    },
                )
            }

            // The front and back sections share one composable and differ only in the side passed,
            // which selects both the face being edited and the side segment of each row's test
            // tag.
            FlashcardsFaceSection(
                text =
                    stringResource(
                        id =
                            StringIds.frontSide,
                    ),
                side =
                    FlashcardSide.Front,
                options =
                    options,
                onChange =
                    onChange,
            )

            FlashcardsFaceSection(
                text =
                    stringResource(
                        id =
                            StringIds.backSide,
                    ),
                side =
                    FlashcardSide.Back,
                options =
                    options,
                onChange =
                    onChange,
            )

            // This section is built inline rather than through FlashcardsFaceSection because it
            // has a single toggle plus a caption underneath.
            Column(
                verticalArrangement =
                    Arrangement.spacedBy(
                        space =
                            8.dp,
                    ),
            ) {
                FlashcardsSectionTitle(
                    text =
                        stringResource(
                            id =
                                StringIds.repeatUnknownTitle,
                        ),
                )

                FlashcardsOptionsGroup(
                    fullWidth =
                        true,
                ) {
                    FlashcardsOptionRow(
                        text =
                            stringResource(
                                id =
                                    StringIds.repeatUnknown,
                            ),
                        checked =
                            options.isRepeatUnknown,
                        tag =
                            "flashcards.options.toggle.repeatunknown",
                        onClick = {
                            onChange(
                                options.copy(
                                    isRepeatUnknown =
                                        !options.isRepeatUnknown,
                                ),
                            )
                        },
                    )
                }

                // The hint sits outside the group so it is not drawn on the card background, and
                // its 0.6 alpha further dims the secondary text colour.
                Text(
                    text =
                        stringResource(
                            id =
                                StringIds.repeatUnknownHint,
                        ),
                    style =
                        AppTheme.typography.caption,
                    color =
                        AppTheme.colors.secondaryText,
                    modifier =
                        Modifier
                            .padding(
                                horizontal =
                                    8.dp,
                            ).alpha(
                                alpha =
                                    0.6f,
                            ),
                )
            }
        }
    }
}

/**
 * Reads the face for one side once, then for each face type shows a switch whose click writes back
 * a face with only that type flipped.
 */
@Composable
private fun FlashcardsFaceSection(
    text: String,
    side: FlashcardSide,
    options: QuizSheetOptions,
    onChange: (QuizSheetOptions) -> Unit,
) {
    // face is captured at composition, and each row's click computes from it; a change only shows
    // after the caller recomposes with new options.
    val face =
        options
            .face(
                side,
            )

    Column(
        verticalArrangement =
            Arrangement.spacedBy(
                space =
                    8.dp,
            ),
    ) {
        FlashcardsSectionTitle(
            text =
                text,
        )

        // No fullWidth argument, so on phones this multi-row group uses the theme's card shape
        // rather than a pill.
        FlashcardsOptionsGroup {
            // A divider is drawn before every row except the first, so the four face types produce
            // three dividers between them.
            FlashcardFaceType.entries.forEachIndexed { index, type ->
                if (index > 0) {
                    if (isTablet(AppTheme.windowSize)) {
                        // On tablets the divider is indented by the same listHorizontalPadding the
                        // rows use, lining it up with the row text.
                        ListDivider(startIndent =
                            AppTheme.dimens.listHorizontalPadding)
                    } else {
                        Separator()
                    }
                }

                // The definition label is resolved through the app's own string lookup
                val label =
                    if (
                        type ==
                        FlashcardFaceType
                            .Definition
                    ) {
                        localizedStringResource(
                            labelRes(
                                type,
                            ),
                        )
                    } else {
                        stringResource(
                            id =
                                labelRes(
                                    type,
                                ),
                        )
                    }

                // The test tag joins the side key and the type key, so each of the eight switches
                // across both sections gets a distinct tag as long as those keys differ.
                FlashcardsOptionRow(
                    text =
                        label,
                    checked =
                        face
                            .isEnabled(
                                type,
                            ),
                    tag =
                        "flashcards.options.toggle.${side.key}.${type.key}",
                    onClick = {
                        onChange(
                            options.withFace(
                                side,
                                face.withEnabled(
                                    type,
                                    !face
                                        .isEnabled(
                                            type,
                                        ),
                                ),
                            ),
                        )
                    },
                )
            }
        }
    }
}

/**
 * The when has no else branch and is used as an expression, so it must cover every
 * FlashcardFaceType entry; adding an entry to that enum will not compile until a label is mapped
 * here.
 */
private fun labelRes(type: FlashcardFaceType): Int = when (type) {
    FlashcardFaceType.Word -> StringIds.word
    FlashcardFaceType.Pronunciation -> StringIds.pronunciation
    FlashcardFaceType.Definition -> StringIds.definition
    FlashcardFaceType.Example -> StringIds.example
}

@Composable
private fun FlashcardsSectionTitle(text: String) {
    Text(
        text =
            text,
        style =
            AppTheme.typography.sectionTitle,
        color =
            AppTheme.colors.secondaryText,
        modifier =
            Modifier
                .fillMaxWidth(),
    )
}

/**
 * Wraps rows in a full-width column whose background depends on device class; fullWidth only
 * matters on phones.
 */
@Composable
private fun FlashcardsOptionsGroup(
    fullWidth: Boolean = false,
    content: @Composable () -> Unit,
) {
    val background =
        if (
            isTablet(
                AppTheme.windowSize,
            )
        ) {
            // On tablets the shared tablet surface is used and fullWidth is ignored.
            Modifier.tabletSurface()
        } else {
            val shape =
                if (fullWidth) {
                    // A 50 percent corner radius is half of the smaller side, which turns a
                    // one-row group into a pill with fully rounded ends.
                    RoundedCornerShape(
                        percent =
                            50,
                    )
                } else {
                    AppTheme.shapes.card
                }

            // Clipping comes before background so the card colour is painted only inside the
            // rounded shape.
            Modifier
                .clip(
                    shape,
                ).background(
                    color =
                        AppTheme.colors.cardBackground,
                )
        }

    // fillMaxWidth is applied before the background modifier so the surface spans the whole width
    // even when the rows are narrower.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .then(
                    background,
                ),
    ) {
        content()
    }
}

/**
 * Wraps SwitchRow with device-dependent padding and a test tag; the row is purely a view of
 * checked, and the switch state comes only from the caller.
 */
@Composable
private fun FlashcardsOptionRow(
    text: String,
    checked: Boolean,
    tag: String,
    onClick: () -> Unit,
) {
    val rowPadding =
        if (
            isTablet(
                AppTheme.windowSize,
            )
        ) {
            // Tablet rows get a minimum list-item height and the list's horizontal padding, with
            // only 4 dp vertically because the minimum height supplies most of the spacing.
            Modifier
                .heightIn(
                    min =
                        AppTheme.dimens.listItemMinHeight,
                ).padding(
                    horizontal =
                        AppTheme.dimens.listHorizontalPadding,
                    vertical =
                        4.dp,
                )
        } else {
            // Phone rows use fixed 20 dp horizontal and 10 dp vertical padding, and have no
            // minimum height.
            Modifier
                .padding(
                    horizontal =
                        20.dp,
                    vertical =
                        10.dp,
                )
        }

    // The test tag is applied after the padding, so tests find the whole padded row by its tag.
    SwitchRow(
        text =
            text,
        checked =
            checked,
        modifier =
            Modifier
                .fillMaxWidth()
                .then(
                    rowPadding,
                ).testTag(
                    tag,
                ),
        onClick =
            onClick,
    )
}
