/*
 * Gathers small, fixed pieces of bottom-sheet UI and hands them out as composable lambdas through
 * the public getters at the end. Each piece is a private object with one composable render
 * function, so callers cannot reach the objects directly. A caller gets a @Composable () -> Unit
 * from a getter and invokes it inside its own composition. Only then does the render read theme
 * values, drawables and strings. The objects hold no fields, so the lambdas can be called in any
 * order and any number of times. Most pieces are 140 dp illustrations; the rest are close icons,
 * drag-handle placeholders, an app-icon thumbnail, a preview sheet and two bordered text cards.
 */
package app.view.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.resources.AppDrawables
import app.resources.ResourceIds
import app.theme.AppTheme
import app.whatsnew.WhatsNewType

object BottomSheetLambdas {

    /**
     * Only the height is fixed at 140 dp, so the width is left to the image's own layout. The
     * illustration sets below follow the same pattern and differ only in which drawable they load.
     */
    private object Icon140Home {
        @Composable
        fun render() {
            Image(
                painter = painterResource(AppDrawables.illustrationHome),
                contentDescription = "",
                modifier = Modifier.height(140.dp)
            )
        }
    }

    /**
     * Unlike the other 140 dp illustrations, this one is recoloured with ColorFilter.tint using
     * the theme's textPrimary colour. The drawn pixels therefore follow the active colour scheme
     * rather than the drawable's own colours.
     */
    private object IconTint {
        @Composable
        fun render() {
            Image(
                painter = painterResource(AppDrawables.illustrationTinted),
                contentDescription = "",
                modifier = Modifier.height(140.dp),
                colorFilter = ColorFilter.tint(AppTheme.colorScheme.textPrimary)
            )
        }
    }

    private object Icon140Primary {
        @Composable
        fun render() {
            Image(
                painter = painterResource(AppDrawables.illustrationPrimary),
                contentDescription = "",
                modifier = Modifier.height(140.dp)
            )
        }
    }

    private object Icon140Secondary {
        @Composable
        fun render() {
            Image(
                painter = painterResource(AppDrawables.illustrationSecondary),
                contentDescription = "",
                modifier = Modifier.height(140.dp)
            )
        }
    }

    /**
     * Uses an Icon rather than an Image, so the colour comes from the tint argument. It carries
     * the description "close" for accessibility, unlike CloseIconNoDesc.
     */
    private object CloseIcon {
        @Composable
        fun render() {
            Icon(
                painter = painterResource(AppDrawables.iconClose),
                contentDescription = "close",
                tint = AppTheme.colorScheme.textPrimary
            )
        }
    }

    private object Icon140Tertiary {
        @Composable
        fun render() {
            Image(
                painter = painterResource(AppDrawables.illustrationTertiary),
                contentDescription = "",
                modifier = Modifier.height(140.dp)
            )
        }
    }

    /**
     * The image is sized to an 80 dp square first and clipped to the theme's thumbnail shape
     * second. The clip therefore cuts the shape out of that 80 dp box; reversing the two modifiers
     * would clip before the size is set.
     */
    private object IconPadding {
        @Composable
        fun render() {
            Image(
                painter = painterResource(AppDrawables.appIcon),
                contentDescription = null,
                modifier = Modifier.size(80.dp).clip(AppTheme.shapes.thumbnail)
            )
        }
    }

    private object Icon140Menu {
        @Composable
        fun render() {
            Image(
                painter = painterResource(AppDrawables.illustrationMenu),
                contentDescription = "",
                modifier = Modifier.height(140.dp)
            )
        }
    }

    /**
     * EmptyPlaceholder through EmptyPlaceholderD all delegate to the same
     * BottomSheets.customDragHandler call, so they render identical content. The separate objects
     * only give callers distinct getters.
     */
    private object EmptyPlaceholder {
        @Composable
        fun render() {
            BottomSheets.customDragHandler()
        }
    }

    private object EmptyPlaceholderB {
        @Composable
        fun render() {
            BottomSheets.customDragHandler()
        }
    }

    private object EmptyPlaceholderC {
        @Composable
        fun render() {
            BottomSheets.customDragHandler()
        }
    }

    private object EmptyPlaceholderD {
        @Composable
        fun render() {
            BottomSheets.customDragHandler()
        }
    }

    private object Icon140Info {
        @Composable
        fun render() {
            Image(
                painter = painterResource(AppDrawables.illustrationInfo),
                contentDescription = "",
                modifier = Modifier.height(140.dp)
            )
        }
    }

