/*
 * Compose building blocks for a theme editor: an animated two-tab switcher, rows of 40dp option
 * tiles, scrolling pickers for colours and fonts, and an image that can be pinched, dragged and
 * rotated. The two toolkits (background and text) each use AnimatedContent to swap between a
 * compact selector row and a scrolling picker. The selector rows are built from
 * themeEditorToolkitRow and toolkitOption, and the pickers from optionPickerRow fed by
 * buildColorOptions or buildFontOptions. Which view shows is read from the caller's TextStyleState
 * or TextStyleState2, and every choice goes back out through callbacks; these functions keep no
 * data of their own beyond remembered option lists and animations.
 */
package app.editor

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateIntOffsetAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import app.R
import app.common.util.ColorSpec
import app.common.util.serialize
import app.common.util.toColorInt
import app.common.util.white
import com.velmerel.model.Font
import com.velmerel.model.Theme
import com.velmerel.view.themes.editor.ThemeEditorDetailOption
import com.velmerel.view.themes.editor.buildColorOptions
import com.velmerel.view.themes.editor.buildFontOptions
import com.velmerel.view.themes.editor.rememberPalette
import com.velmerel.view.themes.editor.rememberTransformation
import com.unsplash.pickerandroid.photopicker.data.UnsplashPhoto
import app.themeeditor.MotionAnimator
import app.themeeditor.EditorTab as SectionType
import app.view.components.ThemeBackgroundPreview
import app.content.TextAlignment
import app.content.ScaleLevel as TextStroke
import app.theme.AppTheme
import app.theme.rememberFontManager
import theme.ThemeDetail
import theme.toAlignment
import theme.toColor
import theme.toStrokeSize

/**
 * Round back button used as the first element of every optionPickerRow; the icon has no content
 * description.
 */
@Composable
fun pickerBackButton(
    onClick: () -> Unit
) {
    IconButton(
        onClick = onClick,
        modifier = Modifier.size(32.dp),
        colors = IconButtonDefaults.iconButtonColors(containerColor = AppTheme.colors.toolkitBackground)
    ) {
        Icon(painterResource(R.drawable.ic_back), contentDescription = null)
    }
}

/**
 * Draws a rainbow swatch used as the "open full colour picker" glyph; the caller's modifier sets
 * the size, and the white 2dp circular border is added on top of it.
 */
@Composable
fun pickerIcon(
    modifier: Modifier = Modifier
) {
    Canvas(
        modifier = modifier.then(Modifier.border(2.dp, Color.White, CircleShape))
    ) {
        // Colours of the rainbow sweep, drawn as a single circle.
        drawCircle(
            brush = Brush.sweepGradient(
                listOf(
                    Color.Red,
                    Color(0xFFF7A708),
                    Color.Yellow,
                    Color.Green,
                    Color.Cyan,
                    Color.Blue,
                    Color.Magenta,
                    Color.Red
                )
            )
        )
    }
}

/**
 * Collapsed text toolkit: four tiles (font, colour, alignment, stroke), highlighting the one equal
 * to selected and reporting taps through onOptionSelected without changing any state itself.
 */
@Composable
fun textOptionsSelector(
    selected: StyleTab,
    state: TextStyleState2,
    modifier: Modifier = Modifier,
    onOptionSelected: (StyleTab) -> Unit
) {
    themeEditorToolkitRow(modifier = modifier) {
        iconToolkitOption(R.drawable.ic_text_font, selected == StyleTab.Font, { onOptionSelected(StyleTab.Font) })
        toolkitOption(selected == StyleTab.Color, { onOptionSelected(StyleTab.Color) }) {
            pickerIcon(Modifier.size(24.dp))
        }
        // The alignment tile shows the current alignment; any value other than left, center or
        // right gets the centre icon.
        val alignmentIcon = when (state.alignment) {
            TextAlignment.left -> R.drawable.ic_align_left
            TextAlignment.center -> R.drawable.ic_align_center
            TextAlignment.right -> R.drawable.ic_align_right
            else -> R.drawable.ic_align_center
        }
        iconToolkitOption(alignmentIcon, selected == StyleTab.Alignment, { onOptionSelected(StyleTab.Alignment) })
        // The stroke tile previews the current text colour by drawing a letter in it.
        toolkitOption(selected == StyleTab.Stroke, { onOptionSelected(StyleTab.Stroke) }) {
            Text(
                text = "A",
                color = Color(state.color.toColorInt(LocalContext.current))
            )
        }
    }
}

