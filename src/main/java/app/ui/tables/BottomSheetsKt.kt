/*
 * Defines top-level composable lambdas, each drawing one sheet header or sheet body from fixed
 * arguments, so each can fill any `@Composable () -> Unit` slot. Most are one of three kinds: a
 * 140 dp illustration, a call to another sheet composable with empty callback lambdas, or a themed
 * box of text. Colors, shapes, borders, typography and illustration choices are read from AppTheme
 * during composition, so the same lambda renders differently under each theme style. The lambdas
 * hold no state. promptImage, practiceCard and reminderCard are defined here and passed into other
 * lambdas in this file.
 */
package app.ui.tables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import announcements.AnnouncementType
import app.res.DrawableResources
import app.res.StringIds
import com.velmerel.model.themes.CoverPreview
import app.sale.SalePremiumPricing
import app.sale.SaleProduct
import ui.theme.AppTheme
import ui.theme.ColorSchemeKind
import ui.theme.PrimaryIllustration
import ui.theme.SecondaryIllustration
import ui.theme.isToonStyle

/**
 * The image is fixed at 140 dp tall, as are the other illustration lambdas here. Its width follows
 * the drawable's proportions.
 */
val headerImageSheet: @Composable () -> Unit = @Composable {
    Image(
        painter = painterResource(DrawableResources.headerIllustration),
        contentDescription = "",
        modifier = Modifier.height(140.dp),
    )
}
/**
 * ColorFilter.tint recolors the drawable's visible pixels with onBackground, so the illustration
 * follows the theme's foreground color instead of keeping its own colors.
 */
val tintedImageSheet: @Composable () -> Unit = @Composable {
    Image(
        painter = painterResource(DrawableResources.tintedIllustration),
        contentDescription = "",
        modifier = Modifier.height(140.dp),
        colorFilter = ColorFilter.tint(AppTheme.colors.onBackground),
    )
}
/**
 * emptySheet, blankSheet, plainSheet, spacerSheet, promptSheet and placeholderSheet all render the
 * same CustomDragHandler, so a change to that header affects every one of them.
 */
val emptySheet: @Composable () -> Unit = @Composable {
    CustomDragHandler()
}
val blankSheet: @Composable () -> Unit = @Composable {
    CustomDragHandler()
}
/**
 * Unlike iconButtonSheet, this icon passes a null contentDescription, so it carries no
 * accessibility label of its own.
 */
val closeButtonSheet: @Composable () -> Unit = @Composable {
    Icon(
        painter = painterResource(DrawableResources.icHeader),
        contentDescription = null,
        tint = AppTheme.colors.onBackground,
    )
}
/**
 * Passes a default CoverPreview, false and four empty lambdas, so whatever those callbacks would
 * handle does nothing when this sheet is used.
 */
val previewSheet: @Composable () -> Unit = @Composable {
    ThemeLongPressSheet("preview", CoverPreview(), false, {}, {}, {}, {})
}
val plainSheet: @Composable () -> Unit = @Composable {
    CustomDragHandler()
}
val iconButtonSheet: @Composable () -> Unit = @Composable {
    Icon(
        painter = painterResource(DrawableResources.icClose),
        contentDescription = "close",
        tint = AppTheme.colors.onBackground,
    )
}
/**
 * The SheetAnimation constant selects which animation AnimatedIllustration plays. The 140 dp
 * height matches the static images.
 */
val remindersSheet: @Composable () -> Unit = @Composable {
    AnimatedIllustration(SheetAnimation.DAILY_REMINDERS_SHEET, Modifier.height(140.dp))
}
val imageSheet: @Composable () -> Unit = @Composable {
    Image(
        painter = painterResource(DrawableResources.bannerIllustration),
        contentDescription = "",
        modifier = Modifier.height(140.dp),
    )
}
/**
 * Identical to documentSheetDetail, but the two are separate values, so editing one leaves the
 * other unchanged.
 */
