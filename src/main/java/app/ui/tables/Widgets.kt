/*
 * Composables that draw the cards for the widget gallery and the widget configuration screen, plus
 * the numbered install-steps card and the toon style picker cell. WidgetGalleryCard and
 * WidgetConfigurationPreviewCard each pick one private card by widget type. Both test fortune
 * cookie, streak and quiz first, then ask WidgetManager.isTypeAvailable, then word of day, and
 * fall back to a base card. The toon word and toon streak previews render a bitmap in a
 * produceState coroutine at the pixel size their BoxWithConstraints reports, and draw nothing
 * until that bitmap exists. The text, typeface and artwork the previews need are loaded the same
 * way, and each re-runs only when its keys change.
 */
package app.ui.tables

import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.Typeface
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import streaks.StreaksManager
import com.velmerel.managers.toQuote
import com.velmerel.model.UserQuote
import com.velmerel.model.Widget
import app.content.PriorityLevel as TextEmphasis
import app.content.WidgetActions
import app.content.ContentCategory as WidgetType
import app.content.parseWidgetActions
import app.res.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.widget2.Preset
import app.widget2.ToonStreakContent
import app.widget2.StreakWidgetRenderer
import androidx.compose.ui.graphics.asImageBitmap
import app.widget2.ToonStreakWidgetDay
import app.widget2.ToonWordContent
import app.widget2.ToonWordRenderer
import app.widget2.WidgetArtRenderer
import app.widget2.WidgetManager
import app.widget2.WidgetPalette
import ui.theme.AppTheme
import com.velmerel.model.themes.ThemePreview
import theme.themeTextColor
import app.view.components.ThemeOnboardingPreview as previewTheme
import app.ui.tables.QuizAnswerOptionButtonBible as QuizAnswerButton
import quiz.QuizOptionStatus
import quiz.WidgetQuizOption
import app.util.rememberDarkModeState

/**
 * Pill label shown on every gallery card. A widget that is not added shows the add text. An added
 * widget shows the update text while showUpdate is true and the added text once it is false. With
 * the default showUpdate = true, an added widget reads "update" unless the caller passes false.
 */
@Composable
fun WidgetStatusBadge(isAdded: Boolean, modifier: Modifier = Modifier, showUpdate: Boolean = true) {
    val text = if (!isAdded) {
        stringResource(R.string.widget_add)
    } else if (showUpdate) {
        stringResource(R.string.widget_update)
    } else {
        stringResource(R.string.widget_added)
    }
    // White background with black text, fixed whatever the theme, so the badge reads the same over
    // any card art placed behind it.
    Box(
        modifier = modifier
            .clip(AppTheme.shapes.pill)
            .background(Color.White)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text = text, color = Color.Black, style = AppTheme.typography.caption)
    }
}

/**
 * Chooses one gallery card for widgetType and passes modifier, isAdded and onClick through
 * unchanged. Only the word of day and base cards use previewTheme, and only the streak card uses
 * streakCount.
 */
@Composable
fun WidgetGalleryCard(
    previewTheme: ThemePreview,
    isAdded: Boolean,
    widgetType: WidgetType,
    streakCount: Int = 1,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Only these four types have fixed branches. Every other type goes through the availability
    // check or ends on the base card.
    val isFortuneCookie = widgetType == WidgetType.fortuneCookie
    val isStreak = widgetType == WidgetType.streak
    val isQuiz = widgetType == WidgetType.quiz
    val isWordOfDay = widgetType == WidgetType.wordOfDay
    if (isFortuneCookie) {
        FortuneCookieWidgetGalleryCard(modifier, isAdded, onClick)
    } else if (isStreak) {
        StreakWidgetGalleryCard(modifier, streakCount, isAdded, onClick)
    } else if (isQuiz) {
        QuizWidgetGalleryCard(modifier, isAdded, onClick)
    } else if (WidgetManager.isTypeAvailable(LocalContext.current, widgetType)) {
        ToonWordWidgetGalleryCard(modifier, isAdded, onClick)
    } else if (isWordOfDay) {
        WordOfDayWidgetGalleryCard(modifier, previewTheme, isAdded, onClick)
    } else {
        BaseWidgetGalleryCard(modifier, previewTheme, isAdded, onClick)
    }
}

/**
 * Unlike the other gallery cards, which are full width and 180dp tall, this card is a square half
 * the available width.
 */
