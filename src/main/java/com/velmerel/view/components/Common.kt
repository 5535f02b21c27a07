/*
 * Shared Compose pieces for screens: top bars (plain or centred, category-tinted, and search),
 * icon and text buttons for bar slots, a box that turns raw pointer input into tap-side,
 * long-press, release and swipe-down callbacks, a lifecycle-event hook, an empty-state view and a
 * coroutine launcher. Callers own the data, such as titles, query text and selection, and pass
 * callbacks back in. Little state lives here. GestureBox shares a long-press flag between two
 * pointer handlers. ColumnWithDivider passes measured positions from layout to drawing.
 * SearchTopAppBar asks for focus after each composition.
 */
package com.velmerel.view.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import theme.ThemeDetail
import theme.toColor
import com.velmerel.R
import com.velmerel.model.Category
import app.content.isDefault
import app.content.isFavorites
import app.content.isMood
import kotlinx.coroutines.launch
import app.theme.AppTheme
import theme.fieldColors
import app.common.util.toColorInt
import app.view.components.RoundedTextField as SearchField
import app.view.components.TextChipColors as FollowButtonColors

/**
 * The bar type is chosen only by isTransparent: true gives a centred title, false a start-aligned
 * one. The default colors use the background container in both cases, so a see-through bar also
 * needs the caller to pass transparent colors.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScreenTopBar(
    title: String,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable (RowScope.() -> Unit) = {},
    bottomContent: (@Composable () -> Unit)? = null,
    isTransparent: Boolean = false,
    colors: TopAppBarColors = TopAppBarDefaults.topAppBarColors(containerColor = AppTheme.colorScheme.background)
) {
    // The title is built once as a lambda, so both bar variants show the same single-line,
    // ellipsized text.
    val titleContent: @Composable () -> Unit = {
        Text(
            text = title,
            color = AppTheme.colorScheme.textPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.typography.title
        )
    }
    Column {
        if (isTransparent) {
            CenterAlignedTopAppBar(
                title = titleContent,
                navigationIcon = navigationIcon,
                actions = actions,
                colors = colors
            )
        } else {
            TopAppBar(
                title = titleContent,
                navigationIcon = navigationIcon,
                actions = actions,
                colors = colors
            )
        }
        // Extra content is placed directly under the bar inside the same Column. When it is null,
        // nothing is added.
        bottomContent?.invoke()
    }
}

/**
 * Draws two red markers and a vertical line joining them. The line's length comes from measured
 * layout positions rather than from fixed sizes.
 */
@Composable
fun ColumnWithDivider() {
    // Offset.Zero is used as the "not yet measured" value. The line is skipped until the last
    // marker has reported its position.
    val boxPos = remember { mutableStateOf(Offset.Zero) }
    val columnPos = remember { mutableStateOf(Offset.Zero) }
    // The children are drawn first, so the line is painted over them. The start point of 12dp is
    // the centre of the 24dp first marker.
    Column(modifier = Modifier.drawWithContent {
            drawContent()
            if (boxPos.value != Offset.Zero) {
                // Connects the first marker to the measured position of the last one
                drawLine(
                    color = Color.Red,
                    start = Offset(12.dp.toPx(), 12.dp.toPx()),
                    end = Offset(12.dp.toPx(), boxPos.value.y - columnPos.value.y),
                    strokeWidth = 4.dp.toPx(),
                )
            }
        }.onGloballyPositioned { coordinates ->
            columnPos.value = coordinates.positionInRoot()
        }) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Box(
                modifier = Modifier.size(24.dp).padding(4.dp)
                    .background(Color.Red, CircleShape)
            )
            Text("Hello this is a start")
        }
        // This gap sets how far apart the markers are. The line follows whatever distance results,
        // so changing this value needs no other edit.
        Spacer(modifier = Modifier.height(36.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Box(
                modifier = Modifier.size(24.dp).padding(4.dp)
                    .background(Color.Red, CircleShape)
                    .onGloballyPositioned { coordinates ->
                        boxPos.value = coordinates.positionInRoot()
                    }
            )
            Text("Hello this is the end")
        }
    }
}