/**
 * Segmented Image/Text switcher whose highlight slides under the chosen tab. When selectedImage is
 * true the Image tab is hidden, so only Text remains and the highlight spans the full width.
 */
@Composable
fun themeEditorScopeSelector(
    selected: SectionType,
    selectedImage: Boolean = false,
    onTabClick: (SectionType) -> Unit
) {
    val density = LocalDensity.current
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(32.dp, 40.dp)
            .background(AppTheme.colors.toolkitBackground, RoundedCornerShape(14.dp))
            .padding(4.dp)
    ) {
        // The indicator sits under the selected tab; with a single tab it covers the whole width.
        val indicatorOffset by animateIntOffsetAsState(
            if (selected == SectionType.Image && !selectedImage) {
                IntOffset(0, 0)
            } else {
                IntOffset(if (selectedImage) 0 else with(density) { maxWidth.roundToPx() } / 2, 0)
            }
        )
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each tab takes weight(1f), so with both shown they split the width evenly, matching
            // the half-width highlight below.
            if (!selectedImage) {
                Text(
                    text = stringResource(R.string.theme_editor_image),
                    modifier = Modifier
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(12.dp))
                        .clickable { onTabClick(SectionType.Image) }
                        .wrapContentHeight(Alignment.CenterVertically)
                        .weight(1f),
                    color = AppTheme.colors.tabText,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.tabLabel
                )
            }
            Text(
                text = stringResource(R.string.theme_editor_text),
                modifier = Modifier
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(12.dp))
                    .clickable { onTabClick(SectionType.Text) }
                    .wrapContentHeight(Alignment.CenterVertically)
                    .weight(1f),
                color = AppTheme.colors.tabText,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.tabLabel
            )
        }
        // Drawn after the Row but with zIndex(-1f), so the highlight is placed behind the tab
        // labels. The lambda form of offset applies the animated value at placement, without
        // recomposing on every frame.
        Box(
            modifier = Modifier
                .zIndex(-1f)
                .offset { indicatorOffset }
                .width(maxWidth / (if (selectedImage) 1 else 2))
                .height(maxHeight)
                .background(AppTheme.colors.selectedBackground, RoundedCornerShape(12.dp))
        )
    }
}

/**
 * Shared container for the selector rows: rounded toolkit-coloured background, 4dp vertical
 * padding, and children spread with SpaceEvenly.
 */
@Composable
fun themeEditorToolkitRow(
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit
) {
    Row(
        modifier = modifier
            .background(AppTheme.colors.toolkitBackground, RoundedCornerShape(18.dp))
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        content = content
    )
}

/**
 * Background toolkit that switches on backgroundState.isExpanded(). Collapsed, it shows
 * camera/Unsplash/colour tiles, where the colour tile calls expand(). Expanded, it shows the
 * colour picker, whose back button calls collapse(). The caller's modifier is applied only to the
 * collapsed row.
 */
@Composable
fun backgroundEditingToolkit(
    backgroundState: TextStyleState,
    modifier: Modifier = Modifier,
    onCamera: () -> Unit = {},
    onUnsplash: () -> Unit = {},
    onColor: () -> Unit = {},
    onOptionSelected: (ThemeEditorDetailOption.ColorOption) -> Unit = {}
) {
    AnimatedContent(
        targetState = backgroundState.isExpanded(),
        modifier = Modifier.fillMaxWidth(),
        label = "background_editor_toolkit"
    ) { expanded ->
        when (expanded) {
            // In the expanded picker, onColor is wired to the rainbow header, so it opens the full
            // colour picker rather than toggling this toolkit.
            true -> backgroundPicker(
                backgroundState.value,
                { backgroundState.collapse() },
                onColor,
                onOptionSelected
            )
            false -> backgroundOptionsSelector(
                modifier,
                onCamera,
                onUnsplash,
                { backgroundState.expand() }
            )
        }
    }
}

/**
 * Top bar with Back on the left; the weighted Spacer pushes the optional Done button to the right
 * edge. When showDone is false, only Back remains.
 */