@Composable
private fun FortuneCookieWidgetGalleryCard(modifier: Modifier = Modifier, isAdded: Boolean, onClick: () -> Unit) {
    val shape = AppTheme.shapes.card
    // The shadow comes before clip and uses clip = false, so it is drawn outside the rounded
    // shape. The clickable comes after clip, so its ripple stays inside the shape.
    Box(
        modifier = modifier
            .fillMaxWidth(0.5f)
            .aspectRatio(1f)
            .shadow(
                elevation = 8.dp,
                shape = shape,
                clip = false,
                ambientColor = AppTheme.colors.shadow,
                spotColor = AppTheme.colors.shadow
            )
            .clip(shape)
            .clickable(onClick = onClick)
    ) {
        // Painted as its own layer under the column, so the column's horizontal padding does not
        // shrink the background.
        Box(modifier = Modifier.fillMaxSize().background(AppTheme.colors.fortuneCookieBackground))
        Column(
            modifier = Modifier.fillMaxSize().padding(horizontal = 8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This spacer and the one before the badge split the leftover height equally. That
            // centres the cookie and title and pushes the badge to the bottom edge.
            Spacer(modifier = Modifier.weight(1f))
            Image(painterResource(R.drawable.fortune_cookie), null, Modifier.size(70.dp))
            Text(
                text = stringResource(R.string.fortune_cookie_title),
                color = Color.White,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.title
            )
            Spacer(modifier = Modifier.weight(1f))
            // The padding arguments run start, top, end, bottom, which gives the badge 12dp at the
            // bottom and only 6dp above it.
            WidgetStatusBadge(isAdded, Modifier.padding(12.dp, 6.dp, 12.dp, 12.dp))
        }
    }
}

/**
 * Two designs of the same 180dp card. When WidgetManager.isWidgetFeatureEnabled is true, the card
 * shows the rendered toon streak bitmap. Otherwise it shows a static title plus the streak icon
 * and count. Both put the status badge at the bottom end.
 */
@Composable
private fun StreakWidgetGalleryCard(modifier: Modifier = Modifier, streakCount: Int, isAdded: Boolean, onClick: () -> Unit) {
    if (WidgetManager.isWidgetFeatureEnabled(LocalContext.current)) {
        val shape = AppTheme.shapes.card
        Box(
            modifier = modifier
                .fillMaxWidth()
                .height(180.dp)
                .shadow(
                    elevation = 8.dp,
                    shape = shape,
                    clip = false,
                    ambientColor = AppTheme.colors.shadow,
                    spotColor = AppTheme.colors.shadow
                )
                .clip(shape)
                .clickable(onClick = onClick)
        ) {
            // The badge is the later child of the Box, so it is drawn over the rendered bitmap.
            ToonStreakWidgetPreview(streakCount, Modifier.fillMaxSize())
            WidgetStatusBadge(isAdded, Modifier.align(Alignment.BottomEnd).padding(12.dp))
        }
    } else {
        // Colors come from resources rather than AppTheme, so this fallback card keeps the same
        // colors in any app theme.
        val background = colorResource(R.color.streak_background)
        val textColor = colorResource(R.color.streak_text)
        val shape = AppTheme.shapes.card
        Box(
            modifier = modifier
                .fillMaxWidth()
                .height(180.dp)
                .shadow(
                    elevation = 8.dp,
                    shape = shape,
                    clip = false,
                    ambientColor = AppTheme.colors.shadow,
                    spotColor = AppTheme.colors.shadow
                )
                .clip(shape)
                .background(background)
                .clickable(onClick = onClick)
        ) {
            // fillMaxSize then wrapContentHeight lets the text take only its own height, centred
            // vertically in the whole card.
            Text(
                text = stringResource(R.string.streak_title),
                modifier = Modifier.fillMaxSize().wrapContentHeight().padding(horizontal = 24.dp).alpha(0.8f),
                color = textColor,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.titleMedium
            )
            Row(
                modifier = Modifier.align(Alignment.BottomStart).padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Color.Unspecified turns off tinting, so the icon keeps its own drawable colors.
                Icon(painterResource(R.drawable.ic_streak), null, Modifier.size(28.dp), tint = Color.Unspecified)
                // The count is printed as is. With the default of 1 the card shows "1".
                Text(text = streakCount.toString(), color = textColor, style = AppTheme.typography.headline)
            }
            WidgetStatusBadge(isAdded, Modifier.align(Alignment.BottomEnd).padding(12.dp))
        }
    }
}

/**
 * Static quiz mock-up: a sample question over three answer buttons, all with
 * QuizOptionStatus.Neutral. Each button gets the card's own onClick, so tapping an answer does the
 * same as tapping the card.
 */
@Composable
private fun QuizWidgetGalleryCard(modifier: Modifier = Modifier, isAdded: Boolean, onClick: () -> Unit) {
    val shape = AppTheme.shapes.card
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(180.dp)
            .shadow(
                elevation = 8.dp,
                shape = shape,
                clip = false,
                ambientColor = AppTheme.colors.shadow,
                spotColor = AppTheme.colors.shadow
            )
            .clip(shape)
            .background(AppTheme.colors.cardBackground)
            .clickable(onClick = onClick)
    ) {
        Column(
            modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp, vertical = 32.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.quiz_question),
                modifier = Modifier.fillMaxWidth().wrapContentHeight(Alignment.CenterVertically),
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.body
            )
            // This weighted spacer and the one after the row split the space below the question.
            // The answer row therefore sits midway between the question and the bottom padding.
            Spacer(modifier = Modifier.weight(1f))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top
            ) {
                QuizAnswerButton(stringResource(R.string.quiz_answer_1), QuizOptionStatus.Neutral, Modifier.weight(1f), false, onClick)
                QuizAnswerButton(stringResource(R.string.quiz_answer_2), QuizOptionStatus.Neutral, Modifier.weight(1f), false, onClick)
                QuizAnswerButton(stringResource(R.string.quiz_answer_3), QuizOptionStatus.Neutral, Modifier.weight(1f), false, onClick)
            }
            Spacer(modifier = Modifier.weight(1f))
        }
        WidgetStatusBadge(isAdded, Modifier.align(Alignment.BottomEnd).padding(12.dp))
    }
}