@Composable
fun ActionNavigationText(text: String, onClick: () -> Unit) {
    TextButton(onClick) {
        Text(
            text = text,
            color = AppTheme.colorScheme.textPrimary,
            style = AppTheme.typography.button
        )
    }
}

/**
 * The content description is always "More", whatever drawable is passed in.
 */
@Composable
fun ActionNavigationIcon(
    @DrawableRes icon: Int,
    onClick: () -> Unit
) {
    IconButton(onClick = onClick) {
        Icon(
            modifier = Modifier.size(30.dp),
            painter = painterResource(icon),
            contentDescription = "More",
            tint = AppTheme.colorScheme.textPrimary
        )
    }
}

/**
 * The modifier goes to the IconButton, so it sizes and places the touch target. The icon itself
 * stays fixed at 30dp.
 */
@Composable
fun CloseNavigationIcon(
    modifier: Modifier = Modifier,
    tint: Color = AppTheme.colorScheme.textPrimary,
    onClick: () -> Unit
) {
    IconButton(onClick = onClick, modifier = modifier) {
        Icon(
            modifier = Modifier.size(30.dp),
            painter = painterResource(R.drawable.ic_close),
            contentDescription = "Close",
            tint = tint
        )
    }
}

@Composable
fun BackNavigationIcon(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
            tint = AppTheme.colorScheme.textPrimary
        )
    }
}

/**
 * With the default null contentDescription, the icon is treated as decorative and accessibility
 * services do not announce it.
 */
@Composable
fun ActionIcon(
    @DrawableRes icon: Int,
    contentDescription: String? = null,
    onClick: () -> Unit
) {
    IconButton(onClick = onClick) {
        Icon(
            painter = painterResource(icon),
            contentDescription = contentDescription,
            tint = AppTheme.colorScheme.textPrimary
        )
    }
}

/**
 * Three separate pointer handlers run on the same box. Tap and long-press detection come first,
 * then vertical drags, and finally a release watcher that reports the end of a long press.
 */
@Composable
fun GestureBox(
    modifier: Modifier = Modifier,
    onLongPress: () -> Unit,
    onTap: (String) -> Unit,
    onUp: () -> Unit,
    onSwipeDown: () -> Unit,
    content: @Composable BoxScope.() -> Unit
) {
    val configuration = LocalConfiguration.current
    // This flag links the handlers. It is set by the long-press callback and cleared by the
    // release watcher, so onUp fires only for a press that began as a long press.
    var gestureLongPressed by remember { mutableStateOf(false) }

    Box(
        modifier = modifier.then(
            Modifier
                .pointerInput(Unit) {
                    detectTapGestures(
                        onLongPress = {
                            gestureLongPressed = true
                            onLongPress()
                        },
                        onTap = { offset ->
                            if (offset.x < configuration.screenWidthDp.dp.toPx() / 2) {
                                onTap("start")
                            } else {
                                onTap("end")
                            }
                        }
                    )
                }
                .pointerInput(Unit) {
                    // Each drag event is consumed. The check is made per event, not on the total
                    // distance: one event moving 60px down fires onSwipeDown, while ten events of
                    // 10px never do. A fast drag can fire it more than once.
                    detectVerticalDragGestures { change, dragAmount ->
                        change.consume()
                        if (dragAmount > 50f) {
                            onSwipeDown()
                        }
                    }
                }
                .pointerInput(Unit) {
                    awaitEachGesture {
                        // requireUnconsumed=false lets this handler see the down even when the tap
                        // detector has already consumed it. Without it, the release after a long
                        // press would be missed.
                        awaitFirstDown(requireUnconsumed = false)
                        // This returns on either up or cancellation, so the flag is reset in both
                        // cases and cannot leak into the next gesture.
                        waitForUpOrCancellation()
                        if (gestureLongPressed) {
                            gestureLongPressed = false
                            onUp()
                        }
                    }
                }
        ),
        content = content
    )
}