val documentSheet: @Composable () -> Unit = @Composable {
    Image(
        painter = painterResource(DrawableResources.sheetIllustration),
        contentDescription = "",
        modifier = Modifier.height(140.dp),
    )
}
val twoActionSheet: @Composable () -> Unit = @Composable {
    LeaveGameBottomSheet({}, {})
}
val loadingIconSheet: @Composable () -> Unit = @Composable {
    // Uses size rather than height, so the animation gets a 140 by 140 dp square, drawn with the
    // theme's secondary color.
    ColoredAnimation(Modifier.size(140.dp), AppTheme.colors.secondary)
}
val bulletSheetValue: @Composable () -> Unit = @Composable {
    // The style is checked once and drives both the border and the background. Toon styles get the
    // Paper palette stroke and the card background. Other styles get the outline color and primary
    // at 40% alpha.
    val isToon = isToonStyle(AppTheme.style)
    // Modifier order matters here. Clipping comes before border and background so both follow the
    // sheet shape. Padding comes last so it insets the text inside the border rather than pushing
    // the border inward.
    Box(
        modifier = Modifier
            .clip(AppTheme.shapes.sheet)
            .border(
                AppTheme.borders.borderWidth,
                if (isToon) AppTheme.colors.palette(ColorSchemeKind.Paper).stroke else AppTheme.colors.outline,
                AppTheme.shapes.sheet,
            )
            .background(if (isToon) AppTheme.colors.cardBackground else AppTheme.colors.primary.copy(alpha = 0.4f))
            .padding(horizontal = 16.dp, vertical = 24.dp),
    ) {
        // spacedBy(10.dp) places a gap only between items, so the four bullets add 30 dp of
        // spacing in total.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The four bullets differ only in their string id. Each appends a bold middle dot and
            // a space, then the resource text in the caption style's regular weight.
            Text(
                text = buildAnnotatedString {
                    withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                        append("\u00b7 ")
                    }
                    append(stringResource(StringIds.sheetBullet1))
                },
                modifier = Modifier.fillMaxWidth(),
                color = AppTheme.colors.onBackground,
                textAlign = TextAlign.Start,
                style = AppTheme.typography.caption,
            )
            Text(
                text = buildAnnotatedString {
                    withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                        append("\u00b7 ")
                    }
                    append(stringResource(StringIds.sheetBullet2))
                },
                modifier = Modifier.fillMaxWidth(),
                color = AppTheme.colors.onBackground,
                textAlign = TextAlign.Start,
                style = AppTheme.typography.caption,
            )
            Text(
                text = buildAnnotatedString {
                    withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                        append("\u00b7 ")
                    }
                    append(stringResource(StringIds.sheetBullet3))
                },
                modifier = Modifier.fillMaxWidth(),
                color = AppTheme.colors.onBackground,
                textAlign = TextAlign.Start,
                style = AppTheme.typography.caption,
            )
            Text(
                text = buildAnnotatedString {
                    withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                        append("\u00b7 ")
                    }
                    append(stringResource(StringIds.sheetBullet4))
                },
                modifier = Modifier.fillMaxWidth(),
                color = AppTheme.colors.onBackground,
                textAlign = TextAlign.Start,
                style = AppTheme.typography.caption,
            )
        }
    }
}
val threeActionSheet: @Composable () -> Unit = @Composable {
    // All three callbacks are empty lambdas, so none of the sheet's actions has an effect.
    ReframingThoughtsAlertBottomSheet({}, {}, {})
}
val countdownSheet: @Composable () -> Unit = @Composable {
    // Passes 20 as the first argument, together with three empty callbacks.
    ReframeThoughtsFeedEndBottomSheet(20, {}, {}, {})
}
val documentSheetDetail: @Composable () -> Unit = @Composable {
    Image(
        painter = painterResource(DrawableResources.sheetIllustration),
        contentDescription = "",
        modifier = Modifier.height(140.dp),
    )
}
/**
 * height(150.dp) fixes the box's own layout height. wrapContentHeight(unbounded = true) lets the
 * 155 dp animation measure taller than that instead of being squeezed to 150. The box centers the
 * child, so it overflows by 2.5 dp above and 2.5 dp below.
 */
