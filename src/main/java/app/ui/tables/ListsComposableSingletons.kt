/*
 * Preview-only compositions that render the list components with fixed sample data on the theme
 * background, so each state can be checked without running the app. Each function is private and
 * takes no parameters. The preview tooling finds them through @Preview. Every callback is an empty
 * lambda, so taps do nothing. Each root layout applies the background before the 16 dp padding, so
 * the padded margin is filled with the theme colour too.
 */
package app.ui.tables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import app.res.DrawableResources
import ui.theme.AppTheme

/**
 * Preview compositions for the list components.
 */
object ListsComposableSingletons {

    /** [contentListFollowButton] in its unselected and selected states. */
    @Preview
    @Composable
    private fun FollowButtons() {
        // The two buttons sit side by side 12 dp apart for direct comparison.
        Row(
            modifier = Modifier
                .background(AppTheme.colorScheme.background)
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            contentListFollowButton(
                follow = ContentListFollow(label = "Follow", selected = false),
                onToggle = {},
            )
            // This call repeats the label of the one above and flips only selected, so the two
            // renders differ in selection state alone.
            contentListFollowButton(
                follow = ContentListFollow(label = "Follow", selected = true),
                onToggle = {},
            )
        }
    }

    /**
     * [contentListHeader] with a follow action and a title, and with a
     * shortcut selection and an inline title field.
     */
    @Preview
    @Composable
    private fun TwelveQuotesSection() {
        // Stacks the normal header and the selection-mode header 16 dp apart.
        Column(
            modifier = Modifier
                .background(AppTheme.colorScheme.background)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Normal mode shows a follow chip and a single Action subtitle; the trailing lambda
            // fills the title slot.
            contentListHeader(
                count = "12 quotes",
                follow = ContentListFollow(label = "Follow", selected = true),
                subtitle = HeaderSubtitle.Action("Read in feed"),
                onFollow = {},
                onSubtitle = {},
            ) {
                // Static text goes in the title slot here; the second header puts an editable
                // field there instead.
                contentListTitle("Favorites")
            }

            // Selection mode.
            contentListHeader(
                count = "3/12 words selected",
                follow = null,
                subtitle = HeaderSubtitle.Selection(
                    listOf(
                        ContentListShortcut(
                            kind = ContentListKind.Practice,
                            label = "Practice",
                            drawableRes = DrawableResources.practiceIcon,
                        ),
                        ContentListShortcut(
                            kind = ContentListKind.ReadInFeed,
                            label = "Read in feed",
                            drawableRes = DrawableResources.readInFeedIcon,
                        ),
                    )
                ),
                onFollow = {},
                onSubtitle = {},
            ) {
                // The title slot holds an editable field with an empty value, while follow = null
                // leaves the header without a follow chip. The count string "3/12 words selected"
                // is plain text passed through as is.
                contentListInlineTitleField(
                    value = "",
                    onValueChange = {},
                    placeholder = "Collection name",
                    onDone = {},
                )
            }
        }
    }

    /** [quoteActionsLeadingIcon] buttons for practising and reading in the feed. */
    @Preview
    @Composable
    private fun PracticeReadSection() {
        // weight(1f) on both children is a RowScope modifier, which is why they sit in a Row.
        // Equal weights give each button half of the width left after the 8 dp gap.
        Row(
            modifier = Modifier
                .background(AppTheme.colorScheme.background)
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            quoteActionsLeadingIcon(
                label = "Practice",
                drawableRes = DrawableResources.practiceIcon,
                drawableDescription = "il-collection-practice",
                onClick = {},
                modifier = Modifier.weight(1f),
            )
            // The drawableDescription strings are passed through unchanged alongside the icons.
            quoteActionsLeadingIcon(
                label = "Read in feed",
                drawableRes = DrawableResources.readInFeedIcon,
                drawableDescription = "il-collection-read-feed",
                onClick = {},
                modifier = Modifier.weight(1f),
            )
        }
    }

    /**
     * [selectionActionBar] with move / add / remove items, and [selectableRow]
     * wrapping a [quoteTable] in both states.
     */
    @Preview
    @Composable
    private fun MoveAddRemoveSection() {
        // Stacks the action bar above the two selectable rows, 16 dp apart.
        Column(
            modifier = Modifier
                .background(AppTheme.colorScheme.background)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            selectionActionBar(
                items = listOf(
                    SelectionMenuItem("move", "Move to\u2026", DrawableResources.moveIcon),
                    SelectionMenuItem("add", "Add to\u2026", DrawableResources.addIcon),
                    SelectionMenuItem("remove", "Remove", DrawableResources.removeIcon),
                ),
                onMenuItemSelected = {},
            )

            // This call differs from the one below only in its second argument, true here and
            // false there, so the pair compares that flag. Both wrap the same quoteTable content.
            selectableRow(true, true, {}) {
                quoteTable(LibraryTab.Favorites, deck.items.first())
            }

            selectableRow(true, false, {}) {
                // first() needs deck.items to hold at least one element.
                quoteTable(LibraryTab.Favorites, deck.items.first())
            }
        }
    }
}
