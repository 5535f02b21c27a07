/*
 * Builds sample Compose pieces for table-style rows, check marks, icons and menu sections. Each
 * piece is a property whose getter returns a composable lambda. Leaf lambdas such as texts, icons
 * and check marks are passed into the content, icon or trailing slots of row builders like
 * tableSection, tableCheckCard, tableMenuRow and titleSwitchRow. The private preview properties
 * then hand the resulting ColumnScope lambdas to PreviewColumn. All data is hard-coded literals
 * and every click or toggle callback is an empty lambda. Theme colors and string resources are
 * read inside the lambdas, so they resolve from the current AppTheme at composition time.
 */
package app.view.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.content.ContextMenuAction as ItemType
import app.content.QuoteState
import app.content.ScreenSection
import app.resources.AppDrawables
import app.resources.ResourceIds
import app.theme.AppTheme
import app.theme.iconColors
import com.velmerel.model.Collection
import com.velmerel.model.UserQuote
import onboarding2.OnboardingCommon.PreviewColumn

/**
 * Every member is a getter-only property with no backing field, so each read builds a new lambda
 * and nothing is initialized when the object loads. That is also why a member can refer to one
 * declared further down, as helloThereText does with clickableIconButton and topicSection does
 * with topicSelection, without any initialization-order problem.
 */
object TablesComposables {
    /**
     * Composes nothing at all, and being private it can only be read from inside this object.
     */
    private val emptyPreview: @Composable () -> Unit
        get() = {  }

    /**
     * Public counterpart of the empty lambda above: calling it emits no UI, so it can fill a
     * required composable slot without adding anything to the layout.
     */
    val emptySpacer: @Composable () -> Unit
        get() = {  }

    // -------------------------------------------------------------------------
    // ✅ TABLE ROW (SINGLE LINE TEXT)
    // -------------------------------------------------------------------------
    private val tableRowText: @Composable () -> Unit
        get() = {
            Text(
                text = "Hello this is a table row",
                modifier = Modifier.padding(16.dp),
                textAlign = TextAlign.Center
            )
        }

    // -------------------------------------------------------------------------
    // ✅ TABLE ROW (SINGLE LINE TEXT) with PRIMARY TEXT_COLOR
    // -------------------------------------------------------------------------
    val tableRowColored: @Composable () -> Unit
        get() = {
            Text(
                text = "Hello this is a table row",
                modifier = Modifier.padding(16.dp),
                color = AppTheme.colorScheme.textPrimary,
                textAlign = TextAlign.Center
            )
        }

    /**
     * Declared with a ColumnScope receiver so it can only be called inside a column, where it
     * hands the colored single-line row to tableSection as content; textPrimary is therefore
     * resolved only when that row composes.
     */
    val tableRowSection: @Composable ColumnScope.() -> Unit
        get() = {
            tableSection(
                content = tableRowColored
            )
        }

    /**
     * A ColumnScope lambda cannot be invoked without a receiver, so the section is given to
     * PreviewColumn rather than called directly; the same pattern repeats for each private preview
     * below.
     */
    private val tableRowSectionPreview: @Composable () -> Unit
        get() = {
            PreviewColumn(tableRowSection)
        }

    // -------------------------------------------------------------------------
    // ✅ TABLE ROW (WITH CHECK Icon)
    // -------------------------------------------------------------------------

    val checkboxOff: @Composable () -> Unit
        get() = {
            topicCheck(
                checked = true,
                modifier = Modifier
            )
        }

    /**
     * Same topicCheck call as checkboxOff but with checked = false and an empty Modifier, so any
     * size comes from topicCheck itself rather than from this call.
     */
    val topicCheckUnselected: @Composable () -> Unit
        get() = {
            topicCheck(
                checked = false,
                modifier = Modifier
            )
        }

    /**
     * Uses the oldCheckCheck builder with a fixed 26.dp square; the frequency menu pairs this mark
     * with checked = true on its first card, so the card flag and the drawn mark agree.
     */
    val checkboxChecked: @Composable () -> Unit
        get() = {
            oldCheckCheck(
                checked = true,
                modifier = Modifier.size(26.dp)
            )
        }

    /**
     * Unchecked twin of checkboxChecked at the same 26.dp size; frequencyItem and tableRowPadding
     * make the identical call, so all three render the same mark.
     */
    val checkboxUnchecked: @Composable () -> Unit
        get() = {
            oldCheckCheck(
                checked = false,
                modifier = Modifier.size(26.dp),
            )
        }

