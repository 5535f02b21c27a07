/*
 * Compose UI for library quote lists: a plain list, a selectable list with animated checkboxes, a
 * selection action bar, a header with follow button, title, subtitle and shortcut or feed actions,
 * an inline title editor and a dropdown menu. Quote rows are de-duplicated by quote id and then
 * placed in a LazyColumn keyed by that id. The selectable list wraps each row in SelectableRow,
 * which adds a checkbox and a click-catching overlay while selecting. Several surfaces branch on
 * isToonStyle(AppTheme.styles), switching to palette-coloured RaisedPillButton or toonSurface
 * variants instead of clipped, filled and bordered colour-scheme surfaces. Selection, text and
 * menu expansion all come from callers through parameters and callbacks; only interaction sources
 * and a default focus requester are remembered here.
 */
package app.ui.tables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.velmerel.managers.toQuote
import com.velmerel.model.UserQuote
import em.QuoteItem
import app.view.components.QuoteAction
import resources.R
import ui.theme.AppTheme
import ui.theme.ColorSchemeKind
import app.theme.chipColors
import ui.theme.isToonStyle

/**
 * Padding applied on every side inside the header card.
 */
private val headerPadding = 12.dp
/**
 * Used only as the third toonSurface argument in ContentListHeader.
 */
private val chipCornerRadius = 4.dp
/**
 * Used as the shadow depth of the toon shortcut card.
 */
private val shortcutCardSpacing = 5.dp
/**
 * Used as the icon size of the toon shortcut card.
 */
private val menuItemHeight = 52.dp
/**
 * With followButtonPadding this gives the toon follow button its height: 36 + 4 = 40dp.
 */
private val followButtonSize = 36.dp
/**
 * Added to the toon follow button's height and also passed as its shadow.
 */
private val followButtonPadding = 4.dp
/**
 * Third toonSurface argument of the toon selection action bar.
 */
private val selectionBorderWidth = 4.dp

/**
 * Shows quotes as a plain spaced column with no header or selection. Duplicate quote ids are
 * dropped first, keeping the first occurrence, because each item is keyed by quote.id and
 * LazyColumn rejects repeated keys. For example, ids [a, b, a] render as [a, b].
 */
@Composable
fun QuotesListContent(
    quotes: List<QuoteItem>,
    section: LibraryTab,
    modifier: Modifier = Modifier,
    onQuoteAction: (QuoteAction) -> Unit,
) {
    val uniqueQuotes = quotes.distinctBy { it.quote.id }

    LazyColumn(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        items(uniqueQuotes, key = { item -> item.quote.id }) { item ->
            QuoteListItem(
                item = item,
                section = section,
                onQuoteAction = onQuoteAction,
            )
        }
    }
}

/**
 * Same list, but with a header item first, an empty-state slot and every row wrapped in
 * SelectableRow. Selection is looked up by quote.id in selectedIds, so callers must fill the set
 * with quote ids, not QuoteItem objects. onToggle receives the whole item, and the caller decides
 * how to update the set.
 */
@Composable
fun SelectableQuotesListContent(
    quotes: List<QuoteItem>,
    section: LibraryTab,
    selecting: Boolean,
    selectedIds: Set<Any>,
    onToggle: (QuoteItem) -> Unit,
    onQuoteAction: (QuoteAction) -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    header: @Composable () -> Unit,
    footer: @Composable () -> Unit = {},
) {
    // Duplicates are dropped with the same quote id used for the item key and the selectedIds check.
    // All three must agree, or keys collide or rows show the wrong selection state. The first
    // occurrence of each id is kept.
    val uniqueQuotes = quotes.distinctBy { it.quote.id }

    LazyColumn(
        modifier = modifier,
        contentPadding = contentPadding,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The fixed string key keeps the header's item state across list changes. It shares the
        // key space with quote ids, so no quote id may equal it.
        item(key = "content_list_header") {
            header()
        }

        // Shown only when there is nothing to list.
        if (uniqueQuotes.isEmpty()) {
            item(key = "content_list_empty") {
                footer()
            }
        }

        // The accessibility label is rebuilt from selectionLabel each time a row recomposes.
        items(uniqueQuotes, key = { item -> item.quote.id }) { item ->
            SelectableRow(
                selecting = selecting,
                selected = item.quote.id in selectedIds,
                onToggle = { onToggle(item) },
                contentDescription = selectionLabel(item.quote),
            ) {
                QuoteListItem(
                    item = item,
                    section = section,
                    onQuoteAction = onQuoteAction,
                )
            }
        }
    }
}