/**
 * Shows the themed background from preview, a header at the top with the low emphasis level at 60%
 * alpha, and a sample quote centred at 80% alpha. The badge sits bottom end.
 */
@Composable
private fun WordOfDayWidgetGalleryCard(modifier: Modifier = Modifier, preview: ThemePreview, isAdded: Boolean, onClick: () -> Unit) {
    val shape = AppTheme.shapes.card
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(180.dp)
            .shadow(
                elevation = 8.dp,
                shape = shape,
                clip = false,
                ambientColor = AppTheme.colors.shadow,
                spotColor = AppTheme.colors.shadow
            )
            .clip(shape)
            .clickable(onClick = onClick)
    ) {
        // The parameter here is named preview, so previewTheme refers to the imported composable.
        // In WidgetGalleryCard the same name is a ThemePreview parameter.
        previewTheme(preview, Modifier.fillMaxSize())
        ThemeTextLabel(
            stringResource(R.string.word_of_the_day),
            preview,
            Modifier.fillMaxWidth()
                .align(Alignment.TopCenter)
                .padding(start = 24.dp, top = 16.dp, end = 24.dp)
                .alpha(0.6f),
            TextEmphasis.low
        )
        ThemeTextLabel(
            stringResource(R.string.widget_sample_quote),
            preview,
            Modifier.fillMaxSize().wrapContentHeight().padding(horizontal = 24.dp).alpha(0.8f)
        )
        WidgetStatusBadge(isAdded, Modifier.align(Alignment.BottomEnd).padding(12.dp))
    }
}

/**
 * Gallery card whose content is always built inside app.theme.AppTheme with darkTheme = true, so
 * every AppTheme color below resolves to the dark set. Its badge has only two states, add and
 * added, and takes no showUpdate.
 */
@Composable
fun AdventWidgetGalleryCard(title: String, image: Int, isAdded: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    app.theme.AppTheme(darkTheme = true) {
        val shape = AppTheme.shapes.card
        Box(
            modifier = modifier
                .fillMaxWidth()
                .height(180.dp)
                .shadow(
                    elevation = 8.dp,
                    shape = shape,
                    clip = false,
                    ambientColor = AppTheme.colors.shadow,
                    spotColor = AppTheme.colors.shadow
                )
                .clip(shape)
                .background(AppTheme.colors.cardBackground)
                .clickable(onClick = onClick)
        ) {
            // 0 means no image resource
            if (image != 0) {
                // The 40dp bottom padding keeps the image clear of the title and badge, which
                // share the bottom row.
                Image(
                    painterResource(image),
                    title,
                    Modifier.fillMaxSize().padding(12.dp, 12.dp, 12.dp, 40.dp)
                )
            }
            Text(
                text = title,
                modifier = Modifier.align(Alignment.BottomStart).padding(16.dp),
                color = AppTheme.colors.cardTitle,
                style = AppTheme.typography.caption
            )
            // The badge colors are the inverse of the card: textPrimary fill with cardBackground
            // text.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(12.dp)
                    .clip(AppTheme.shapes.pill)
                    .background(AppTheme.colors.textPrimary)
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(if (isAdded) R.string.widget_added else R.string.widget_add),
                    color = AppTheme.colors.cardBackground,
                    style = AppTheme.typography.caption
                )
            }
        }
    }
}

