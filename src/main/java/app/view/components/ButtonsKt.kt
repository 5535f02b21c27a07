/*
 * Builds the app's Compose buttons, chips and text buttons. Most are thin wrappers that fix a
 * size, shape and colour set and pass the click straight to the caller's lambda. Public entry
 * points delegate down a chain: SecondaryButton and DestructiveButton end in
 * MotivationSecondaryButton, both PrimaryButton overloads end in MotivationPrimaryButton, and
 * SmallPrimaryButton goes through DefaultSmallPrimaryButton. Colours, shapes and text styles are
 * read from AppTheme and the theme composition locals during composition. The home buttons choose
 * their background from whether the icon tint counts as dark.
 */
package app.view.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.resources.AppDrawables
import app.theme.AppTheme
import app.ui.tables.AppButtonDefaults
import app.ui.tables.SecondaryButtonColors
import theme.LocalAppShapes
import theme.LocalButtonTextStyles
import theme.primaryButtonColors
import app.common.util.isDarkColor

/**
 * Circular 48 dp button that reports taps and drags separately, leaving any movement of the button
 * itself to the caller.
 */
@Composable
fun DormeroFloatingButton(
    onTap: () -> Unit,
    onDrag: (Float, Float) -> Unit
) {
    Box(
        modifier = Modifier
            .size(48.dp)
            .shadow(6.dp, CircleShape, clip = false)
            .background(color = AppTheme.colorScheme.floatingButtonBackground, shape = CircleShape)
            .pointerInput(Unit) {
                // dragAmount is the pixel delta since the previous pointer event, so onDrag gets
                // incremental x and y steps rather than a total position; consuming the change
                // marks the movement as handled.
                detectDragGestures { change, dragAmount ->
                    change.consume()
                    onDrag(dragAmount.x, dragAmount.y)
                }
            }
            .pointerInput(Unit) {
                // Tap detection runs in its own pointerInput block, so tap and drag each get their
                // own gesture detector on the same box.
                detectTapGestures { onTap() }
            },
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(AppDrawables.dormero),
            contentDescription = "Dormero",
            modifier = Modifier.size(24.dp),
            tint = Color.White
        )
    }
}

/**
 * Square 36 dp icon control with a ripple; enabled = false disables the click handling only, not
 * the look.
 */
@Composable
fun ButtonControl(
    iconRes: Int,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // The background already uses the button shape; the clip after it is what keeps the ripple
    // inside that shape, since clickable comes after it in the chain.
    Box(
        modifier = Modifier
            .size(36.dp)
            .background(
                color = AppTheme.colorScheme.controlBackground,
                shape = AppTheme.shapes.button
            )
            .clip(AppTheme.shapes.button)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(color = AppTheme.colorScheme.buttonText),
                enabled = enabled,
                role = Role.Button,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        // A null contentDescription leaves the icon without a spoken label of its own.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            tint = AppTheme.colorScheme.controlIcon,
        )
    }
}

/**
 * Regular-size button label that sets its own colour, so it does not take the content colour of
 * the button it sits in.
 */
@Composable
fun ButtonText(text: String){
    Text(
        text = text,
        color = AppTheme.colorScheme.buttonText,
        textAlign = TextAlign.Center,
        style = LocalButtonTextStyles.current.regular
    )
}

/**
 * Link-styled text inside a TextButton, which adds the button's padding, minimum size and ripple
 * around the text.
 */
@Composable
fun ClickableText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = TextDefaults.textColors().link,
    onClick: () -> Unit
) {
    TextButton(
        onClick = onClick,
        modifier = modifier
    ) {
        Text(
            text = text,
            color = color,
            textAlign = TextAlign.Center,
            style = TextDefaults.textStyles().link
        )
    }
}

/**
 * Compact primary button at least 32 dp tall, with 8 dp side padding and no vertical padding, so
 * the content sets the width.
 */