    /**
     * Loads the same drawable as Icon140Primary, Icon140Alt and Icon140Alt2. Pointing one of these
     * at a different asset does not affect the others.
     */
    private object Icon140Share {
        @Composable
        fun render() {
            Image(
                painter = painterResource(AppDrawables.illustrationPrimary),
                contentDescription = "",
                modifier = Modifier.height(140.dp)
            )
        }
    }

    private object Icon140Edit {
        @Composable
        fun render() {
            Image(
                painter = painterResource(AppDrawables.illustrationEdit),
                contentDescription = "",
                modifier = Modifier.height(140.dp)
            )
        }
    }

    private object Icon140Alt {
        @Composable
        fun render() {
            Image(
                painter = painterResource(AppDrawables.illustrationPrimary),
                contentDescription = "",
                modifier = Modifier.height(140.dp)
            )
        }
    }

    private object Icon140Alt2 {
        @Composable
        fun render() {
            Image(
                painter = painterResource(AppDrawables.illustrationPrimary),
                contentDescription = "",
                modifier = Modifier.height(140.dp)
            )
        }
    }

    /**
     * Passes a null contentDescription, so Compose treats the icon as decorative and exposes no
     * label to accessibility services. It also loads a different drawable from CloseIcon.
     */
    private object CloseIconNoDesc {
        @Composable
        fun render() {
            Icon(
                painter = painterResource(AppDrawables.iconDismiss),
                contentDescription = null,
                tint = AppTheme.colorScheme.textPrimary
            )
        }
    }

    private object Icon140Alt3 {
        @Composable
        fun render() {
            Image(
                painter = painterResource(AppDrawables.illustrationAlt3),
                contentDescription = "",
                modifier = Modifier.height(140.dp)
            )
        }
    }

    private object Icon140Delete {
        @Composable
        fun render() {
            Image(
                painter = painterResource(AppDrawables.illustrationDelete),
                contentDescription = "",
                modifier = Modifier.height(140.dp)
            )
        }
    }

    private object Icon140Alt4 {
        @Composable
        fun render() {
            Image(
                painter = painterResource(AppDrawables.illustrationAlt4),
                contentDescription = "",
                modifier = Modifier.height(140.dp)
            )
        }
    }

    /**
     * Builds a fixed QuoteRecord for the NewLanguages what's-new type from resource ids and an
     * illustration, with null as its last argument. It then shows that record through
     * BottomSheets.showWhatsNewBottomSheet. Both callbacks are empty lambdas, so finishing the
     * sheet or asking for the language picker has no effect here.
     */
    private object BottomSheetPreview {
        @Composable
        fun render() {
            val mockRecord = QuoteRecord(WhatsNewType.NewLanguages, ResourceIds.newLanguagesTitle, ResourceIds.newLanguagesMessage, ResourceIds.newLanguagesButton, AppDrawables.illustrationNewLanguages, null)
            BottomSheets.showWhatsNewBottomSheet(mockRecord, onCompletion = { -> }, onShowLanguagePicker = { -> })
        }
    }

    private object TextLabelColumn {
        @Composable
        fun render() {
            // Modifier order matters. Clip comes first so the border and the 40 % alpha background
            // are confined to the card shape. Padding comes last so the 16 dp horizontal and 24 dp
            // vertical gaps sit inside the border rather than outside it.
            Box(
                modifier = Modifier
                    .clip(AppTheme.shapes.card)
                    .border(AppTheme.dimensions.borderWidth, AppTheme.colorScheme.border, AppTheme.shapes.card)
                    .background(AppTheme.colorScheme.cardBackground.copy(alpha = 0.4f))
                    .padding(horizontal = 16.dp, vertical = 24.dp)
            ) {
                // Text is centred, which suits a single notice paragraph. ColumnTexts instead
                // left-aligns its rows so bullet lines start at the same edge.
                Text(text = stringResource(ResourceIds.noticeText), color = AppTheme.colorScheme.textPrimary, textAlign = TextAlign.Center, style = AppTheme.typography.labelText)
            }
        }
    }

