package app.ui.tables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.menu.AppType
import app.theme.AppTheme
import app.view.components.shapeForIndex
import app.view.components.showTableRow
import com.velmerel.managers.Analytics
import items.ItemScope
import quiz.QuizSummary

/** A tappable card of the profile: a title over a line of detail, with a chevron at its end. */
@Composable
fun ProfileEntryCard(
    title: String,
    subtitle: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    showTableRow(
        modifier = modifier.clickable(onClick = onClick),
        selectable = true,
        shape = AppTheme.shapes.singleTableRowShape
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(text = title, color = AppTheme.colors.textPrimary, style = AppTheme.typography.body)
                Text(text = subtitle, color = AppTheme.colors.textSecondary, style = AppTheme.typography.bodySmall)
            }
            chevron()
        }
    }
}

/**
 * The profile's "customize" table: its header, the content given (a card shown above the rows),
 * then one row per item. A row shows the badge that labels holds for its destination; a tap
 * reports the item's analytics event and opens its destination.
 */
@Composable
fun customizeAppTableViewMenu(
    title: String,
    items: List<ItemScope>,
    onItemClick: (AppType) -> Unit,
    labels: Map<AppType, String> = emptyMap(),
    content: @Composable () -> Unit = {}
) {
    Column {
        profileMenuSectionHeader(title)
        content()
        itemRows(items, labels, onItemClick)
    }
}

/**
 * The profile's "my content" table. With a test result given, a row of its score follows the
 * items: a tap on it opens the test ([onClick]), its "more" link the offer ([onMore]).
 */
@Composable
fun MyContentTableViewMenu(
    title: String,
    items: List<ItemScope>,
    onItemClick: (AppType) -> Unit,
    testResult: QuizSummary?,
    onClick: () -> Unit,
    onMore: () -> Unit
) {
    Column {
        profileMenuSectionHeader(title)
        itemRows(items, emptyMap(), onItemClick)
        if (testResult != null) {
            showTableRow(
                title = stringResource(R.string.test_result_title),
                modifier = Modifier.padding(top = 8.dp).padding(horizontal = 16.dp, vertical = 12.dp),
                actionTitle = "${testResult.success}/${testResult.total}",
                cardShape = AppTheme.shapes.singleTableRowShape,
                rightContent = {
                    Text(
                        text = stringResource(R.string.str_more),
                        modifier = Modifier.clickable(onClick = onMore),
                        color = AppTheme.colors.link,
                        style = AppTheme.typography.body
                    )
                },
                onClick = onClick
            )
        }
    }
}

@Composable
private fun itemRows(items: List<ItemScope>, labels: Map<AppType, String>, onItemClick: (AppType) -> Unit) {
    Column {
        items.forEachIndexed { index, item ->
            showTableRow(
                title = item.title,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                actionTitle = labels[item.appType],
                cardShape = shapeForIndex(items.lastIndex, index),
                leftContent = {
                    Image(painter = painterResource(item.image), contentDescription = null, modifier = Modifier.size(24.dp))
                },
                rightContent = if (item.hasRightArrow) ({ chevron() }) else null,
                onClick = {
                    Analytics.logEvent(item.canvasCategory, item.analyticsParams)
                    onItemClick(item.appType)
                }
            )
        }
    }
}

@Composable
private fun chevron() {
    Icon(
        painter = painterResource(R.drawable.ic_chevron_right),
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = AppTheme.colors.iconSecondary
    )
}

/** The premium offer of the toon style: a gold card with its title and a line under it. */
@Composable
fun goldPremiumBanner(title: String, subtitle: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Brush.linearGradient(listOf(AppTheme.colors.premiumChipGradientStart, AppTheme.colors.premiumChipGradientEnd)))
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Image(painter = painterResource(R.drawable.premium_crown), contentDescription = null, modifier = Modifier.size(40.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, color = AppTheme.colors.onPremiumBadge, style = AppTheme.typography.title)
            Text(text = subtitle, color = AppTheme.colors.onPremiumBadge, style = AppTheme.typography.body)
        }
    }
}

/** A card that asks for something: its text taps through ([onClick]), its cross dismisses it. */
@Composable
fun premiumBannerCard(
    title: String,
    onClick: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(AppTheme.colors.warningBackground)
            .clickable(onClick = onClick)
            .padding(start = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = title, modifier = Modifier.weight(1f), color = AppTheme.colors.warningText, style = AppTheme.typography.body)
        IconButton(onClick = onDismiss) {
            Icon(painter = painterResource(R.drawable.ic_close), contentDescription = null, tint = AppTheme.colors.warningText)
        }
    }
}
