/*
 * Builds the screen where the user picks one or more reasons for a chosen mood and then continues.
 * MoodReasonScreen wraps a top bar and a body in a Scaffold. The body loads the reason list once
 * and keeps the selection in a snapshot state list. ReasonGrid toggles items in that list, which
 * drives both the chip highlight and the fade of the continue button. Navigation taps and the
 * system back press log an analytics event through small extension functions on the callback
 * before invoking it.
 */
package moodtracker

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ReasonRepository
import com.velmerel.model.MoodItem
import app.ui.tables.PrimaryButton
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.CloseNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import components.verticalTextImageChip
import app.res.StringIds
import ui.theme.AppTheme

@Composable
fun MoodReasonScreen(
    mood: MoodItem,
    useCloseIcon: Boolean,
    onReasonsSelected: (List<MoodItem>) -> Unit,
    onNavigationClick: () -> Unit,
) {
    Scaffold(
        topBar = { TopBarContent(useCloseIcon, onNavigationClick) },
        containerColor = AppTheme.colorScheme.surface,
        content = { ScreenBody(mood, onReasonsSelected, it) },
    )
    // System back is routed through onBackClick, so a back press logs the back-button event
    // and then runs onNavigationClick.
    BackHandler { onNavigationClick.onBackClick() }
}

@Composable
private fun TopBarContent(
    useCloseIcon: Boolean,
    onNavigationClick: () -> Unit,
) {
    ScreenTopBar(
        title = "",
        navigationIcon = { NavigationIcon(useCloseIcon, onNavigationClick) },
    )
}

@Composable
private fun NavigationIcon(
    useCloseIcon: Boolean,
    onNavigationClick: () -> Unit,
) {
    // Only the icon and its click handler differ between the two branches; both log the same
    // navigation event before calling back.
    if (useCloseIcon) {
        CloseNavigationIcon(onClick = onNavigationClick::onCloseClick)
    } else {
        BackNavigationIcon(onClick = onNavigationClick::onBackClick)
    }
}

/**
 * An extension on the callback lets the analytics call and the callback be passed together as one
 * method reference.
 */
private fun (() -> Unit).onCloseClick() {
    AnalyticsManager.trackBackButtonTapped("Mood Reason Screen")
    invoke()
}

private fun (() -> Unit).onBackClick() {
    AnalyticsManager.trackBackButtonTapped("Mood Reason Screen")
    invoke()
}

@Composable
private fun ScreenBody(
    item: MoodItem,
    onReasonsSelected: (List<MoodItem>) -> Unit,
    paddingValues: PaddingValues,
) {
    val context = LocalContext.current
    // remember has no key, so the repository is read once when ScreenBody enters composition and
    // not again on recomposition.
    val reasons = remember { ReasonRepository.getReasons(context) }
    // Selection order is tap order, because toggling appends new picks and removes repeat picks.
    val selectedReasons = remember { mutableStateListOf<MoodItem>() }
    // Fades the continue button between fully hidden with no selection and fully shown with at
    // least one selection, animating each change.
    val buttonAlpha = animateFloatAsState(
        targetValue = if (selectedReasons.isEmpty()) 0f else 1f,
        label = "button_alpha",
    )

    Column(
        modifier = Modifier
            .padding(paddingValues)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(id = item.icon),
            contentDescription = "null",
            modifier = Modifier.size(88.dp),
            colorFilter = ColorFilter.tint(AppTheme.colorScheme.onSurface),
        )
        Text(
            text = stringResource(id = StringIds.moodTitle, item.name),
            color = AppTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.headlineSmall,
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = stringResource(id = StringIds.reasonsQuestion),
            color = AppTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.bodyMedium,
        )
        Spacer(modifier = Modifier.height(48.dp))
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalArrangement = Arrangement.spacedBy(24.dp),
            content = { ReasonGrid(reasons, selectedReasons) },
        )
        // This weighted spacer takes the remaining column height, which pushes the continue button
        // to the bottom.
        Spacer(modifier = Modifier.weight(1f))
        PrimaryButton(
            text = stringResource(id = StringIds.continueButton),
            modifier = Modifier
                .fillMaxWidth()
                .alpha(buttonAlpha.value),
            onClick = { if (selectedReasons.isNotEmpty()) onReasonsSelected(selectedReasons) },
        )
    }
}

/**
 * A plain LazyGridScope extension, not a composable, but the items content lambda runs in
 * composition, so remember is allowed inside it.
 */
private fun LazyGridScope.ReasonGrid(
    reasons: List<MoodItem>,
    selectedReasons: SnapshotStateList<MoodItem>,
) {
    items(reasons) { item ->
        verticalTextImageChip(
            text = item.name,
            image = item.icon,
            // Toggles the reason in the selection
            onClick = remember(item) {
                {
                    if (selectedReasons.contains(item)) selectedReasons.remove(item) else selectedReasons.add(item)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1.19f),
            selected = selectedReasons.contains(item),
        )
    }
}
