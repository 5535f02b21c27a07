/*
 * Builds the Compose controls of a theme editor screen: a top bar, an Image/Text scope selector,
 * toolkit rows of square option buttons, horizontally scrolling pickers for colors and fonts, and
 * a pannable, zoomable image that records itself into a graphics layer. Small building blocks such
 * as ToolkitOption, PickerIcon, ColorOption and OptionPickerRow are combined by the larger
 * toolkits. State lives outside these functions: BackgroundState and TextState decide which panel
 * AnimatedContent shows. The pickers report choices upward through callbacks carrying EditorItem
 * values and do not change the theme themselves. A small extension at the end lists an
 * UnsplashPhoto's non-null image URLs in a fixed order.
 */
package themes.editor.v3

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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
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
import backgrounds.ThemeBackground
import app.util.ColorValue
import colors.colorKey
import colors.defaultValue
import colors.toColor
import com.velmerel.model.Font
import com.velmerel.model.Theme
import com.velmerel.view.themes.editor.EditorItem
import com.velmerel.view.themes.editor.backgroundColorOptions
import com.velmerel.view.themes.editor.fontOptions
import com.velmerel.view.themes.editor.rememberPalette
import com.velmerel.view.themes.editor.rememberTransformation
import com.unsplash.pickerandroid.photopicker.data.UnsplashPhoto
import ui.theme.AppTheme
import designsystem.rememberFontManager
import editing.ScopeMode
import editing.TransformState
import preview.ThemePreview
import preview.textAlignment
import preview.textColor
import preview.textStroke
import res.R
import styles.StrokeSize
import styles.TextAlignment

@Composable
fun ColorOption(
    color: Color,
    selected: Boolean = false,
    onClick: () -> Unit,
) {
    // The ring color fades between the content color and transparent on each selection change, so
    // an unselected option still draws its outer circle, only invisibly.
    val borderColor by animateColorAsState(
        targetValue = if (selected) AppTheme.colors.contentColor else Color.Transparent,
        label = "color_option_border_state",
    )
    // clip comes before clickable so the press ripple is bounded by the circle rather than the
    // square 34dp canvas.
    Canvas(
        modifier = Modifier
            .size(34.dp)
            .clip(CircleShape)
            .clickable { onClick() }
    ) {
        // Outer ring, white gap, then the color itself
        drawCircle(borderColor)
        // Radii are taken from the canvas's smaller side, so on the 34dp canvas this circle is 17
        // - 2 = 15dp and the swatch below is 17 - 4 = 13dp, leaving a 2dp outer ring and a 2dp
        // white band.
        drawCircle(Color.White, radius = size.minDimension / 2f - 2.dp.toPx())
        drawCircle(color, radius = size.minDimension / 2f - 4.dp.toPx())
    }
}

@Composable
fun ThemeEditorTopBar(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onBack: () -> Unit,
    onDone: () -> Unit,
) {
    // Modifier.then(modifier) yields the caller's modifier unchanged; the weighted Spacer below
    // takes all leftover width, pinning back to the start and done to the end.
    Row(modifier = Modifier.then(modifier)) {
        // Back button
        IconButton(
            onClick = onBack,
            colors = IconButtonDefaults.iconButtonColors(containerColor = AppTheme.colors.buttonBackground),
        ) {
            Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        }

        Spacer(Modifier.weight(1f))

        // Done
        if (enabled) {
            // When enabled is false this button is not composed at all, so the bar shows only the
            // back button at the start.
            TextButton(
                onClick = onDone,
                colors = ButtonDefaults.textButtonColors(containerColor = AppTheme.colors.buttonBackground),
            ) {
                Icon(imageVector = Icons.Default.Check, contentDescription = null)
            }
        }
    }
}

@Composable
fun ThemePreviewItem(
    theme: Theme,
    selected: Boolean,
    onItemClick: () -> Unit,
) {
    // The border is drawn at the outer 72x88dp edge, then padding insets the preview by 4dp;
    // because clickable comes after padding, only the inner area responds to taps, and the inner
    // clip uses a smaller 6dp radius.
    Box(
        modifier = Modifier
            .size(width = 72.dp, height = 88.dp)
            .border(
                1.5.dp,
                if (selected) Color.White else Color.Transparent,
                RoundedCornerShape(8.dp)
            )
            .padding(4.dp)
            .clickable(onClick = onItemClick)
    ) {
        ThemeBackground(
            backgroundTheme = theme.backgroundTheme,
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(6.dp))
        )
    }
}