/** Joins the quote's word and text for accessibility, falling back to the raw quote. */
private fun selectionLabel(quote: UserQuote): String {
    // toQuote(1) gives the display form, and blank parts are dropped so no stray separator
    // appears. For word "ember" and text "A glowing coal" the label is "ember. A glowing coal";
    // with a blank word it is just "A glowing coal".
    val displayQuote = quote.toQuote(1)
    val label = listOf(displayQuote.word, displayQuote.text)
        .filter { !it.isBlank() }
        .joinToString(". ")
    // When both parts are blank the joined string is empty, which is when the raw quote string is
    // returned.
    if (label.isBlank()) {
        return quote.quote
    }
    return label
}

/**
 * Lays out a row with an animated checkbox before the content. While selecting, a transparent
 * toggleable box covers the whole row, so taps toggle selection instead of reaching the content's
 * own click handlers. The overlay is the Box's later child, so it sits above the Row.
 * matchParentSize sizes it to the Row without changing the Box's measurement.
 */
@Composable
fun SelectableRow(
    selecting: Boolean,
    selected: Boolean,
    onToggle: () -> Unit,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    content: @Composable () -> Unit,
) {
    // Null and blank descriptions both become null, so an empty contentDescription is never set.
    val label = if (contentDescription != null && !contentDescription.isBlank()) {
        contentDescription
    } else {
        null
    }

    Box(modifier = modifier.fillMaxWidth()) {
        Row(
            modifier = if (selecting && label != null) {
                Modifier.clearAndSetSemantics { }
            } else {
                Modifier
            },
            horizontalArrangement = Arrangement.spacedBy((if (selecting) 12 else 0).dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The checkbox expands horizontally, pushing the content right, and shrinks away when
            // selection ends.
            AnimatedVisibility(
                visible = selecting,
                enter = fadeIn() + expandHorizontally(),
                exit = fadeOut() + shrinkHorizontally(),
            ) {
                SelectionCheckbox(selected = selected)
            }
            // weight(1f) gives the content all the width left after the checkbox and gap.
            Box(modifier = Modifier.weight(1f)) {
                content()
            }
        }

        // Overlay that takes the row's clicks while selecting.
        if (selecting) {
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .toggleable(
                        value = selected,
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        role = Role.Checkbox,
                        onValueChange = { onToggle() },
                    )
                    .semantics {
                        if (label != null) {
                            this.contentDescription = label
                        }
                    },
            )
        }
    }
}

/**
 * Draws a 32dp circular checkbox: a filled primary disc with a check icon when selected, otherwise
 * an outlined ring.
 */
@Composable
fun SelectionCheckbox(
    selected: Boolean,
    modifier: Modifier = Modifier,
) {
    val checkedColor = AppTheme.colorScheme.primary
    val uncheckedColor = AppTheme.colorScheme.outline

    Box(
        modifier = modifier.size(32.dp),
        contentAlignment = Alignment.Center,
    ) {
        Canvas(modifier = Modifier.matchParentSize()) {
            if (selected) {
                drawCircle(color = checkedColor)
            } else {
                // A stroke is centred on the circle's path, so the radius shrinks by half the
                // stroke to keep the ring inside the box. For 32dp and 1.5dp, the radius is (32 −
                // 1.5) / 2 = 15.25dp, and the outer edge lands exactly at 16dp.
                val strokeWidth = 1.5.dp.toPx()
                drawCircle(
                    color = uncheckedColor,
                    radius = (size.width - strokeWidth) / 2f,
                    style = Stroke(width = strokeWidth),
                )
            }
        }

        // The check icon is a later child of the Box, so it paints over the filled disc.
        if (selected) {
            Icon(
                painter = painterResource(R.drawable.ic_check),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = AppTheme.colorScheme.onPrimary,
            )
        }
    }
}

/**
 * Horizontal bar of selection actions, each reporting its ContentListKind through onAction. Items
 * use weight(1f, fill = false), so they share space when the bar is crowded but otherwise keep
 * their natural width.
 */