    /**
     * Goes through checkCheck with explicit on and off colors taken from AppTheme.colorScheme
     * instead of the older builder; checked is fixed to true here, so showing the other state
     * means passing a different flag, not different colors.
     */
    val checkboxSmall: @Composable () -> Unit
        get() = {
            checkCheck(
                checked = true,
                colorOn = AppTheme.colorScheme.checkedColor,
                colorOff = AppTheme.colorScheme.uncheckedColor,
                modifier = Modifier.size(26.dp),
            )
        }

    // -------------------------------------------------------------------------
    // ✅ FREQUENCY MENU
    // -------------------------------------------------------------------------
    val frequencyItem: @Composable () -> Unit
        get() = {
            oldCheckCheck(
                checked = false,
                modifier = Modifier.size(26.dp)
            )
        }

    /**
     * Three cards appear in the order Hourly, Frequently, Never, and exactly one has checked =
     * true. Each card's icon matches its flag: checkboxChecked for the first, unchecked marks for
     * the other two. The Never card omits detail, so it gets whatever default tableCheckCard
     * declares. The detail strings are literals, for example 24 quotes a day for Hourly and 12 for
     * Frequently, not values computed from an interval.
     */
    val frequencyMenu: @Composable ColumnScope.() -> Unit
        get() = {
            tableCheckCard(
                title = "Hourly",
                onClick = {  },
                detail = "24 quotes a day",
                checked = true,
                icon = checkboxChecked
            )
            tableCheckCard(
                title = "Frequently",
                onClick = {  },
                detail = "12 quotes a day",
                checked = false,
                icon = checkboxUnchecked
            )
            tableCheckCard(
                title = "Never",
                onClick = {  },
                checked = false,
                icon = frequencyItem
            )
        }

    /**
     * Renders the three frequency cards through PreviewColumn; the click handlers are empty and
     * checked is a literal, so the selected card stays Hourly whatever is tapped.
     */
    private val frequencyMenuPreview: @Composable () -> Unit
        get() = {
            PreviewColumn(frequencyMenu)
        }

    // -------------------------------------------------------------------------
    // ✅ TABLE ROW (WITH ICON)
    // -------------------------------------------------------------------------
    val icon: @Composable () -> Unit
        get() = {
            Icon(
                painter = painterResource(AppDrawables.menuIcon),
                contentDescription = "Icon",
                modifier = Modifier.size(24.dp),
                tint = TablesDefaults.iconTableViewMenuColors().iconColor
            )
        }

    /**
     * Shares the 24.dp size and the menu tint from TablesDefaults.iconTableViewMenuColors() with
     * icon, differing only in drawing AppDrawables.tableIcon instead of menuIcon; the tint is
     * looked up on every composition because the call sits inside the lambda.
     */
    val homeIcon: @Composable () -> Unit
        get() = {
            Icon(
                painter = painterResource(AppDrawables.tableIcon),
                contentDescription = "Icon",
                modifier = Modifier.size(24.dp),
                tint = TablesDefaults.iconTableViewMenuColors().iconColor
            )
        }

    /**
     * Same drawable, size, tint and content description as homeIcon, so both produce an identical
     * icon.
     */
    private val iconTint: @Composable () -> Unit
        get() = {
            Icon(
                painter = painterResource(AppDrawables.tableIcon),
                contentDescription = "Icon",
                modifier = Modifier.size(24.dp),
                tint = TablesDefaults.iconTableViewMenuColors().iconColor
            )
        }

    // -------------------------------------------------------------------------
    // ✅ MENU ROW (SETTINGS)
    // -------------------------------------------------------------------------
    private val settingsLabel: @Composable () -> Unit
        get() = {
            tableViewMenuIcon(
                screenSection = ScreenSection(
                    type = ItemType.Settings,
                    iconRes = AppDrawables.settingsIcon,
                    title = stringResource(ResourceIds.settingsTitle),
                    description = "More - Settings",
                )
            )
        }

    // -------------------------------------------------------------------------
    // ✅ ICON ONLY
    // -------------------------------------------------------------------------
    val brandIcon: @Composable () -> Unit
        get() = {
            Icon(
                painter = painterResource(AppDrawables.settingsIcon),
                contentDescription = null,
                tint = AppTheme.colorScheme.iconColors().iconColor
            )
        }