@Composable
fun themeEditorTopBar(
    modifier: Modifier = Modifier,
    showDone: Boolean = true,
    onBack: () -> Unit,
    onDone: () -> Unit
) {
    Row(
        modifier = Modifier.then(modifier)
    ) {
        IconButton(
            onClick = onBack,
            colors = IconButtonDefaults.iconButtonColors(containerColor = AppTheme.colors.topBarButtonBackground)
        ) {
            Icon(painterResource(R.drawable.ic_back), contentDescription = null)
        }

        Spacer(modifier = Modifier.weight(1f))

        if (showDone) {
            TextButton(
                onClick = onDone,
                colors = ButtonDefaults.textButtonColors(containerColor = AppTheme.colors.topBarButtonBackground)
            ) {
                Text(stringResource(R.string.done))
            }
        }
    }
}

/**
 * Fixed 72×88dp thumbnail of a theme's background. The border is always present and only turns
 * transparent when not selected, so selecting an item never shifts the layout.
 */
@Composable
fun themePreviewItem(
    theme: Theme,
    selected: Boolean,
    onItemClick: () -> Unit
) {
    // clickable comes after padding(4.dp), so it applies to the padded inner area holding the
    // preview.
    Box(modifier = Modifier
        .size(72.dp, 88.dp)
        .border(
            1.5.dp,
            if (selected) Color.White else Color.Transparent,
            RoundedCornerShape(8.dp)
        )
        .padding(4.dp)
        .clickable(onClick = onItemClick)
    ) {
        ThemeBackgroundPreview(
            background = theme.backgroundTheme,
            modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(6.dp))
        )
    }
}

/**
 * Common 40dp tile: selected tiles use selectedBackground, others the toolkit colour. Clipping
 * before clickable keeps the press ripple inside the rounded corners.
 */
@Composable
fun toolkitOption(
    selected: Boolean,
    onClick: () -> Unit,
    content: @Composable () -> Unit
) {
    val backgroundColor = if (selected) AppTheme.colors.selectedBackground else AppTheme.colors.toolkitBackground
    Box(
        modifier = Modifier
            .size(40.dp)
            .background(backgroundColor, RoundedCornerShape(12.dp))
            .clip(RoundedCornerShape(12.dp))
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        content()
    }
}

/**
 * Collapsed background toolkit; none of its three tiles is ever shown as selected, since each
 * passes false.
 */
@Composable
fun backgroundOptionsSelector(
    modifier: Modifier = Modifier,
    onCamera: () -> Unit,
    onUnsplash: () -> Unit,
    onColor: () -> Unit
) {
    themeEditorToolkitRow(modifier = modifier) {
        iconToolkitOption(R.drawable.ic_camera, false, onCamera)
        iconToolkitOption(R.drawable.ic_unsplash, false, onUnsplash)
        toolkitOption(false, onColor) {
            pickerIcon(Modifier.size(24.dp))
        }
    }
}

/**
 * Scrolling row of preset colours with the rainbow picker as its first item. The options are built
 * once per composition from the current context and kept by remember; entries that are not
 * ColorOption are dropped by filterIsInstance.
 */
@Composable
fun backgroundPicker(
    selectedColor: ColorSpec? = null,
    onClose: () -> Unit,
    onSelector: () -> Unit,
    onColorSelect: (ThemeEditorDetailOption.ColorOption) -> Unit
) {
    val context = LocalContext.current
    val items = remember { buildColorOptions(context).filterIsInstance<ThemeEditorDetailOption.ColorOption>() }
    optionPickerRow(
        items = items,
        onClose = { onClose() },
        header = {
            pickerIcon(
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .clickable { onSelector() }
            )
        }
    ) { option ->
        colorOption(
            color = Color(option.color.toColorInt(context)),
            selected = selectedColor?.serialize() == option.color.serialize(),
            onClick = { onColorSelect(option) }
        )
    }
}

/**
 * Collects the photo's image URLs in the order regular, medium, small, leaving out any that are
 * null. If all three are null, the result is an empty list.
 */
fun UnsplashPhoto.getPhotoUrls(): List<String> {
    return listOfNotNull(
        urls.regular,
        urls.medium,
        urls.small
    )
}

/**
 * Builds the text style state once per composition from an optional ThemeDetail. Without a style,
 * it falls back to white, an empty font name, centred alignment and no stroke. Because remember
 * has no keys, a later change to style does not rebuild the state.
 */