@Composable
fun SelectionActionBar(
    items: List<SelectionActionItem>,
    onAction: (ContentListKind) -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = AppTheme.shapes.selectionBar
    // The toon style uses a palette surface with its own border width instead of the flat surface
    // colour and 1dp border. In both branches, clip confines what is drawn inside the bar to the
    // shape.
    val barModifier = if (isToonStyle(AppTheme.styles)) {
        Modifier
            .toonSurface(AppTheme.colorScheme.palette(ColorSchemeKind.Paper), shape, selectionBorderWidth)
            .clip(shape)
    } else {
        Modifier
            .clip(shape)
            .background(AppTheme.colorScheme.surface)
            .border(1.dp, AppTheme.colorScheme.cardBorder, shape)
    }

    Row(
        modifier = modifier
            .then(barModifier)
            .padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        items.forEachIndexed { index, item ->
            if (index > 0) {
                Box(
                    modifier = Modifier
                        .width(1.dp)
                        .height(20.dp)
                        .background(AppTheme.colorScheme.divider),
                )
            }

            // Destructive items tint both their icon and title with the destructive colour.
            val itemColor = if (item.isDestructive) {
                AppTheme.colorScheme.destructive
            } else {
                AppTheme.colorScheme.onSurface
            }

            Row(
                modifier = Modifier
                    .weight(1f, fill = false)
                    .height(44.dp)
                    .themedClickable(onClick = { onAction(item.action) })
                    .padding(horizontal = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // contentDescription is null because the title text next to the icon already names
                // the action.
                Icon(
                    painter = painterResource(item.icon),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = itemColor,
                )

                Text(
                    text = item.title,
                    color = itemColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.typography.button,
                )
            }
        }
    }
}

/**
 * Header card that stacks an optional follow button, the caller's title slot, a subtitle and an
 * actions area chosen by the ContentListActions variant. Follow clicks go to onFollowClick.
 * Shortcut cards and the feed button both report through onShortcutClick, and the feed button
 * always sends ContentListKind.ReadInFeed.
 */
@Composable
fun ContentListHeader(
    subtitle: String,
    follow: ContentListFollow?,
    actions: ContentListActions,
    onFollowClick: () -> Unit,
    onShortcutClick: (ContentListKind) -> Unit,
    modifier: Modifier = Modifier,
    title: @Composable () -> Unit,
) {
    val isDark = isToonStyle(AppTheme.styles)
    // The expanded shape is used only when isDark is true and shortcuts are shown; every other
    // case uses the normal header shape.
    val shape = if (isDark && actions is ContentListActions.Shortcuts) {
        AppTheme.shapes.headerExpanded
    } else {
        AppTheme.shapes.header
    }
    val backgroundModifier = if (isDark) {
        Modifier.toonSurface(AppTheme.colorScheme.palette(ColorSchemeKind.Muted), shape, chipCornerRadius)
    } else {
        Modifier
            .clip(shape)
            .background(AppTheme.colorScheme.headerBackground)
            .border(1.dp, AppTheme.colorScheme.headerBorder, shape)
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .then(backgroundModifier)
            .padding(headerPadding),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // With no follow data, the button and its 4dp bottom padding are left out entirely.
        if (follow != null) {
            ContentListFollowButton(
                follow = follow,
                onClick = onFollowClick,
                modifier = Modifier.padding(bottom = 4.dp),
            )
        }

        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            title()
        }

        Text(
            text = subtitle,
            color = AppTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body,
        )

        // The area animates in and out as actions switches between None and a visible variant. The
        // when below renders nothing for None.
        AnimatedVisibility(visible = actions !is ContentListActions.None) {
            when (actions) {
                is ContentListActions.Shortcuts -> {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 4.dp, bottom = 4.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Each card takes weight(1f), so the cards split the row equally. Three
                        // shortcuts each get (width − 16dp) / 3, since there are two 8dp gaps.
                        for (shortcut in actions.shortcuts) {
                            ContentListShortcutCard(
                                shortcut.title,
                                shortcut.image,
                                { onShortcutClick(shortcut.kind) },
                                Modifier.weight(1f),
                                shortcut.toonIcon,
                            )
                        }
                    }
                }

                is ContentListActions.FeedButton -> {
                    // The feed button fills the header width and sits 8dp below the subtitle.
                    RaisedPillButton(
                        text = actions.label,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp),
                        onClick = { onShortcutClick(ContentListKind.ReadInFeed) },
                    ) {
                        Text(text = actions.label, modifier = Modifier.padding(vertical = 12.dp))
                    }
                }

                ContentListActions.None -> Unit
            }
        }
    }
}