    // -------------------------------------------------------------------------
    // ✅ SIMPLE TITLE + ICON ROW
    // -------------------------------------------------------------------------
    val generalSection: @Composable ColumnScope.() -> Unit
        get() = {
            tableMenuRow(
                title = "General",
                onClick = {  },
                icon = brandIcon
            )
        }

    /**
     * Shows the General row built by tableMenuRow with brandIcon, whose tint comes from
     * AppTheme.colorScheme.iconColors() rather than from TablesDefaults.
     */
    private val generalSectionPreview: @Composable () -> Unit
        get() = {
            PreviewColumn(generalSection)
        }

    /**
     * Passes TablePosition.Single as the row position along with a literal title; the trailing
     * slot gets clickableIconButton, which is declared later in the object and still resolves
     * because it is read through a getter.
     */
    val helloThereText: @Composable ColumnScope.() -> Unit
        get() = {
            tableTitleRow(
                title = "Hello there",
                position = TablePosition.Single,
                trailing = clickableIconButton
            )
        }

    /**
     * Preview of the title row; its trailing icon keeps a minimum width of 24.dp and has an empty
     * clickable handler, so taps reach the icon but trigger nothing.
     */
    private val helloTherePreview: @Composable () -> Unit
        get() = {
            PreviewColumn(helloThereText)
        }

    // -------------------------------------------------------------------------
    // ✅ CONTAINER WITH TEXT
    // -------------------------------------------------------------------------
    val helloWorldText: @Composable () -> Unit
        get() = {
            Text("Hello World")
        }

    /**
     * Passes 12.dp padding, which Modifier.padding applies to all four sides, to tableContainer
     * along with the plain Hello World text as content.
     */
    val dividerItem: @Composable ColumnScope.() -> Unit
        get() = {
            tableContainer(
                modifier = Modifier.padding(12.dp),
                content = helloWorldText
            )
        }

    /**
     * Preview of the container sample; the text sets no color, so Material3 Text falls back to its
     * style color or the surrounding LocalContentColor.
     */
    private val dividerPreview: @Composable () -> Unit
        get() = {
            PreviewColumn(dividerItem)
        }

    // -------------------------------------------------------------------------
    // ✅ COLUMN LIST WITH TITLE_DETAIL
    // -------------------------------------------------------------------------
    val soundTypeList: @Composable ColumnScope.() -> Unit
        get() = {
            titleDetailCell(
                title = "Sound",
                detail = "Positive",
                onClick = {  }
            )
            titleDetailCell(
                title = "Type of quotes",
                detail = "General",
                onClick = {  }
            )
        }

    /**
     * Shows two titleDetailCell rows in declaration order, Sound then Type of quotes, each with a
     * fixed detail literal and an empty onClick, so no tap ever changes the detail shown.
     */
    private val soundTypeListPreview: @Composable () -> Unit
        get() = {
            PreviewColumn(soundTypeList)
        }

    // -------------------------------------------------------------------------
    // ✅ TOPIC SECTION
    // -------------------------------------------------------------------------
    private val topicSection: @Composable () -> Unit
        get() = {
            PreviewColumn(topicSelection)
        }

    // -------------------------------------------------------------------------
    // ✅ AUTO BACKUP ROWS
    // -------------------------------------------------------------------------
    val autoBackupToggles: @Composable ColumnScope.() -> Unit
        get() = {
            titleSwitchRow(
                title = "Auto backup",
                checked = true,
                onChecked = {  }
            )
            titleSwitchRow(
                title = "Auto backup",
                checked = false,
                onChecked = {  }
            )
        }

    /**
     * The two toggles share one title and differ only in checked, which shows the on and off
     * switch side by side; onChecked is empty, so neither checked value ever changes.
     */
    private val autoBackupPreview: @Composable () -> Unit
        get() = {
            PreviewColumn(autoBackupToggles)
        }

    // -------------------------------------------------------------------------
    // ✅ RESTORE BUTTON ROW
    // -------------------------------------------------------------------------
    val restoreButton: @Composable ColumnScope.() -> Unit
        get() = {
            titleButtonRow(
                title = "Restore saved data",
                onClick = {  }
            )
        }