@Composable
fun HairlineDivider() {
    HorizontalDivider(
        thickness = Dp.Hairline,
        color = AppTheme.colorScheme.divider
    )
}

/**
 * The callback runs on every event whose target state equals state. RESUMED matches ON_RESUME
 * only. STARTED matches both ON_START and ON_PAUSE, because pausing moves the lifecycle back to
 * STARTED.
 */
@Composable
fun OnLifecycleEffect(state: Lifecycle.State, func:()-> Unit) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // The effect is keyed on the owner only. The observer keeps the func and state from the
    // composition that registered it, and it is registered again only when the owner changes.
    DisposableEffect(lifecycleOwner) {
        val lifeCycleEventObserver = LifecycleEventObserver { _, event ->
            if (event.targetState == state) {
                func()
            }
        }
        // When added, a LifecycleRegistry replays events up to its current state. So func can run
        // at once if the owner has already reached state.
        lifecycleOwner.lifecycle.addObserver(lifeCycleEventObserver)
        onDispose {
            // Removing the observer when leaving composition stops callbacks into a composable
            // that no longer exists.
            lifecycleOwner.lifecycle.removeObserver(lifeCycleEventObserver)
        }
    }
}

@Composable
fun Empty(title: String, subtitle: String = "", @DrawableRes image: Int) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Tint Unspecified keeps the drawable's own colours. The minimum width of 220dp keeps
        // small illustrations from shrinking.
        Icon(painter = painterResource(image), contentDescription = null, modifier = Modifier.defaultMinSize(minWidth = 220.dp), tint = Color.Unspecified)
        Text(
            text = title,
            color = AppTheme.colorScheme.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.headline
        )
        // An empty subtitle skips both the spacer and the text, so the title stays vertically
        // centred.
        if (subtitle.isNotEmpty()) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = subtitle,
                color = AppTheme.colorScheme.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.body
            )
        }
    }
}