@Composable
fun ThemeEditorToolkitRow(
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit,
) {
    // The background is painted before the padding, so the rounded panel includes the 4dp vertical
    // padding; SpaceEvenly spreads whatever buttons the caller supplies across the full width.
    Row(
        modifier = modifier
            .background(AppTheme.colors.toolkitBackground, RoundedCornerShape(18.dp))
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        content = content,
    )
}

@Composable
fun ThemeEditorScopeSelector(
    selected: ScopeMode,
    enabled: Boolean = false,
    onTabClick: (ScopeMode) -> Unit,
) {
    // Density converts the dp width to pixels because the highlight is moved with an IntOffset
    // measured in pixels.
    val density = LocalDensity.current
    // The highlight box and the label row overlap inside this box; maxWidth and maxHeight are
    // measured inside the 4dp padding, so the highlight fits the inner area.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(32.dp, 40.dp)
            .background(AppTheme.colors.toolkitBackground, RoundedCornerShape(14.dp))
            .padding(4.dp)
    ) {
        // The highlight sits under the left half for Image and the right half for Text;
        // with only the Text tab shown it covers the whole width
        val targetOffset = if (selected == ScopeMode.Image && !enabled) {
            IntOffset(0, 0)
        } else {
            // Example: with an inner width of 300dp at density 2, maxWidth.roundToPx() is 600 and
            // the Text highlight starts at 300px; when enabled the offset is 0 because the
            // highlight spans the whole row.
            IntOffset(if (enabled) 0 else with(density) { maxWidth.roundToPx() } / 2, 0)
        }
        // The highlight slides to each new target offset instead of jumping when the selection or
        // the mode changes.
        val indicatorOffset by animateIntOffsetAsState(targetOffset)

        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The Image tab exists only while enabled is false; both tabs carry weight 1f, so each
            // takes half the row, matching the half-width highlight.
            if (!enabled) {
                Text(
                    text = stringResource(R.string.theme_editor_image),
                    modifier = Modifier
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(12.dp))
                        .clickable { onTabClick(ScopeMode.Image) }
                        .wrapContentHeight(Alignment.CenterVertically)
                        .weight(1f),
                    color = AppTheme.colors.tabText,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.label,
                )
            }

            Text(
                text = stringResource(R.string.theme_editor_text),
                modifier = Modifier
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(12.dp))
                    .clickable { onTabClick(ScopeMode.Text) }
                    .wrapContentHeight(Alignment.CenterVertically)
                    .weight(1f),
                color = AppTheme.colors.tabText,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.label,
            )
        }

        // zIndex(-1f) draws this highlight beneath the label row; its width is maxWidth when only
        // the Text tab shows and half of it otherwise, and the lambda offset reads the animated
        // value at placement.
        Box(
            modifier = Modifier
                .zIndex(-1f)
                .offset { indicatorOffset }
                .width(maxWidth / (if (enabled) 1 else 2))
                .height(maxHeight)
                .background(AppTheme.colors.selectedBackground, RoundedCornerShape(12.dp))
        )
    }
}

// Color Picker
@Composable
fun ColorPickerOption(onClick: () -> Unit) {
    // The whole 48dp circle is the touch target, while the padding shrinks the drawn icon to 32dp
    // inside a white 2dp border.
    Box(
        modifier = Modifier
            .size(48.dp)
            .clip(CircleShape)
            .clickable { onClick() }
            .padding(8.dp)
            .border(2.dp, Color.White, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        PickerIcon(Modifier.fillMaxSize())
    }
}

@Composable
fun PickerIcon(modifier: Modifier = Modifier) {
    // The border is appended after the caller's modifier, so the caller's size and clip are
    // applied first and the ring is drawn within them.
    Canvas(
        modifier = modifier.then(Modifier.border(2.dp, Color.White, CircleShape))
    ) {
        // The sweep gradient begins and ends with red so the hue wheel closes without a visible
        // seam where the sweep wraps around.
        drawCircle(
            brush = Brush.sweepGradient(
                listOf(
                    Color.Red, Color(0xFFF7A708), Color.Yellow, Color.Green,
                    Color.Cyan, Color.Blue, Color.Magenta, Color.Red
                )
            )
        )
    }
}

// ToolkitOption
@Composable
fun ToolkitOption(
    selected: Boolean,
    onClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    // The fill is drawn with the shape before the clip, and the clip precedes clickable so the
    // press ripple follows the 12dp rounded corners; selected swaps the fill to
    // selectedBackground.
    Box(
        modifier = Modifier
            .size(40.dp)
            .background(
                color = if (selected) AppTheme.colors.selectedBackground
                else AppTheme.colors.toolkitBackground,
                shape = RoundedCornerShape(12.dp)
            )
            .clip(RoundedCornerShape(12.dp))
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        content()
    }
}

@Composable
fun IconToolkitOption(
    icon: Int,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // Wraps a drawable resource id in the shared 40dp option box as a 32dp icon tinted with the
    // content color.
    ToolkitOption(selected = selected, onClick = onClick) {
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = AppTheme.colors.contentColor,
        )
    }
}