    /**
     * Preview of the single Restore saved data row from titleButtonRow, whose onClick does
     * nothing.
     */
    private val restoreRow: @Composable () -> Unit
        get() = {
            PreviewColumn(restoreButton)
        }

    // -------------------------------------------------------------------------
    // ✅ WIDGET HINT TEXT STYLE
    // -------------------------------------------------------------------------
    val widgetHint: @Composable () -> Unit
        get() = {
            Text(
                text = "Long press your Home Screen, tap Widgets, and select the app widget.",
                modifier = Modifier.padding(top = 4.dp, bottom = 8.dp),
                color = AppTheme.colorScheme.textPrimary,
                style = AppTheme.typography.bodySmall
            )
        }

    // -------------------------------------------------------------------------
    // ✅ UNCHECKED CHECK ICON
    // -------------------------------------------------------------------------
    val tableRowPadding: @Composable () -> Unit
        get() = {
            oldCheckCheck(
                checked = false,
                modifier = Modifier.size(26.dp)
            )
        }

    // -------------------------------------------------------------------------
    // ✅ CLICKABLE ICON BUTTON
    // -------------------------------------------------------------------------
    val clickableIconButton: @Composable () -> Unit
        get() = {
            Icon(
                painter = painterResource(AppDrawables.tableIcon),
                contentDescription = null,
                modifier = Modifier.defaultMinSize(minWidth = 24.dp).clickable {  },
                tint = AppTheme.colorScheme.textPrimary
            )
        }

    // -------------------------------------------------------------------------
    // ✅ TITLE + DESCRIPTION TEXT STYLE
    // -------------------------------------------------------------------------
    val titleText: @Composable ColumnScope.() -> Unit
        get() = {
            showTableInformation(
                title = "Title",
                description = widgetHint
            )
        }

    /**
     * Preview of showTableInformation with the Title literal and widgetHint in the description
     * slot, so the hint keeps its own top 4.dp and bottom 8.dp padding and its bodySmall style
     * wherever the description is placed.
     */
    private val titleTextPreview: @Composable () -> Unit
        get() = {
            PreviewColumn(titleText)
        }

    // -------------------------------------------------------------------------
    // ✅ QUOTE ACTION ROW
    // -------------------------------------------------------------------------
    val quoteCard: @Composable ColumnScope.() -> Unit
        get() = {
            quoteActionRowWrapper(
                state = QuoteState(
                    quote = UserQuote("Hello I'm a quote"),
                    favorited = false,
                    shareLoading = true
                ),
                onClickFirst = {  },
                onClickSecond = {  },
                onClickThird = {  }
            )
        }

    /**
     * Preview of quoteActionRowWrapper fed a QuoteState whose quote is not favorited and whose
     * shareLoading is true; the three click callbacks are all empty.
     */
    private val quoteIcon: @Composable () -> Unit
        get() = {
            PreviewColumn(quoteCard)
        }

    // -------------------------------------------------------------------------
    // ✅ COLLECTION ROW
    // -------------------------------------------------------------------------
    val collectionPreview: @Composable ColumnScope.() -> Unit
        get() = {
            collectionTable(
                collection = Collection(
                    id = "1234",
                    title = "Collection Sample",
                    quotes = listOf(UserQuote("Sample"))
                ),
                onClick = {  }
            )
        }

    /**
     * Preview of collectionTable fed a Collection literal with id 1234, the title Collection
     * Sample and exactly one UserQuote, plus an empty onClick.
     */
    private val collectionPreviewColumn: @Composable () -> Unit
        get() = {
            PreviewColumn(collectionPreview)
        }

    // -------------------------------------------------------------------------
    // ✅ CHECKBOX ROWS
    // -------------------------------------------------------------------------
    val topicSelection: @Composable ColumnScope.() -> Unit
        get() = {
            tableCheckRow(
                title = "Check Selected",
                onRowClick = {  },
                icon = checkboxSmall,
                detail = true
            )
            oldAppsTableCheck(
                title = "Check Selected",
                checked = true,
                icons = tableRowPadding,
                onClick = {  }
            )
            oldAppsTopicTableCheck(
                title = "Topic Selected",
                checked = true,
                onClickLabel = {  },
                checkedIcon = checkboxOff,
                empty = true
            )
            oldAppsTopicTableCheck(
                title = "Topic Unselected",
                checked = false,
                onClickLabel = {  },
                checkedIcon = topicCheckUnselected,
                empty = false
            )
        }
}