    /**
     * Shares the card styling of TextLabelColumn but holds a list of four bullet rows. Each row is
     * a bold "· " marker followed by one resource string.
     */
    private object ColumnTexts {
        @Composable
        fun render() {
            // The four strings are resolved before layout starts, because stringResource must run
            // in the composable scope. The annotated-string builders then only append plain
            // values.
            val string1 = stringResource(ResourceIds.bulletFirst)
            val string2 = stringResource(ResourceIds.bulletSecond)
            val string3 = stringResource(ResourceIds.bulletThird)
            val string4 = stringResource(ResourceIds.bulletFourth)
            Box(
                modifier = Modifier
                    .clip(AppTheme.shapes.card)
                    .border(AppTheme.dimensions.borderWidth, AppTheme.colorScheme.border, AppTheme.shapes.card)
                    .background(AppTheme.colorScheme.cardBackground.copy(alpha = 0.4f))
                    .padding(horizontal = 16.dp, vertical = 24.dp)
            ) {
                // spacedBy(10.dp) puts a 10 dp gap only between rows, so four rows give three gaps
                // and none above the first or below the last.
                Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Only the marker span is bold. The bullet text appended after withStyle
                    // closes uses the body style's normal weight. fillMaxWidth with TextAlign.Left
                    // keeps every marker on the card's left edge.
                    Text(text = buildAnnotatedString { withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append("· ") }; append(string1) }, modifier = Modifier.fillMaxWidth(), color = AppTheme.colorScheme.textPrimary, textAlign = TextAlign.Left, style = AppTheme.typography.bodyText)
                    Text(text = buildAnnotatedString { withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append("· ") }; append(string2) }, modifier = Modifier.fillMaxWidth(), color = AppTheme.colorScheme.textPrimary, textAlign = TextAlign.Left, style = AppTheme.typography.bodyText)
                    Text(text = buildAnnotatedString { withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append("· ") }; append(string3) }, modifier = Modifier.fillMaxWidth(), color = AppTheme.colorScheme.textPrimary, textAlign = TextAlign.Left, style = AppTheme.typography.bodyText)
                    Text(text = buildAnnotatedString { withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append("· ") }; append(string4) }, modifier = Modifier.fillMaxWidth(), color = AppTheme.colorScheme.textPrimary, textAlign = TextAlign.Left, style = AppTheme.typography.bodyText)
                }
            }
        }
    }

    // -------- Getters --------
    fun getIcon140HomeLambda(): @Composable () -> Unit = { Icon140Home.render() }
    /**
     * Each getter returns a new lambda that calls the matching render. The getter itself composes
     * nothing, so it can be called outside composition; the drawable and theme lookups happen only
     * when the returned lambda runs inside a composition.
     */
    fun getIconTintLambda(): @Composable () -> Unit = { IconTint.render() }
    fun getIcon140PrimaryLambda(): @Composable () -> Unit = { Icon140Primary.render() }
    fun getIcon140SecondaryLambda(): @Composable () -> Unit = { Icon140Secondary.render() }
    fun getIcon140TertiaryLambda(): @Composable () -> Unit = { Icon140Tertiary.render() }
    fun getIcon140MenuLambda(): @Composable () -> Unit = { Icon140Menu.render() }
    fun getIcon140InfoLambda(): @Composable () -> Unit = { Icon140Info.render() }
    fun getIcon140EditLambda(): @Composable () -> Unit = { Icon140Edit.render() }
    fun getIcon140AltLambda(): @Composable () -> Unit = { Icon140Alt.render() }
    /**
     * The four placeholder getters return lambdas with the same visible result, the shared drag
     * handle. Swapping one for another changes nothing on screen.
     */
    fun getEmptyPlaceholderLambda(): @Composable () -> Unit = { EmptyPlaceholder.render() }
    fun getEmptyPlaceholderBLambda(): @Composable () -> Unit = { EmptyPlaceholderB.render() }
    fun getEmptyPlaceholderCLambda(): @Composable () -> Unit = { EmptyPlaceholderC.render() }
    fun getEmptyPlaceholderDLambda(): @Composable () -> Unit = { EmptyPlaceholderD.render() }


    fun getIcon140Alt2Lambda(): @Composable () -> Unit = { Icon140Alt2.render() }
    fun getIcon140DeleteLambda(): @Composable () -> Unit = { Icon140Delete.render() }
    /**
     * Two close-icon variants are exposed. Choose getCloseIconLambda when the icon is the only
     * label of its button, and getCloseIconNoDescLambda when a surrounding element already
     * describes the action.
     */
    fun getCloseIconLambda(): @Composable () -> Unit = { CloseIcon.render() }
    fun getCloseIconNoDescLambda(): @Composable () -> Unit = { CloseIconNoDesc.render() }
    fun getIcon140ShareLambda(): @Composable () -> Unit = { Icon140Share.render() }
    fun getTextLabelColumnLambda(): @Composable () -> Unit = { TextLabelColumn.render() }
    fun getIconPaddingLambda(): @Composable () -> Unit = { IconPadding.render() }
    /**
     * Calling this getter's lambda resolves four string resources and lays out the bullet card.
     * Its height grows with the length of those strings, because the card sets no fixed height.
     */
    fun getColumnTextsLambda(): @Composable () -> Unit = { ColumnTexts.render() }
}