@Composable
fun rememberTextOptionState(
    themePreview: ThemePreview? = null
): TextState = remember {
    // remember has no keys, so this state is built once from the first themePreview seen and later
    // previews do not rebuild it; each missing value falls back on its own to the default color,
    // an empty font name, centered alignment or no stroke.
    TextState(
        themePreview?.textColor() ?: ColorValue.defaultValue(),
        themePreview?.fontName ?: "",
        themePreview?.textAlignment() ?: TextAlignment.center,
        themePreview?.textStroke() ?: StrokeSize.none,
    )
}

@Composable
fun TextOptionsSelector(
    selected: TextOption,
    state: TextState,
    modifier: Modifier = Modifier,
    onOptionSelected: (TextOption) -> Unit,
) {
    // Four buttons in fixed order (font, color, alignment, stroke); each reports its own
    // TextOption and is highlighted only when it equals selected.
    ThemeEditorToolkitRow(modifier = modifier) {
        // Font
        IconToolkitOption(
            icon = R.drawable.ic_font,
            selected = selected == TextOption.Font,
            onClick = { onOptionSelected(TextOption.Font) },
        )

        // Color
        ToolkitOption(
            selected = selected == TextOption.Color,
            onClick = { onOptionSelected(TextOption.Color) },
            content = { PickerIcon(Modifier.size(24.dp)) }
        )

        // Alignment
        val alignmentIcon = when (state.alignment) {
            // The alignment icon mirrors the current alignment in state, so left and right get
            // their own icons while every other value shows the centered one.
            TextAlignment.left -> R.drawable.ic_align_left
            TextAlignment.center -> R.drawable.ic_align_center
            TextAlignment.right -> R.drawable.ic_align_right
            else -> R.drawable.ic_align_center // Default
        }
        IconToolkitOption(
            icon = alignmentIcon,
            selected = selected == TextOption.Alignment,
            onClick = { onOptionSelected(TextOption.Alignment) },
        )

        // Stroke
        ToolkitOption(
            selected = selected == TextOption.Stroke,
            onClick = { onOptionSelected(TextOption.Stroke) },
            content = {
                val strokeIcon = when (state.stroke) {
                    // Only none and medium have their own icons; every other stroke size shows the
                    // large icon.
                    StrokeSize.none -> R.drawable.ic_stroke_none
                    StrokeSize.medium -> R.drawable.ic_stroke_medium
                    else -> R.drawable.ic_stroke_large
                }
                Icon(
                    painter = painterResource(strokeIcon),
                    contentDescription = null,
                    modifier = Modifier.size(32.dp),
                    tint = AppTheme.colors.contentColor,
                )
            }
        )
    }
}

@Composable
fun BackgroundPicker(
    selected: ColorValue? = null,
    onClose: () -> Unit,
    onSelector: () -> Unit,
    onColorSelect: (EditorItem.Color) -> Unit,
) {
    // The context both builds the option list and resolves each ColorValue to a Color for drawing.
    val context = LocalContext.current
    // remember without keys builds the color list once for the life of this composition.
    val items = remember { backgroundColorOptions(context) }
    // The picker icon is the leading item of the scrolling row, ahead of the swatches; a swatch is
    // selected when its colorKey equals that of selected, and with selected null none is marked.
    OptionPickerRow(
        items = items,
        onClose = { onClose() },
        leading = {
            // Opens the full color picker
            PickerIcon(
                Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .clickable { onSelector() }
            )
        },
        content = { item ->
            ColorOption(
                color = item.value.toColor(context),
                selected = selected?.colorKey() == item.value.colorKey(),
                onClick = { onColorSelect(item) },
            )
        }
    )
}