/**
 * Fallback gallery card for types with no design of their own. It shows the theme preview under
 * the sample quote plus the status badge.
 */
@Composable
private fun BaseWidgetGalleryCard(modifier: Modifier = Modifier, preview: ThemePreview, isAdded: Boolean, onClick: () -> Unit) {
    val shape = AppTheme.shapes.card
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(180.dp)
            .shadow(
                elevation = 8.dp,
                shape = shape,
                clip = false,
                ambientColor = AppTheme.colors.shadow,
                spotColor = AppTheme.colors.shadow
            )
            .clip(shape)
            .clickable(onClick = onClick)
    ) {
        previewTheme(preview, Modifier.fillMaxSize())
        ThemeTextLabel(
            stringResource(R.string.widget_sample_quote),
            preview,
            Modifier.fillMaxSize().wrapContentHeight().padding(horizontal = 24.dp).alpha(0.8f)
        )
        WidgetStatusBadge(isAdded, Modifier.align(Alignment.BottomEnd).padding(12.dp))
    }
}

/**
 * Uses the same type order as WidgetGalleryCard, so a given type gets the same design family on
 * both screens. Only the streak preview uses streakCount.
 */
@Composable
fun WidgetConfigurationPreviewCard(widget: Widget, streakCount: Int = 1) {
    val isFortuneCookie = widget.type == WidgetType.fortuneCookie
    val isStreak = widget.type == WidgetType.streak
    val isQuiz = widget.type == WidgetType.quiz
    val isWordOfDay = widget.type == WidgetType.wordOfDay
    if (isFortuneCookie) {
        FortuneCookieConfigurationPreviewCard()
    } else if (isStreak) {
        StreakWidgetConfigurationPreviewCard(widget, streakCount)
    } else if (isQuiz) {
        QuizWidgetConfigurationPreviewCard()
    } else if (WidgetManager.isTypeAvailable(LocalContext.current, widget.type)) {
        ToonWordConfigurationPreviewCard(widget)
    } else if (isWordOfDay) {
        WordOfDayConfigurationPreviewCard(widget)
    } else {
        BaseWidgetConfigurationPreviewCard(widget)
    }
}

/**
 * Each configuration preview sits on a 290x200dp background image. The 140dp inner box is padded
 * 22dp at start, top and end before clip and background. The card therefore fills 290 − 44 = 246dp
 * by 140 − 22 = 118dp.
 */
@Composable
private fun QuizWidgetConfigurationPreviewCard() {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        Image(
            painterResource(R.drawable.widget_preview_background),
            contentDescription = "",
            modifier = Modifier.height(200.dp).width(290.dp)
        )
        Box(
            modifier = Modifier
                .height(140.dp)
                .width(290.dp)
                .padding(start = 22.dp, top = 22.dp, end = 22.dp)
                .clip(AppTheme.shapes.card)
                .background(AppTheme.colors.cardBackground)
        ) {
            Column(
                modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.quiz_question),
                    modifier = Modifier.fillMaxWidth().wrapContentHeight(Alignment.CenterVertically),
                    color = AppTheme.colors.textPrimary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.caption
                )
                Spacer(modifier = Modifier.weight(1f))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // These options get a no-op click, so tapping the preview does nothing.
                    WidgetQuizOption(stringResource(R.string.quiz_answer_1), QuizOptionStatus.Neutral, Modifier.weight(1f), false, {}, true)
                    WidgetQuizOption(stringResource(R.string.quiz_answer_2), QuizOptionStatus.Neutral, Modifier.weight(1f), false, {}, true)
                    WidgetQuizOption(stringResource(R.string.quiz_answer_3), QuizOptionStatus.Neutral, Modifier.weight(1f), false, {}, true)
                }
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}

/**
 * The card is aligned to the start, not centred. Padding comes before size, so the slot is 162 by
 * 184dp around a 140dp square card. CenterStart in the 200dp-tall box puts the slot top 8dp down
 * and the card top 52dp down.
 */