/**
 * Centred title text for the header's title slot, cut with an ellipsis after three lines.
 */
@Composable
fun ContentListTitle(
    text: String,
    modifier: Modifier = Modifier,
) {
    Text(
        text = text,
        modifier = modifier,
        color = AppTheme.colorScheme.onSurface,
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 3,
        style = AppTheme.typography.title,
    )
}

/**
 * Follow chip. In the toon style it delegates to ToonContentListFollowButton and returns early, so
 * the chip code below runs only for the other style.
 */
@Composable
private fun ContentListFollowButton(
    follow: ContentListFollow,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    if (isToonStyle(AppTheme.styles)) {
        ToonContentListFollowButton(
            follow = follow,
            onClick = onClick,
            modifier = modifier,
        )
        return
    }

    val shape = AppTheme.shapes.chip
    val chipColors = AppTheme.colorScheme.chipColors()
    // Both colours are read with by from chipColors states called with false, so a change in
    // either state recomposes this chip.
    val borderColor by chipColors.borderColorState(false)
    val containerColor by chipColors.backgroundColorState(false)
    val borderWidth = AppTheme.dimensions.borderWidth

    Row(
        modifier = modifier
            .height(32.dp)
            .clip(shape)
            .background(containerColor)
            .then(
                if (borderWidth > 0.dp) {
                    Modifier.border(borderWidth, borderColor, shape)
                } else {
                    Modifier
                },
            )
            .themedClickable(onClick)
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The followed icon appears only when isLocked is true; otherwise the chip shows just the
        // title.
        if (follow.isLocked) {
            Icon(
                painter = painterResource(R.drawable.ic_followed),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = AppTheme.colorScheme.onSurface,
            )
        }

        Text(
            text = follow.title,
            color = AppTheme.colorScheme.onSurface,
            style = AppTheme.typography.button,
        )
    }
}

/**
 * Mint-palette pill variant of the follow button. Its icon and text both take palette.content to
 * match the pill's colours.
 */
@Composable
private fun ToonContentListFollowButton(
    follow: ContentListFollow,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = AppTheme.colorScheme.palette(ColorSchemeKind.Mint)

    RaisedPillButton(
        onClick = onClick,
        modifier = modifier.height(followButtonSize + followButtonPadding),
        colors = palette,
        pillShape = AppTheme.shapes.pill,
        shadow = followButtonPadding,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 18.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (follow.isLocked) {
                Icon(
                    painter = painterResource(R.drawable.ic_followed),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = palette.content,
                )
            }

            Text(
                text = follow.title,
                color = palette.content,
                style = AppTheme.typography.button,
            )
        }
    }
}

/**
 * Shortcut tile with a title and a drawable icon. In the toon style it delegates to
 * ToonContentListShortcutCard, which is the only path that uses iconUrl.
 */
@Composable
fun ContentListShortcutCard(
    title: String,
    icon: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    iconUrl: String? = null,
) {
    if (isToonStyle(AppTheme.styles)) {
        ToonContentListShortcutCard(
            title = title,
            icon = icon,
            iconUrl = iconUrl,
            onClick = onClick,
            modifier = modifier,
        )
        return
    }

    val shape = AppTheme.shapes.card

    // The 110dp outer box holds an 82dp card at the bottom and an 80dp image at the top. The image
    // therefore rises 28dp above the card and covers its upper 52dp. The title sits 14dp above the
    // card's bottom edge.
    Box(
        modifier = modifier.height(110.dp),
        contentAlignment = Alignment.BottomCenter,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(82.dp)
                .clip(shape)
                .background(AppTheme.colorScheme.surface)
                .border(1.dp, AppTheme.colorScheme.cardBorder, shape)
                .themedClickable(onClick),
            contentAlignment = Alignment.BottomCenter,
        ) {
            Text(
                text = title,
                modifier = Modifier
                    .padding(horizontal = 12.dp)
                    .padding(bottom = 14.dp),
                color = AppTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.typography.caption,
            )
        }

        // The illustration overlaps the top of the card.
        Image(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .size(80.dp),
        )
    }
}