val animationSheet: @Composable () -> Unit = @Composable {
    Box(
        modifier = Modifier.fillMaxWidth().height(150.dp).wrapContentHeight(unbounded = true),
        contentAlignment = Alignment.Center,
    ) {
        SheetAnimation(Modifier.size(155.dp))
    }
}
val reminderImageSheet: @Composable () -> Unit = @Composable {
    Image(
        painter = painterResource(DrawableResources.messageIllustration),
        contentDescription = "",
        modifier = Modifier.height(140.dp),
    )
}
val spacerSheet: @Composable () -> Unit = @Composable {
    CustomDragHandler()
}
/**
 * Sized to an 80 dp square and clipped to the thumbnail shape, unlike the illustrations here that
 * set only a 140 dp height.
 */
val appIconSheet: @Composable () -> Unit = @Composable {
    Image(
        painter = painterResource(DrawableResources.appIcon),
        contentDescription = null,
        modifier = Modifier.size(80.dp).clip(AppTheme.shapes.thumbnail),
    )
}
val cardImageSheet: @Composable () -> Unit = @Composable {
    Image(
        painter = painterResource(DrawableResources.cardIllustration),
        contentDescription = "",
        modifier = Modifier.height(140.dp),
    )
}
val mascotToggleSheet: @Composable () -> Unit = @Composable {
    // The primaryIllustration choice is read on each composition. Mascot draws PrimaryMascot, and
    // any other value falls back to the static primary illustration image.
    if (AppTheme.style.primaryIllustration == PrimaryIllustration.Mascot) {
        PrimaryMascot()
    } else {
        Image(
            painter = painterResource(DrawableResources.primaryIllustrationImage),
            contentDescription = "",
            modifier = Modifier.height(140.dp),
        )
    }
}
val secondaryMascotToggleSheet: @Composable () -> Unit = @Composable {
    // Same pattern as mascotToggleSheet, but it reads secondaryIllustration and falls back to the
    // secondary illustration image.
    if (AppTheme.style.secondaryIllustration == SecondaryIllustration.Mascot) {
        SecondaryMascot()
    } else {
        Image(
            painter = painterResource(DrawableResources.secondaryIllustrationImage),
            contentDescription = "",
            modifier = Modifier.height(140.dp),
        )
    }
}
val titleSheet: @Composable () -> Unit = @Composable {
    // Uses the same clipped, bordered, padded box as the non-toon branch of bulletSheetValue. It
    // never checks the toon style, so it always uses the outline color and 40% primary. It holds
    // one centered notice in body style.
    Box(
        modifier = Modifier
            .clip(AppTheme.shapes.sheet)
            .border(AppTheme.borders.borderWidth, AppTheme.colors.outline, AppTheme.shapes.sheet)
            .background(AppTheme.colors.primary.copy(alpha = 0.4f))
            .padding(horizontal = 16.dp, vertical = 24.dp),
    ) {
        Text(
            text = stringResource(StringIds.sheetNotice),
            color = AppTheme.colors.onBackground,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body,
        )
    }
}
val newLanguagesSheet: @Composable () -> Unit = @Composable {
    // WhatsNewConfig receives the announcement type and the title, message and button string ids
    // by position; only imageRes is named. Both callbacks passed to the sheet are empty.
    WhatsNewBottomSheet(
        WhatsNewConfig(
            AnnouncementType.NewLanguages,
            StringIds.newLanguagesTitle,
            StringIds.newLanguagesMessage,
            StringIds.newLanguagesButton,
            imageRes = DrawableResources.newLanguagesImage,
        ),
        {},
        {},
    )
}
val pricingSheet: @Composable () -> Unit = @Composable {
    SalePremiumBottomSheet(
        {},
        {},
        {},
        {},
        {},
        SalePremiumPricing(
            regularProduct = SaleProduct(id = "", formattedPrice = "\u20ac35.99", priceMicros = "35990000"),
            saleProduct = SaleProduct(id = "", formattedPrice = "\u20ac9.99", priceMicros = "9990000"),
            period = "",
        ),
    )
}
/**
 * dismissSheet, infoSheet and counterSheet each render a billing or refund result sheet whose
 * single callback is an empty lambda.
 */