@Composable
private fun FortuneCookieConfigurationPreviewCard() {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterStart) {
        Image(
            painterResource(R.drawable.widget_preview_background),
            contentDescription = "",
            modifier = Modifier.height(200.dp).width(290.dp)
        )
        Box(
            modifier = Modifier
                .padding(start = 22.dp, top = 44.dp)
                .size(140.dp)
                .clip(AppTheme.shapes.card)
        ) {
            Box(modifier = Modifier.fillMaxSize().background(AppTheme.colors.fortuneCookieBackground))
            Column(
                modifier = Modifier.fillMaxSize().padding(horizontal = 8.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(painterResource(R.drawable.fortune_cookie), null, Modifier.size(70.dp))
                Text(
                    text = stringResource(R.string.fortune_cookie_title),
                    color = Color.White,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.title
                )
            }
        }
    }
}

/**
 * The value is remembered with widget.themeSelected as its key. widgetPreview is read again only
 * when the selected theme changes, not on every recomposition.
 */
@Composable
private fun WordOfDayConfigurationPreviewCard(widget: Widget) {
    val preview = remember(widget.themeSelected) { widget.widgetPreview }
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        Image(
            painterResource(R.drawable.widget_preview_background),
            contentDescription = "",
            modifier = Modifier.height(200.dp).width(290.dp)
        )
        // The same 246 by 118dp card area as the other configuration previews. This one has no
        // border option, and both labels use the low emphasis level.
        Box(
            modifier = Modifier
                .height(140.dp)
                .width(290.dp)
                .padding(start = 22.dp, top = 22.dp, end = 22.dp)
                .clip(AppTheme.shapes.card)
        ) {
            previewTheme(preview, Modifier.height(140.dp).width(250.dp))
            ThemeTextLabel(
                stringResource(R.string.word_of_the_day),
                preview,
                Modifier.fillMaxWidth()
                    .align(Alignment.TopCenter)
                    .padding(start = 16.dp, top = 10.dp, end = 16.dp)
                    .alpha(0.6f),
                TextEmphasis.low
            )
            ThemeTextLabel(
                stringResource(R.string.widget_sample_quote),
                preview,
                Modifier.fillMaxSize().wrapContentHeight().padding(horizontal = 24.dp).alpha(0.8f),
                TextEmphasis.low
            )
        }
    }
}

/**
 * Base configuration preview. It shows a 3dp border only when widget.showBorder is set, and icons
 * that follow the parsed actions. Border and icons take their color from themeTextColor(preview),
 * so they match the theme text.
 */
@Composable
private fun BaseWidgetConfigurationPreviewCard(widget: Widget) {
    val preview = remember(widget.themeSelected) { widget.widgetPreview }
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        Image(
            painterResource(R.drawable.widget_preview_background),
            contentDescription = "",
            modifier = Modifier.height(200.dp).width(290.dp)
        )
        Box(
            modifier = Modifier
                .height(140.dp)
                .width(290.dp)
                .padding(start = 22.dp, top = 22.dp, end = 22.dp)
                .clip(AppTheme.shapes.card)
                .then(
                    if (widget.showBorder) {
                        Modifier.border(3.dp, themeTextColor(preview), AppTheme.shapes.card)
                    } else {
                        Modifier
                    }
                )
        ) {
            previewTheme(preview, Modifier.height(140.dp).width(250.dp))
            ThemeTextLabel(
                stringResource(R.string.widget_sample_quote),
                preview,
                Modifier.fillMaxSize().wrapContentHeight().padding(horizontal = 24.dp).alpha(0.8f),
                TextEmphasis.low
            )
            // A Like or LikeAndShare action adds the favourite icon at bottom end. Only
            // LikeAndShare also adds the share icon at bottom start. Any other parsed value shows
            // no icon.
            if (parseWidgetActions(widget.actions) in listOf(WidgetActions.Like, WidgetActions.LikeAndShare)) {
                Icon(
                    painterResource(R.drawable.ic_favorite),
                    "Favorite",
                    Modifier.align(Alignment.BottomEnd).padding(8.dp).size(20.dp),
                    tint = themeTextColor(preview)
                )
            }
            if (parseWidgetActions(widget.actions) == WidgetActions.LikeAndShare) {
                Icon(
                    painterResource(R.drawable.ic_share),
                    "Share",
                    Modifier.align(Alignment.BottomStart).padding(8.dp).size(20.dp),
                    tint = themeTextColor(preview)
                )
            }
        }
    }
}