/**
 * Paper-palette RaisedPillButton with the title also passed as text2. Inside it, a 52dp icon sits
 * over a one-line centred caption.
 */
@Composable
private fun ToonContentListShortcutCard(
    title: String,
    icon: Int,
    iconUrl: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = AppTheme.colorScheme.palette(ColorSchemeKind.Paper)

    RaisedPillButton(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        colors = palette,
        pillShape = AppTheme.shapes.toonCard,
        shadow = shortcutCardSpacing,
        text2 = title,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // With a URL, ToonAwareImage receives both the URL and the drawable resource;
            // otherwise the drawable is painted directly at the same 52dp size.
            if (iconUrl != null) {
                ToonAwareImage(iconUrl, icon, Modifier.size(menuItemHeight))
            } else {
                Image(
                    painter = painterResource(icon),
                    contentDescription = null,
                    modifier = Modifier.size(menuItemHeight),
                )
            }

            Text(
                text = title,
                color = palette.content,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.typography.caption,
            )
        }
    }
}

/**
 * Single-line, centred editor styled like the title, used for renaming in place. The state is
 * hoisted: value comes from the caller, each edit goes back through onValueChange, and the
 * keyboard's Done action calls onDone. The default FocusRequester is remembered here, so a caller
 * that wants to move focus into the field must pass its own and call requestFocus only after the
 * field is composed.
 */
@Composable
fun ContentListInlineTitleField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester = remember { FocusRequester() },
) {
    val textStyle = AppTheme.typography.title

    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .focusRequester(focusRequester),
        textStyle = textStyle.copy(
            color = AppTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
        ),
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Sentences,
            imeAction = ImeAction.Done,
        ),
        keyboardActions = KeyboardActions(onDone = { onDone() }),
        singleLine = true,
        cursorBrush = SolidColor(AppTheme.colorScheme.onSurface),
        decorationBox = { innerTextField ->
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                // The placeholder shows only while the value is empty and shares the Box with
                // innerTextField, so it vanishes at the first typed character.
                if (value.isEmpty()) {
                    Text(
                        text = placeholder,
                        color = AppTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                        style = textStyle,
                    )
                }
                innerTextField()
            }
        },
    )
}

/**
 * Dropdown of ContentListMenuItem rows; whether it is open is set by the caller through expanded.
 * Header items become plain labels, and the rest become clickable entries with an optional leading
 * icon and a trailing check when isChecked is true.
 */
@Composable
fun ContentListMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    items: List<ContentListMenuItem>,
) {
    val containerColor = if (isToonStyle(AppTheme.styles)) {
        AppTheme.colorScheme.palette(ColorSchemeKind.Paper).container
    } else {
        AppTheme.colorScheme.surface
    }

    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest,
        modifier = Modifier.background(containerColor),
    ) {
        for (item in items) {
            // Headers get no click handler and skip the colour and icon logic below.
            if (item.isHeader) {
                Text(
                    text = item.title,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    color = AppTheme.colorScheme.onSurfaceVariant,
                    style = AppTheme.typography.label,
                )
                continue
            }

            val itemColor = if (item.isDestructive) {
                AppTheme.colorScheme.destructive
            } else {
                AppTheme.colorScheme.onSurface
            }

            // When icon is null, leadingIcon stays null and no leading slot is shown. Otherwise
            // the value is converted with toInt() to the drawable passed to painterResource.
            val leadingIcon: (@Composable () -> Unit)? = item.icon?.let { icon ->
                {
                    Icon(
                        painter = painterResource(icon.toInt()),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = itemColor,
                    )
                }
            }

            val trailingIcon: (@Composable () -> Unit)? = if (item.isChecked) {
                {
                    Icon(
                        painter = painterResource(R.drawable.ic_check),
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = itemColor,
                    )
                }
            } else {
                null
            }

            // A click first asks the caller to close the menu and then runs the item's own action,
            // in that order.
            DropdownMenuItem(
                text = {
                    Text(
                        text = item.title,
                        color = itemColor,
                        style = AppTheme.typography.body,
                    )
                },
                onClick = {
                    onDismissRequest()
                    item.onClick()
                },
                leadingIcon = leadingIcon,
                trailingIcon = trailingIcon,
            )
        }
    }
}