@Composable
fun rememberTextOptionState(
    style: ThemeDetail? = null
): TextStyleState2 {
    return remember {
        TextStyleState2(
            style?.toColor() ?: ColorSpec.white(),
            style?.font ?: "",
            style?.toAlignment() ?: TextAlignment.center,
            style?.toStrokeSize() ?: TextStroke.none
        )
    }
}

/**
 * Text toolkit whose view is chosen by textState.screen. Default shows the selector row, while
 * Font and Color show a picker whose back button sets screen back to Default. Picks from either
 * picker go to onItemClick and leave the picker open.
 */
@Composable
fun backgroundTextToolkit(
    textState: TextStyleState2,
    modifier: Modifier = Modifier,
    onItemClick: (ThemeEditorDetailOption) -> Unit,
    onColorPicker: () -> Unit
) {
    // Only read in this function; it starts as StyleTab.None and is what textOptionsSelector
    // compares each tile against.
    val selected by remember { mutableStateOf(StyleTab.None) }

    AnimatedContent(
        targetState = textState.screen,
        label = "text_toolkit"
    ) { screen ->
        when (screen) {
            StyleCategory.Default -> textOptionsSelector(
                selected = selected,
                state = textState,
                modifier = modifier,
                onOptionSelected = { option ->
                    when (option) {
                        // Alignment and stroke taps don't open a picker. They report a
                        // TextAlignmentOption carrying natural, or a TextStrokeOption carrying
                        // none, straight to onItemClick.
                        StyleTab.Alignment -> onItemClick(ThemeEditorDetailOption.TextAlignmentOption(TextAlignment.natural))
                        StyleTab.Color -> textState.screen = StyleCategory.Color
                        StyleTab.Font -> textState.screen = StyleCategory.Font
                        StyleTab.Stroke -> onItemClick(ThemeEditorDetailOption.TextStrokeOption(TextStroke.none))
                        else -> Unit
                    }
                }
            )
            StyleCategory.Font -> fontPicker(
                selected = textState.fontName,
                onClose = { textState.screen = StyleCategory.Default },
                onSelect = { onItemClick(it) }
            )
            StyleCategory.Color -> backgroundPicker(
                textState.color,
                onClose = { textState.screen = StyleCategory.Default },
                onSelector = { onColorPicker() },
                onColorSelect = { onItemClick(it) }
            )
        }
    }
}

/**
 * 34dp circular colour swatch with an animated selection ring that fades between toolkitContent
 * and transparent.
 */
@Composable
fun colorOption(
    color: Color,
    selected: Boolean = false,
    onClick: () -> Unit
) {
    val borderColor by animateColorAsState(
        if (selected) AppTheme.colors.toolkitContent else Color.Transparent,
        label = "color_option_border_state"
    )
    Canvas(
        modifier = Modifier
            .size(34.dp)
            .clip(CircleShape)
            .clickable { onClick() }
    ) {
        // Outer ring shows the selection, then a white ring, then the colour itself.
        drawCircle(borderColor)
        drawCircle(Color.White, radius = size.width / 2f - 2.dp.toPx())
        drawCircle(color, radius = size.width / 2f - 4.dp.toPx())
    }
}

/**
 * 48dp circular touch target holding a rainbow swatch inside 8dp padding with its own white 2dp
 * border.
 */
@Composable
fun colorPickerOption(
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .size(48.dp)
            .clip(CircleShape)
            .clickable { onClick() }
            .padding(8.dp)
            .border(2.dp, Color.White, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        pickerIcon(Modifier.fillMaxSize())
    }
}

/**
 * Pill-shaped font chip that draws its own name in that font, using the typeface looked up by name
 * from the font manager.
 */