@Composable
fun BackgroundEditingToolkit(
    backgroundState: BackgroundState,
    modifier: Modifier = Modifier,
    onCamera: () -> Unit = {},
    onUnsplash: () -> Unit = {},
    onColor: () -> Unit = {},
    onItemClick: (EditorItem.Color) -> Unit = {},
) {
    // Switches between the option row and the color picker on isColorPickerVisible; the row's
    // color button opens the picker through backgroundState, onColor goes to the picker's leading
    // icon, and the caller's modifier reaches only the option row.
    AnimatedContent(
        targetState = backgroundState.isColorPickerVisible,
        modifier = Modifier.fillMaxWidth(),
        label = "background_editor_toolkit",
    ) { active ->
        if (active) {
            // Closing goes through backgroundState, which flips the visibility flag driving this
            // AnimatedContent back to the option row.
            BackgroundPicker(
                selected = backgroundState.selectedColor,
                onClose = { backgroundState.closeColorPicker() },
                onSelector = onColor,
                onColorSelect = onItemClick,
            )
        } else {
            BackgroundOptionsSelector(
                modifier = modifier,
                onCamera = onCamera,
                onUnsplash = onUnsplash,
                onColor = { backgroundState.openColorPicker() }
            )
        }
    }
}

@Composable
fun BackgroundOptionsSelector(
    modifier: Modifier = Modifier,
    onCamera: () -> Unit,
    onUnsplash: () -> Unit,
    onColor: () -> Unit,
) {
    // All three buttons pass selected = false, so none is ever highlighted; each simply forwards
    // its click.
    ThemeEditorToolkitRow(modifier = modifier) {
        IconToolkitOption(
            icon = R.drawable.ic_camera,
            selected = false,
            onClick = onCamera,
        )
        IconToolkitOption(
            icon = R.drawable.ic_unsplash,
            selected = false,
            onClick = onUnsplash,
        )
        ToolkitOption(
            selected = false,
            onClick = onColor,
            content = { PickerIcon(Modifier.size(24.dp)) },
        )
    }
}

@Composable
fun MutableImage(
    imageBitmap: ImageBitmap,
    transform: TransformState = rememberTransformation(imageBitmap),
    graphicsLayer: GraphicsLayer = rememberGraphicsLayer(),
) {
    // The palette color fills the box behind the image and shows wherever a scaled-down, moved or
    // rotated image leaves the box uncovered.
    val backgroundColor = rememberPalette(imageBitmap)
    // Each pinch, drag or twist passes its zoom factor, pan offset and rotation delta to
    // transform, which holds the accumulated values read below.
    val transformableState = rememberTransformableState { zoomChange, panChange, rotationChange ->
        transform.transform(zoomChange, panChange, rotationChange)
    }

    // Modifier order matters: drawWithContent is outermost, so the recorded content includes the
    // palette background and the transformed image, and transformable catches gestures across the
    // full box.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .drawWithContent {
                // Record the content into the layer so it can be captured later
                graphicsLayer.record { this@drawWithContent.drawContent() }
                // The recorded layer is drawn back so the content still appears on screen; record
                // alone draws nothing here.
                drawLayer(graphicsLayer)
            }
            .background(backgroundColor)
            .transformable(transformableState),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            bitmap = imageBitmap,
            contentDescription = "Transformable Image",
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    // The lambda form of graphicsLayer reads transform in the layer phase, so
                    // gestures update layer properties without recomposing Image; for example
                    // scale 2 with offsetX 50 shows the cropped image at twice its size shifted
                    // 50px right.
                    scaleX = transform.scale
                    scaleY = transform.scale
                    translationX = transform.offsetX
                    translationY = transform.offsetY
                    rotationZ = transform.rotation
                },
            contentScale = ContentScale.Crop,
        )
    }
}

@Composable
fun BackgroundTextToolkit(
    textState: TextState,
    modifier: Modifier = Modifier,
    onItemClick: (EditorItem) -> Unit,
    onColorPicker: () -> Unit,
) {
    val selected by remember { mutableStateOf(TextOption.None) }
    // The tab stored in textState picks the panel (option row, font list or color list) and
    // animates between them on each change.
    AnimatedContent(
        targetState = textState.selectedTab,
        label = "text_toolkit",
    ) { tab ->
        when (tab) {
            ToolkitTab.Default ->
                TextOptionsSelector(
                    selected = selected,
                    state = textState,
                    modifier = modifier,
                    onOptionSelected = { option ->
                        when (option) {
                            // Alignment and stroke open no sub-panel; they emit an EditorItem at
                            // once carrying TextAlignment.natural or StrokeSize.none for the
                            // caller to act on.
                            TextOption.Alignment -> onItemClick(
                                EditorItem.Alignment(TextAlignment.natural)
                            )
                            // Color and font switch textState to a picker tab, and each picker's
                            // back button returns it to ToolkitTab.Default.
                            TextOption.Color -> textState.selectTab(ToolkitTab.Color)
                            TextOption.Font -> textState.selectTab(ToolkitTab.Font)
                            TextOption.Stroke -> onItemClick(
                                EditorItem.Stroke(StrokeSize.none)
                            )
                            else -> Unit
                        }
                    }
                )

            // The font name held in textState marks the matching font in the list as selected.
            ToolkitTab.Font ->
                FontPicker(
                    selected = textState.fontName,
                    onClose = { textState.selectTab(ToolkitTab.Default) },
                    onSelect = { onItemClick(it) },
                )

            // The background color picker is reused for the text color, with textState.color
            // marking the current swatch and the leading icon opening the full color picker.
            ToolkitTab.Color ->
                BackgroundPicker(
                    selected = textState.color,
                    onClose = { textState.selectTab(ToolkitTab.Default) },
                    onSelector = { onColorPicker() },
                    onColorSelect = { onItemClick(it) },
                )
        }
    }
}