@Composable
private fun StreakWidgetConfigurationPreviewCard(widget: Widget, streakCount: Int) {
    // Same feature switch as StreakWidgetGalleryCard, so both screens show the same streak design.
    if (WidgetManager.isWidgetFeatureEnabled(LocalContext.current)) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            Image(
                painterResource(R.drawable.widget_preview_background),
                contentDescription = "",
                modifier = Modifier.height(200.dp).width(290.dp)
            )
            // The padding and clip are passed to the preview. Its BoxWithConstraints measures the
            // inner 246 by 118dp area and renders the bitmap at that pixel size.
            ToonStreakWidgetPreview(
                streakCount,
                Modifier.height(140.dp)
                    .width(290.dp)
                    .padding(start = 22.dp, top = 22.dp, end = 22.dp)
                    .clip(AppTheme.shapes.card)
            )
        }
    } else {
        val background = colorResource(R.color.streak_background)
        val textColor = colorResource(R.color.streak_text)
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            Image(
                painterResource(R.drawable.widget_preview_background),
                contentDescription = "",
                modifier = Modifier.height(200.dp).width(290.dp)
            )
            Box(
                modifier = Modifier
                    .height(140.dp)
                    .width(290.dp)
                    .padding(start = 22.dp, top = 22.dp, end = 22.dp)
                    .clip(AppTheme.shapes.card)
                    .background(background)
            ) {
                // Smaller title, icon and count styles than the gallery version, to fit the
                // 118dp-tall card.
                Text(
                    text = stringResource(R.string.streak_title),
                    modifier = Modifier.fillMaxSize().wrapContentHeight().padding(horizontal = 24.dp).alpha(0.8f),
                    color = textColor,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.titleSmall
                )
                Row(
                    modifier = Modifier.align(Alignment.BottomStart).padding(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(painterResource(R.drawable.ic_streak), null, Modifier.size(22.dp), tint = Color.Unspecified)
                    Text(text = streakCount.toString(), color = textColor, style = AppTheme.typography.body)
                }
            }
        }
    }
}

/**
 * Returns null at first, then the built content once the coroutine finishes. The quote is
 * widget.widgetQuote, or WidgetManager.loadCurrentQuote() when the widget is null or has no quote.
 * A null quote, or any exception from loading or building, gives null. Loading restarts only when
 * quoteId or hiddenFields changes. With a null widget both keys are null, so it loads once while
 * the caller stays in composition.
 */
@Composable
fun rememberToonWordContent(widget: Widget?): ToonWordContent? {
    val context = LocalContext.current
    return produceState<ToonWordContent?>(null, widget?.quoteId, widget?.hiddenFields) {
        value = runCatching {
            val quote = widget?.widgetQuote ?: WidgetManager.loadCurrentQuote()
            if (quote != null) {
                WidgetManager.buildToonWordContent(context, quote, widget)
            } else {
                null
            }
        }.getOrNull()
    }.value
}

/**
 * Renders at the largest pixel size the constraints allow. It renders again whenever content,
 * preset, showMascot or either dimension changes. A null content is still passed to
 * ToonWordRenderer.render. Nothing is drawn until the first bitmap is ready.
 */
@Composable
fun ToonWordWidgetPreview(content: ToonWordContent?, preset: Preset, showMascot: Boolean, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    BoxWithConstraints(modifier = modifier) {
        val widthPx = constraints.maxWidth
        val heightPx = constraints.maxHeight
        val bitmap = produceState<ImageBitmap?>(null, content, preset, showMascot, widthPx, heightPx) {
            value = ToonWordRenderer.render(context, content, preset, showMascot, widthPx, heightPx)
        }.value
        if (bitmap != null) {
            Image(
                bitmap,
                listOfNotNull(content?.word, content?.definition).joinToString(", "),
                Modifier.fillMaxSize()
            )
        }
    }
}

/**
 * Builds ToonStreakContent from the current quote, the days from StreaksManager and streakCount.
 * It then renders it with StreakWidgetRenderer at the measured pixel size.
 */
@Composable
fun ToonStreakWidgetPreview(streakCount: Int, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val streakDays = rememberStreakDays(StreaksManager.streakDays())
    // No keys, so the quote loads once while this preview stays in composition. A failed load
    // leaves it null.
    val quoteState = produceState<UserQuote?>(null) {
        value = runCatching { WidgetManager.loadCurrentQuote() }.getOrNull()
    }
    BoxWithConstraints(modifier = modifier) {
        val widthPx = constraints.maxWidth
        val heightPx = constraints.maxHeight
        val quote = quoteState.value
        // The first content is built while the quote is still null, which gives a blank word and a
        // null definition. Content is rebuilt and re-rendered when the quote arrives, and also
        // when the streak days or count change.
        val content = remember(quote, streakDays, streakCount) {
            val wordQuote = quote?.toQuote()
            val word = wordQuote?.word ?: ""
            // The quote text goes through WidgetManager.stripLeadingParens before it is used as
            // the definition.
            val definition = wordQuote?.text?.let { WidgetManager.stripLeadingParens(it) }
            val daysLabel = context.getString(R.string.streak_days_label)
            ToonStreakContent(word, definition, daysLabel, false, streakCount, streakDays)
        }
        val bitmap = produceState<ImageBitmap?>(null, content, widthPx, heightPx) {
            // renderBitmap returns an Android Bitmap, and asImageBitmap wraps it so Compose's
            // Image can draw it. The final argument is passed as 0f.
            value = StreakWidgetRenderer.renderBitmap(context, widthPx, heightPx, content, 0f).asImageBitmap()
        }.value
        if (bitmap != null) {
            Image(
                bitmap,
                StreakWidgetRenderer.describe(context, content),
                Modifier.fillMaxSize()
            )
        }
    }
}