@Composable
fun fontOption(
    fontJson: Font,
    selected: Boolean = false,
    onClick: () -> Unit
) {
    val fontsManager = rememberFontManager()
    val shape = RoundedCornerShape(20.dp)
    // The selection border uses the same colour as the pill fill. Because it is drawn outside the
    // 4dp padding, a selected chip shows a separate outer ring, and an unselected one animates to
    // transparent.
    val borderColor by animateColorAsState(
        if (selected) AppTheme.colors.toolkitBackground else Color.Transparent,
        label = "font_selected_border_color"
    )
    Box(
        modifier = Modifier
            .height(48.dp)
            .clip(RoundedCornerShape(32.dp))
            .clickable { onClick() }
            .border(1.dp, borderColor, RoundedCornerShape(32.dp))
            .padding(4.dp)
            .background(AppTheme.colors.toolkitBackground, shape)
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = fontJson.name,
            color = AppTheme.colors.toolkitContent,
            fontSize = 20.sp,
            fontFamily = FontFamily(fontsManager.getTypeface(fontJson.name)),
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Scrolling row of font chips built once per composition from the font manager; an option is
 * marked when its font name equals selected exactly.
 */
@Composable
fun fontPicker(
    selected: String,
    onClose: () -> Unit,
    onSelect: (ThemeEditorDetailOption.TextFontOption) -> Unit
) {
    val fontsManager = rememberFontManager()
    val items = remember { buildFontOptions(fontsManager = fontsManager).filterIsInstance<ThemeEditorDetailOption.TextFontOption>() }
    optionPickerRow(
        items = items,
        onClose = { onClose() }
    ) { option ->
        fontOption(
            fontJson = option.font,
            selected = option.font.name == selected,
            onClick = { onSelect(option) }
        )
    }
}

/**
 * Toolkit tile showing a 32dp drawable icon tinted with toolkitContent.
 */
@Composable
fun iconToolkitOption(
    icon: Int,
    selected: Boolean,
    onClick: () -> Unit
) {
    toolkitOption(selected, onClick) {
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = AppTheme.colors.toolkitContent
        )
    }
}

/**
 * Full-size image that follows pinch, drag and rotate gestures, over a background colour taken
 * from the image's palette. By default, the transformation and graphics layer are remembered per
 * call; passing them in lets a caller read the transform or capture the drawing from the same
 * layer.
 */
@Composable
fun mutableImage(
    imageBitmap: ImageBitmap,
    transform: MotionAnimator = rememberTransformation(imageBitmap),
    graphicsLayer: GraphicsLayer = rememberGraphicsLayer()
) {
    val backgroundColor = rememberPalette(imageBitmap)
    // Each gesture event passes its zoom factor, pan offset and rotation delta to
    // transform.update, which keeps the values the image reads below.
    val transformableState = rememberTransformableState { zoomChange, panChange, rotationChange ->
        transform.update(zoomChange, panChange, rotationChange)
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .drawWithContent {
                // Content is recorded into the layer so it can be captured later.
                graphicsLayer.record { this@drawWithContent.drawContent() }
                // drawWithContent sits before background, so the recorded layer holds the palette
                // background and the transformed image together, and drawLayer then shows that
                // recording on screen.
                drawLayer(graphicsLayer)
            }
            .background(backgroundColor)
            .transformable(transformableState),
        contentAlignment = Alignment.Center
    ) {
        // ContentScale.Fit sizes the bitmap to fit first; the graphicsLayer block then applies
        // zoom, rotation and translation from transform, read at draw time.
        Image(
            bitmap = imageBitmap,
            contentDescription = "Transformable Image",
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    scaleX = transform.zoom
                    scaleY = transform.zoom
                    rotationZ = transform.rotation
                    translationX = transform.offsetX
                    translationY = transform.offsetY
                },
            contentScale = ContentScale.Fit
        )
    }
}

/**
 * Generic picker row: back button, 16dp gap, a thin 0.5×36dp white divider, then a 48dp-high
 * LazyRow. The optional header scrolls with the items as the first entry, and content draws each
 * element of items.
 */
@Composable
fun <T> optionPickerRow(
    items: List<T>,
    onClose: () -> Unit,
    header: (@Composable () -> Unit)? = null,
    content: @Composable (T) -> Unit
) {
    Row(
        modifier = Modifier.padding(start = 24.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        pickerBackButton(onClick = { onClose() })

        Spacer(modifier = Modifier.width(16.dp))
        Spacer(
            modifier = Modifier
                .size(0.5.dp, 36.dp)
                .background(Color.White)
        )
        LazyRow(
            modifier = Modifier.height(48.dp),
            contentPadding = PaddingValues(start = 16.dp, end = 24.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Without a header the list starts directly with the first option, so both the colour
            // and font pickers use this row.
            if (header != null) {
                item { header() }
            }
            items(items) { item ->
                content(item)
            }
        }
    }
}