@Composable
fun DefaultSmallPrimaryButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: PrimaryButtonColors = primaryButtonColors(AppTheme.colorScheme),
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    // disabledContentColor is given the enabled content colour, so a disabled button changes only
    // its container colour.
    val buttonColors = ButtonDefaults.buttonColors(
        containerColor = colors.containerColor,
        contentColor = colors.contentColor,
        disabledContainerColor = colors.disabledContainerColor,
        disabledContentColor = colors.contentColor
    )
    // Shape comes from LocalAppShapes rather than AppTheme.shapes, unlike ButtonControl and
    // MotivationSecondaryButton.
    val shape = LocalAppShapes.current.button
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = 32.dp),
        enabled = enabled,
        shape = shape,
        colors = buttonColors,
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
        content = { content() }
    )
}

/**
 * Same layout as SecondaryButton; only the default colours differ.
 */
@Composable
fun DestructiveButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: SecondaryButtonColors = AppButtonDefaults.destructiveButton(),
    onClick: () -> Unit,
) {
    SecondaryButton(
        text = text,
        modifier = modifier,
        enabled = enabled,
        colors = colors,
        onClick = onClick,
    )
}

@Composable
fun HomeButton(
    iconRes: Int,
    color: Color,
    text: String = "",
    selected: Boolean = false,
    onClick: () -> Unit
){
    // The fifth positional argument fills the wide parameter, so selected = true gives the 160 dp
    // single-line label and selected = false the 80 dp two-line one.
    HomeButtonDefault(text, iconRes, onClick, color, selected )
}

@Composable
fun HomeButtonDefault(
    text: String = "",
    iconRes: Int,
    onClick: () -> Unit,
    color: Color,
    wide: Boolean = false
) {
    // An empty text drops the label and the icon's start padding, leaving only the icon.
    val useLabel = text.isNotEmpty()
    val background: Color
    // The background is picked to contrast with the icon tint: a dark tint gets
    // homeBackgroundForDarkIcon, any other tint homeBackgroundForLightIcon.
    val isDarkIcon = color.toArgb().isDarkColor()
    background = if (isDarkIcon) {
        AppTheme.colorScheme.homeBackgroundForDarkIcon
    } else {
        AppTheme.colorScheme.homeBackgroundForLightIcon
    }
    // Flavor check; the smaller corner radius applies to the listed flavors.
    val shape = if (listOf("motivation", "biblewidgets").contains("motivation")) {
        RoundedCornerShape(16.dp)
    } else {
        RoundedCornerShape(24.dp)
    }
    // With a label the icon gets 12 dp of start padding to balance the text's 12 dp end padding;
    // without one the 24 dp icon sits centred in the 48 dp minimum width.
    val spaceNum = if (useLabel) {
        12
    } else {
        0
    }
    // The shadow comes before the clip and uses clip = false, so it is drawn outside the rounded
    // shape while the background and ripple stay inside it.
    Box(
        modifier = Modifier
            .height(48.dp)
            .widthIn(min = 48.dp)
            .shadow(2.dp, shape, clip = false)
            .clip(shape)
            .background(background)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ){
            Icon(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = spaceNum.dp)
                    .size(24.dp),
                tint = color
            )
            if(useLabel) {
                // widthIn comes before padding, so the padding counts inside the limit: the text
                // itself gets at most 80 − 4 − 12 = 64 dp, or 160 − 16 = 144 dp when wide.
                Text(
                    text = text,
                    modifier = Modifier
                        .widthIn(
                            max = when(wide) {
                                true -> 160.dp
                                else -> 80.dp
                            }
                        )
                        .padding(start = 4.dp, end = 12.dp),
                    color = color,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = if (wide) 1 else 2,
                    style = AppTheme.typography.label
                )
            }
        }
    }
}

/**
 * Gradient-filled home button with a white outline and a fixed 16 dp corner radius, sized like
 * HomeButtonDefault.
 */