/**
 * Toon word gallery card. It shows the current quote with the style from Preset.fromId(null) and
 * the mascot off. No widget is given, so rememberToonWordContent falls back to the current quote.
 */
@Composable
private fun ToonWordWidgetGalleryCard(modifier: Modifier = Modifier, isAdded: Boolean, onClick: () -> Unit) {
    val shape = AppTheme.shapes.card
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(180.dp)
            .shadow(
                elevation = 8.dp,
                shape = shape,
                clip = false,
                ambientColor = AppTheme.colors.shadow,
                spotColor = AppTheme.colors.shadow
            )
            .clip(shape)
            .clickable(onClick = onClick)
    ) {
        val content = rememberToonWordContent(null)
        ToonWordWidgetPreview(content, Preset.fromId(null), false, Modifier.fillMaxSize())
        // Changes only what an added widget shows. If WidgetManager.hasToonWordWidget is true,
        // showUpdate is false and the badge reads "added". If it is false, the badge reads
        // "update". A widget that is not added reads "add" either way.
        val showUpdate = !WidgetManager.hasToonWordWidget(LocalContext.current)
        WidgetStatusBadge(isAdded, Modifier.align(Alignment.BottomEnd).padding(12.dp), showUpdate)
    }
}

/**
 * Card with a title and one row per step, numbered from 1 in list order. An empty list shows only
 * the title.
 */
@Composable
fun WidgetInstallSteps(title: String, steps: List<String>, modifier: Modifier = Modifier) {
    ContentCard(modifier = modifier, contentPadding = PaddingValues(16.dp)) {
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = title, color = AppTheme.colors.textPrimary, style = AppTheme.typography.titleLarge)
            steps.forEachIndexed { index, step ->
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .size(28.dp)
                            .background(AppTheme.colors.stepBackground, AppTheme.shapes.circle),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = (index + 1).toString(),
                            color = AppTheme.colors.stepText,
                            style = AppTheme.typography.label
                        )
                    }
                    Text(
                        text = step,
                        modifier = Modifier.weight(1f),
                        color = AppTheme.colors.textPrimary,
                        style = AppTheme.typography.body
                    )
                }
            }
        }
    }
}

/**
 * Style, border and mascot come from the widget returned by WidgetManager.clearWidgetTitle. The
 * displayed text comes from rememberToonWordContent(widget) with the widget as passed in. Changing
 * the system dark mode changes the preset chosen by Preset.fromStyle.
 */
@Composable
private fun ToonWordConfigurationPreviewCard(widget: Widget) {
    val isDarkMode by rememberDarkModeState()
    val resolvedWidget = WidgetManager.clearWidgetTitle(LocalContext.current, widget)
    val preset = Preset.fromStyle(resolvedWidget.stylePreset, isDarkMode)
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        Image(
            painterResource(R.drawable.widget_preview_background),
            contentDescription = "",
            modifier = Modifier.height(200.dp).width(290.dp)
        )
        Box(
            modifier = Modifier
                .height(140.dp)
                .width(290.dp)
                .padding(start = 22.dp, top = 22.dp, end = 22.dp)
                .clip(AppTheme.shapes.card)
                .then(
                    if (resolvedWidget.showBorder) {
                        // The border uses the color WidgetManager.borderColor gives for the
                        // resolved preset, wrapped in a Compose Color. It appears only when
                        // showBorder is set on the resolved widget.
                        Modifier.border(3.dp, Color(WidgetManager.borderColor(preset)), AppTheme.shapes.card)
                    } else {
                        Modifier
                    }
                )
        ) {
            ToonWordWidgetPreview(
                rememberToonWordContent(widget),
                preset,
                resolvedWidget.showMascot,
                Modifier.fillMaxSize()
            )
        }
    }
}