/**
 * Top bar tinted from a theme, with a back button and an optional follow chip. A null category
 * name shows as an empty title. The bar background is transparent, so whatever lies behind it
 * shows through.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EvnoNixTopBar(category: Category, isSelected: Boolean, theme: ThemeDetail, onBack: () -> Unit, onFollow: (Category) -> Unit) {
    val context = LocalContext.current
    // The theme colour is resolved to an ARGB int with the context and then made a Compose Color.
    // All tints below derive their alpha from it.
    val tintColor = Color(theme.toColor().toColorInt(context))
    // The nine colours are passed by position, so their roles follow the parameter order of
    // FollowButtonColors. They are shades of the tint at alpha 0.5, 0.1, 1 and 0.8, plus
    // transparent and unspecified slots.
    val followColors = FollowButtonColors(
        tintColor.copy(alpha = 0.5f),
        tintColor.copy(alpha = 0.1f),
        tintColor,
        tintColor,
        tintColor.copy(alpha = 0.8f),
        Color.Transparent,
        tintColor.copy(alpha = 0.1f),
        Color.Unspecified,
        Color.Unspecified,
    )
    // This is recomputed only when category changes. The follow chip is hidden for default, mood
    // and favourites categories.
    val allowFollow = remember(category) { !category.isDefault() && !category.isMood() && !category.isFavorites() }

    TopAppBar(
        title = {
            Text(
                text = category.name ?: "",
                color = tintColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.typography.title
            )
        },
        navigationIcon = {
            IconButton(
                onClick = onBack
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                    tint = tintColor
                )
            }
        },
        actions = {
            if (allowFollow) {
                Box(modifier = Modifier.padding(horizontal = 16.dp)) {
                    // The clip comes before clickable, so the touch ripple is bounded by the chip
                    // shape.
                    FollowButton(
                        isSelected,
                        Modifier.clip(AppTheme.shapes.chip)
                            .clickable { onFollow(category) },
                        followColors
                    )
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
    )
}

@Composable
fun Search(
    modifier: Modifier = Modifier,
    value: String,
    onSearch: (String) -> Unit = {},
    onTextChange: (String) -> Unit = {}
) {
    // The leading search icon and the trailing clear icon both call onTextChange(""), so tapping
    // either one empties the query. The keyboard's search action passes the current value to
    // onSearch.
    SearchField(
        value,
        onTextChange,
        modifier.height(38.dp),
        {
            Icon(
                painter = painterResource(R.drawable.ic_search),
                contentDescription = "search",
                modifier = Modifier.height(22.dp)
                    .clip(CircleShape)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(),
                        onClick = { onTextChange("") }
                    ),
                tint = AppTheme.colorScheme.fieldColors().icon
            )
        },
        stringResource(R.string.search_hint),
        KeyboardActions(
            onSearch = { onSearch(value) }
        ),
        KeyboardOptions(imeAction = ImeAction.Search),
        {
            // The clear icon appears only when there is text, so an empty field shows just the
            // search icon and hint.
            if (value.isNotEmpty()) {
                Icon(
                    painter = painterResource(R.drawable.ic_clear),
                    contentDescription = "clear",
                    modifier = Modifier.height(22.dp)
                        .clip(CircleShape)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(),
                            onClick = { onTextChange("") }
                        ),
                    tint = AppTheme.colorScheme.textPrimary
                )
            }
        },
        singleLine = true
    )
}

/**
 * Search field placed in the title slot of a top bar, with a back button and caller actions.
 * Unlike Search, it always shows the clear icon and uses default click indication.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchTopAppBar(
    value: String,
    onBack: () -> Unit,
    onSearch: (String) -> Unit = {},
    onQueryChanged: (String) -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {}
) {
    val focusRequester = remember { FocusRequester() }

    TopAppBar(
        title = {
            SearchField(
                value,
                onQueryChanged,
                Modifier.focusRequester(focusRequester),
                {
                    Icon(
                        painter = painterResource(R.drawable.ic_search),
                        contentDescription = "search",
                        modifier = Modifier.height(22.dp)
                            .clip(CircleShape)
                            .clickable { onQueryChanged("") },
                        tint = AppTheme.colorScheme.fieldColors().icon
                    )
                },
                stringResource(R.string.search_hint),
                KeyboardActions(
                    onSearch = { onSearch(value) }
                ),
                KeyboardOptions(imeAction = ImeAction.Search),
                {
                    Icon(
                        painter = painterResource(R.drawable.ic_clear),
                        contentDescription = "clear",
                        modifier = Modifier.height(22.dp)
                            .clip(CircleShape)
                            .clickable { onQueryChanged("") },
                        tint = AppTheme.colorScheme.textPrimary
                    )
                },
                singleLine = true
            )
        },
        navigationIcon = {
            BackNavigationIcon(onBack)
        },
        actions = actions,
        colors = TopAppBarDefaults.topAppBarColors(containerColor = AppTheme.colorScheme.background)
    )

    // SideEffect runs after the composition is applied, when the focusRequester modifier is
    // already attached to the field. Calling requestFocus in the composable body would run before
    // that. Focus is requested again after every recomposition, for example after each typed
    // character changes value.
    SideEffect {
        focusRequester.requestFocus()
    }
}

/**
 * The returned lambda launches block in a scope tied to this composition, so running coroutines
 * are cancelled when it leaves. Each call starts a new coroutine with no de-duplication. A new
 * lambda instance is returned on every recomposition.
 */
@Composable
fun runAsync(block: suspend () -> Unit): () -> Unit {
    val coroutineScope = rememberCoroutineScope()
    return { coroutineScope.launch { block() } }
}