@Composable
fun <T> OptionPickerRow(
    items: List<T>,
    onClose: () -> Unit,
    leading: (@Composable () -> Unit)? = null,
    content: @Composable (T) -> Unit,
) {
    // Layout from the start edge: a back button, a 16dp gap, a 0.5x36dp white divider, then a
    // 48dp-high scrolling row of items spaced 16dp apart.
    Row(
        modifier = Modifier.padding(start = 24.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PickerBackButton(onClick = { onClose() })
        Spacer(Modifier.width(16.dp))
        Spacer(
            Modifier
                .size(0.5.dp, 36.dp)
                .background(Color.White)
        )
        LazyRow(
            modifier = Modifier.height(48.dp),
            contentPadding = PaddingValues(start = 16.dp, end = 24.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The optional leading slot is added as the first lazy item, so it scrolls away with
            // the options rather than staying fixed.
            if (leading != null) {
                item { leading() }
            }
            // Each element of items becomes one lazy item rendered by content, so only options
            // scrolled into view are composed.
            items(items) { item -> content(item) }
        }
    }
}

@Composable
fun PickerBackButton(onClick: () -> Unit) {
    // A 32dp back button on the toolkit background, shared by every picker row to leave it.
    IconButton(
        onClick = onClick,
        modifier = Modifier.size(32.dp),
        colors = IconButtonDefaults.iconButtonColors(containerColor = AppTheme.colors.toolkitBackground),
    ) {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
    }
}

// Font Picker
@Composable
fun FontPicker(
    selected: String,
    onClose: () -> Unit,
    onSelect: (EditorItem) -> Unit,
) {
    // The font manager both builds the option list here and, in FontOption, turns each name into a
    // typeface.
    val fontManager = rememberFontManager()
    // The list is built once per composition; a font counts as selected only on an exact name
    // match with selected.
    val items = remember { fontOptions(fontManager = fontManager) }
    OptionPickerRow(
        items = items,
        onClose = { onClose() },
        content = { item ->
            FontOption(
                fontJson = item.font,
                selected = item.font.name == selected,
                onClick = { onSelect(item) }
            )
        }
    )
}

@Composable
fun FontOption(
    fontJson: Font,
    selected: Boolean = false,
    onClick: () -> Unit,
) {
    val fontManager = rememberFontManager()
    val shape = RoundedCornerShape(20.dp)
    // A selected font gets a 1dp outline in the toolkit background color that fades in; unselected
    // ones keep a transparent outline of the same width, so the size never changes.
    val borderColor by animateColorAsState(
        targetValue = if (selected) AppTheme.colors.toolkitBackground else Color.Transparent,
        label = "font_selected_border_color",
    )
    // The clip and click area cover the full 48dp pill, the outline sits at its edge, the 4dp
    // padding leaves a gap before the filled inner pill, and the text gets 12dp of side padding.
    Box(
        modifier = Modifier
            .height(48.dp)
            .clip(RoundedCornerShape(32.dp))
            .clickable { onClick() }
            .border(1.dp, borderColor, RoundedCornerShape(32.dp))
            .padding(4.dp)
            .background(AppTheme.colors.toolkitBackground, shape)
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Each name is drawn in its own typeface, looked up by name through the font manager, so
        // the list previews every font.
        Text(
            text = fontJson.name,
            color = AppTheme.colors.contentColor,
            fontSize = 20.sp,
            fontFamily = FontFamily(fontManager.getTypeface(fontJson.name)),
            textAlign = TextAlign.Center,
        )
    }
}

// Unsplash Photo Picker
fun UnsplashPhoto.unsplashPhotoUrls(): List<String> = listOfNotNull(
    urls.regular,
    urls.medium,
    urls.small,
)