/**
 * Picker cell for one preset. It shows the preset's palette, artwork and typeface under an "Aa"
 * sample, a border when selected, and a check mark when applied. The typeface and artwork bitmap
 * load in the background. Until they arrive the cell draws with the headline font and passes a
 * null bitmap to the art renderer.
 */
@Composable
fun WidgetToonStyleCell(
    preset: Preset,
    isSelected: Boolean,
    isApplied: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The resolver is created once for this cell. The same instance resolves the palette and is
    // passed to WidgetArtRenderer.drawArt.
    val paletteResolver = remember { WidgetPalette() }
    val palette = paletteResolver.toneFor(preset.colorScheme)
    val localDensity = LocalDensity.current
    // Reloads when preset changes. It stays null until loaded, and during that time the headline
    // style below is used without a custom font.
    val typeface by produceState<Typeface?>(null, preset) {
        value = WidgetManager.loadTypeface(preset)
    }
    val context = LocalContext.current
    val cellSize = 76.dp
    // The cell size in whole pixels, used as the decode size. For example, at density 2.625 the
    // 76dp cell is 199.5px, which rounds to 200.
    val sizePx = with(localDensity) { cellSize.roundToPx() }
    // Artwork bitmaps are decoded off the main thread at cell size
    val artworkBitmap by produceState<Bitmap?>(null, preset.artwork) {
        // Only artwork with hasBitmap is decoded. The decode runs on Dispatchers.IO and restarts
        // only when preset.artwork changes.
        val artwork = preset.artwork?.takeIf { it.hasBitmap }
        value = if (artwork != null) {
            withContext(Dispatchers.IO) { artwork.loadBitmap(context, sizePx) }
        } else {
            null
        }
    }
    val textColor = Color(palette.ink)
    // The unselected border is transparent rather than absent, so the 2dp border space stays and
    // selecting a cell does not shift its content.
    val borderColor = if (isSelected) AppTheme.colors.selectionBorder else Color.Transparent
    val innerShape = AppTheme.shapes.cellInner
    val shape = AppTheme.shapes.cell
    // The number is the preset's position in Preset.all() plus one, so the third preset is
    // labelled with 3. A preset not in that list gets indexOf −1 and so the number 0.
    val label = stringResource(R.string.widget_style) + " " + (Preset.all().indexOf(preset) + 1)
    val appliedLabel = stringResource(R.string.widget_style_selected)
    Box(
        modifier = modifier
            .border(2.dp, borderColor, shape)
            .clip(shape)
            .clickable(onClick = onClick)
            .padding(4.dp)
            .size(cellSize)
            .semantics {
                // Screen readers get the style label and selection state. The applied text is
                // added as a state description only when isApplied is true.
                contentDescription = label
                selected = isSelected
                if (isApplied) {
                    stateDescription = appliedLabel
                }
            }
    ) {
        // Inside the 76dp cell this layer runs from 4dp down to the bottom. The 72dp face above it
        // covers the top, so a 4dp band of the lip color shows under the face.
        Box(
            modifier = Modifier
                .padding(top = 4.dp)
                .fillMaxSize()
                .background(Color(palette.lip), innerShape)
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(72.dp)
                .clip(innerShape)
                .background(Color(palette.face))
                .drawBehind {
                    // Presets without artwork draw only the face color. With artwork, the
                    // rectangle is the face's own size, and artworkBitmap may still be null while
                    // decoding runs.
                    val artwork = preset.artwork ?: return@drawBehind
                    WidgetArtRenderer.drawArt(
                        drawContext.canvas.nativeCanvas,
                        RectF(0f, 0f, size.width, size.height),
                        artwork,
                        palette,
                        paletteResolver,
                        localDensity.density,
                        bitmap = artworkBitmap
                    )
                },
            contentAlignment = Alignment.Center
        ) {
            // Uses the loaded typeface as the headline's font family once it is available, and the
            // plain headline style until then.
            val style = typeface?.let { AppTheme.typography.headline.copy(fontFamily = FontFamily(it)) }
                ?: AppTheme.typography.headline
            Text(
                text = "Aa",
                modifier = Modifier.clearAndSetSemantics { },
                color = textColor,
                style = style
            )
        }
        // The check icon is tinted with the palette ink color, the same as the "Aa" sample, so it
        // stays visible on the face color.
        if (isApplied) {
            Icon(
                painterResource(R.drawable.ic_check),
                contentDescription = null,
                modifier = Modifier.align(Alignment.TopEnd).padding(8.dp).size(10.dp),
                tint = textColor
            )
        }
    }
}