@Composable
fun HomeButtonLK(
    iconRes: Int,
    color: Color,
    text: String = "",
    onClick: () -> Unit
){
    val context = LocalContext.current
    val useLabel = text.isNotEmpty()
    val background: Brush
    val isDarkColor = color.toArgb().isDarkColor()
    // A dark icon tint gets a white gradient fading to half alpha; any other tint gets a black
    // gradient going from 50% to 20% alpha.
    background = if (isDarkColor) {
        Brush.verticalGradient(
            colors = listOf(
                Color.White,
                Color.White.copy(alpha = 0.5f),
            )
        )
    } else {
        Brush.verticalGradient(
            colors = listOf(
                Color.Black.copy(alpha = 0.5f),
                Color.Black.copy(alpha = 0.2f),
            )
        )
    }
    val shape = RoundedCornerShape(16.dp)
    val spaceNum = if (useLabel) 12 else 0
    // The border comes after the background in the chain, so the 1 dp white outline is drawn on
    // top of the gradient with the same shape.
    Box(
        modifier = Modifier
            .height(48.dp)
            .widthIn(min = 48.dp)
            .clip(shape)
            .background(background)
            .border(BorderStroke(1.dp, Color.White), shape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier.height(48.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = spaceNum.dp)
                    .size(24.dp),
                tint = color
            )
            if (useLabel) {
                // As in HomeButtonDefault, the 80 dp limit includes the 16 dp of padding, leaving
                // 64 dp and two lines before the text is cut with an ellipsis.
                Text(
                    text = text,
                    modifier = Modifier
                        .widthIn(max = 80.dp)
                        .padding(start = 4.dp, end = 12.dp),
                    color = color,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = AppTheme.typography.smallLabel
                )
            }
        }
    }
}

/**
 * Secondary style forwarded unchanged to MotivationSecondaryButton.
 */
@Composable
fun SecondaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: SecondaryButtonColors = AppButtonDefaults.secondaryButton(),
    onClick: () -> Unit
){
    MotivationSecondaryButton(
        text = text,
        modifier = modifier,
        enabled = enabled,
        colors = colors,
        onClick = onClick
    )

}

/**
 * Small-size counterpart of ButtonText, with the same fixed colour that overrides the button's
 * content colour.
 */
@Composable
fun SmallButtonText(text: String) {
    Text(
        text = text,
        color = AppTheme.colorScheme.buttonText,
        textAlign = TextAlign.Center,
        style = LocalButtonTextStyles.current.small
    )
}


/**
 * Text convenience over DefaultSmallPrimaryButton; the label colour comes from SmallButtonText,
 * not from colors.contentColor.
 */
@Composable
fun SmallPrimaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: PrimaryButtonColors = primaryButtonColors(AppTheme.colorScheme),
    onClick: () -> Unit
) {
    DefaultSmallPrimaryButton(
        modifier = modifier,
        enabled = enabled,
        colors = colors,
        onClick = onClick
    ) {
        SmallButtonText(text)
    }
}

/**
 * Pill-shaped button at least 48 dp tall. At that height the 52 dp corner radius is larger than
 * half the height.
 */
@Composable
fun ActionLabelButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: ActionLabelColors = AppButtonDefaults.actionLabelButton(),
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(52.dp)
    // Only container and content colours are given, so the disabled colours are the ButtonDefaults
    // ones.
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = 48.dp),
        enabled = enabled,
        shape = shape,
        colors = ButtonDefaults.buttonColors(
            containerColor = colors.containerColor,
            contentColor = colors.contentColor
        ),
        content = {
            Text(
                text = text,
                style = AppTheme.typography.buttonLabel
            )
        }
    )
}

/**
 * Selectable chip whose selection changes only the background colour; the text colour is chipText
 * in both states.
 */
@Composable
fun DormeroChip(
    label: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The clip comes before both background and clickable, so the fill and the ripple keep the 8
    // dp rounded shape.
    val chipModifier = modifier
        .heightIn(min = 36.dp)
        .defaultMinSize(minWidth = 44.dp)
        .clip(RoundedCornerShape(8.dp))

    val color = if (selected) AppTheme.colorScheme.chipSelected else AppTheme.colorScheme.chipUnselected

    // The padding comes after clickable, so the whole chip, padding included, responds to taps.
    Box(
        modifier = chipModifier
            .background(color = color)
            .clickable(onClick = { onClick() })
            .padding(horizontal = 12.dp, vertical = 6.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            color = AppTheme.colorScheme.chipText,
            style = AppTheme.typography.label
        )
    }
}

/**
 * Back-arrow button whose selected flag both shows it and enables it.
 */
@Composable
fun NavigationButton(
    onClick: () -> Unit,
    selected: Boolean
){
    // Stays in the layout but is invisible while disabled.
    IconButton(
        onClick = onClick,
        modifier = Modifier.alpha(if (selected) 1.0f else 0.0f),
        enabled = selected
    ) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null
        )
    }

}