val dismissSheet: @Composable () -> Unit = @Composable {
    BillingRecoverySuccessBottomSheet({})
}
val infoSheet: @Composable () -> Unit = @Composable {
    RefundSuccessBottomSheet({})
}
val counterSheet: @Composable () -> Unit = @Composable {
    // Passes 400 as the first argument, alongside the empty callback.
    RefundErrorBottomSheet(400, {})
}
val simpleSheet: @Composable () -> Unit = @Composable {
    SoftUpdateHeader()
}
/**
 * Both callbacks are empty, so neither button of the confirmation sheet has an effect.
 */
val dualButtonSheet: @Composable () -> Unit = @Composable {
    CheckInExitConfirmationBottomSheet({}, {})
}
val promptSheet: @Composable () -> Unit = @Composable {
    CustomDragHandler()
}
/**
 * Renders the same MascotIconIllustration as promptImage. promptImage is the one passed into
 * primaryPromptSheet.
 */
val mascotImageSheet: @Composable () -> Unit = @Composable {
    MascotIconIllustration()
}
val placeholderSheet: @Composable () -> Unit = @Composable {
    CustomDragHandler()
}
val promptImage: @Composable () -> Unit = @Composable {
    MascotIconIllustration()
}
val primaryPromptSheet: @Composable () -> Unit = @Composable {
    // Passes promptImage as the seventh argument, so this prompt shows the mascot icon.
    // secondaryPromptSheet omits that argument and relies on PromptSheet's default for it.
    PromptSheet(
        stringResource(StringIds.primaryPromptTitle),
        stringResource(StringIds.primaryPromptMessage),
        stringResource(StringIds.primaryPromptConfirm),
        stringResource(StringIds.primaryPromptDismiss),
        {},
        {},
        promptImage,
    )
}
val secondaryPromptSheet: @Composable () -> Unit = @Composable {
    PromptSheet(
        stringResource(StringIds.secondaryPromptTitle),
        stringResource(StringIds.secondaryPromptMessage),
        stringResource(StringIds.secondaryPromptConfirm),
        stringResource(StringIds.secondaryPromptDismiss),
        {},
        {},
    )
}
/**
 * Has a ColumnScope receiver so it fits ToonSheetCard's content parameter. Its texts are literal
 * strings rather than resources. The transparent background leaves whatever ToonSheetCard draws
 * behind it visible.
 */
val practiceCard: @Composable ColumnScope.() -> Unit = @Composable {
    DefaultBottomSheetContent(
        title = "Practice makes perfect",
        text = "Play a quick game with the words of the day.",
        primaryAction = Pair("Start", {}),
        secondaryAction = Pair("Not now", {}),
        backgroundColor = Color.Transparent,
    )
}
val reminderCard: @Composable ColumnScope.() -> Unit = @Composable {
    // Supplies only a primary action, so secondaryAction takes whatever default
    // DefaultBottomSheetContent declares.
    DefaultBottomSheetContent(
        title = "Turn on reminders",
        text = "A word a day keeps you going.",
        primaryAction = Pair("Yes", {}),
        backgroundColor = Color.Transparent,
    )
}
val toonCardsSheet: @Composable () -> Unit = @Composable {
    // Stacks the two cards 16 dp apart, both on the Paper palette fill. The first passes null for
    // its second argument, and the second passes MascotType.Cheerful.
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        ToonSheetCard(AppTheme.colors.palette(ColorSchemeKind.Paper).fill, null, practiceCard)
        ToonSheetCard(AppTheme.colors.palette(ColorSchemeKind.Paper).fill, MascotType.Cheerful, reminderCard)
    }
}
val mascotSheet: @Composable () -> Unit = @Composable {
    // Draws both mascots in a plain Column with no spacing, primary above secondary. Unlike the
    // two toggle sheets, it ignores the style's illustration settings.
    Column {
        PrimaryMascot()
        SecondaryMascot()
    }
}