@Composable
fun PremiumButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit
){
    // Flavor-dependent choice of the premium button style.
    if ("motivation" == "lk") {
        PrimaryButton(text = text, modifier = modifier, enabled = enabled, onClick = onClick)
    } else if (listOf("motivation", "biblewidgets").contains("motivation")) {
        MotivationPremiumButton(text = text, modifier = modifier, enabled = enabled, onClick = onClick)
    } else {
        PrimaryButton(text = text, modifier = modifier, enabled = enabled, onClick = onClick)
    }
}

/**
 * Content-slot primary button forwarded unchanged to MotivationPrimaryButton.
 */
@Composable
fun PrimaryButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: PrimaryButtonColors = primaryButtonColors(AppTheme.colorScheme),
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    MotivationPrimaryButton(
        modifier = modifier,
        enabled = enabled,
        colors = colors,
        onClick = onClick,
        content = content
    )
}

/**
 * Premium button drawn as a clickable Surface whose content Row carries a diagonal gradient, at
 * least 56 dp tall.
 */
@Composable
fun MotivationPremiumButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: PremiumButtonColors = AppButtonDefaults.premiumButton(),
    onClick: () -> Unit
) {
    val shape = LocalAppShapes.current.button
    Surface(
        onClick = onClick,
        modifier = modifier.heightIn(min = 56.dp),
        enabled = enabled,
        shape = shape
    ) {
        // The gradient runs from Offset.Zero to Offset.Infinite, so from the top-left corner to
        // the bottom-right; endGradient is listed first and so takes the top-left colour.
        val gradient = Brush.linearGradient(
            colors = listOf(
                colors.endGradient,
                colors.startGradient
            ),
            start = Offset.Zero,
            end = Offset.Infinite
        )
        // The Row applies ButtonDefaults' minimum size and content padding itself, because Surface
        // provides neither the way Button does.
        Row(
            modifier = Modifier
                .defaultMinSize(
                    minWidth = ButtonDefaults.MinWidth,
                    minHeight = ButtonDefaults.MinHeight
                )
                .background(gradient, LocalAppShapes.current.button)
                .padding(ButtonDefaults.ContentPadding),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = text,
                color = colors.textColor,
                textAlign = TextAlign.Center,
                style = LocalButtonTextStyles.current.regular
            )
        }
    }
}


/**
 * Shared primary button at least 56 dp tall, using the themed button shape.
 */
@Composable
fun MotivationPrimaryButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: PrimaryButtonColors = primaryButtonColors(AppTheme.colorScheme),
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    // As in DefaultSmallPrimaryButton, disabled content keeps the enabled content colour and only
    // the container colour changes.
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = 56.dp),
        enabled = enabled,
        shape = LocalAppShapes.current.button,
        colors = ButtonDefaults.buttonColors(
            containerColor = colors.containerColor,
            contentColor = colors.contentColor,
            disabledContainerColor = colors.disabledContainerColor,
            disabledContentColor = colors.contentColor
        ),
        content = content
    )
}


/**
 * Shared secondary button at least 56 dp tall with a text label.
 */
@Composable
fun MotivationSecondaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: SecondaryButtonColors = AppButtonDefaults.secondaryButton(),
    onClick: () -> Unit
) {
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = 56.dp),
        enabled = enabled,
        shape = AppTheme.shapes.button,
        colors = ButtonDefaults.buttonColors(
            containerColor = colors.containerColor,
            contentColor = colors.contentColor
        ),
        content = {
            Text(
                text = text,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.buttonLabel
            )
        }
    )
}




/**
 * Text convenience overload of PrimaryButton.
 */
@Composable
fun PrimaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: PrimaryButtonColors = primaryButtonColors(AppTheme.colorScheme),
    onClick: () -> Unit
){
    // The call passes no text and a trailing lambda, so it resolves to the content-slot overload
    // rather than to this function.
    PrimaryButton(
        modifier = modifier,
        enabled = enabled,
        colors = colors,
        onClick = onClick
    ) {
        ButtonText(text)
    }
}
