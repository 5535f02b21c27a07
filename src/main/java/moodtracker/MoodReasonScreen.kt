/*
 * Shows a mood-reason picker: the chosen mood's icon and name at the top, a three-column grid of
 * reason chips, and a Next button at the bottom. Tapping a chip adds it to or removes it from a
 * selection list held in Compose state, and the button fades in only while that list is non-empty.
 * Next hands the selection to the caller. The top-bar close or back icon and the system back press
 * each log a back event before calling the shared navigation callback.
 */
package moodtracker

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.activity.compose.BackHandler
import app.resources.R
import app.theme.AppTheme
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.CloseNavigationIcon
import app.ui.tables.PrimaryButton
import com.velmerel.view.components.ScreenTopBar
import app.view.components.verticalTextImageChip
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.MoodManager
import com.velmerel.model.MoodItem

@Composable
fun MoodReasonScreen(
    mood: MoodItem,
    showCloseIcon: Boolean,
    onReasonsSelected: (List<MoodItem>) -> Unit,
    onNavigationClick: () -> Unit,
) {
    // showCloseIcon only picks which icon is drawn. Both icons end in the same onNavigationClick,
    // each through a helper that logs first.
    Scaffold(topBar = {
        ScreenTopBar(title = "", navigationIcon = {
            if (showCloseIcon) CloseNavigationIcon(onClick = { onCloseClick(onNavigationClick) })
            else BackNavigationIcon(onClick = { onBackClick(onNavigationClick) })
        })
    }, containerColor = AppTheme.colors.background) {
        val context = LocalContext.current

        // Reasons are fetched once with the current context and kept across recompositions, so the
        // grid never reloads them while the screen stays composed.
        val reasons = remember {
            MoodManager.getReasonItems(context)
        }
        // A snapshot state list, so each add or remove recomposes the chips that read it and
        // retargets buttonAlpha.
        val selected = remember {
            mutableStateListOf<MoodItem>()
        }
        // The alpha animates toward 0 or 1 rather than jumping. For example, the first chip tap
        // fades the button in, and deselecting the last chip fades it back out.
        val buttonAlpha by animateFloatAsState(
            targetValue = if (selected.isEmpty()) 0f else 1f, label = "button_alpha"
        )

        Column(
            modifier = Modifier
                .padding(it)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            Image(
                painter = painterResource(mood.icon),
                contentDescription = "null",
                modifier = Modifier.size(88.dp),
                colorFilter = ColorFilter.tint(AppTheme.colors.textPrimary)
            )
            Text(
                text = stringResource(R.string.mood_name_title, mood.name),
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.headline
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.whats_bringing_this_mood_on),
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.subtitle
            )
            Spacer(modifier = Modifier.height(48.dp))
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalArrangement = Arrangement.spacedBy(24.dp),
            ) {
                items(reasons) { reason ->
                    val reasonTitle = reason.name
                    val reasonIcon = reason.icon
                    // This is read during composition, so the chip redraws with its new state
                    // after a toggle. Membership relies on MoodItem equality.
                    val isSelected = selected.contains(reason)
                    verticalTextImageChip(
                        title = reasonTitle,
                        icon = reasonIcon,
                        onClick = {
                            if (selected.contains(reason)) {
                                selected.remove(reason)
                            } else {
                                selected.add(reason)
                            }
                        },
                        isSelected = isSelected,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1.19f)
                    )
                }
            }
            // Weight 1 takes the height left after the grid, which pushes the button to the bottom
            // of the column.
            Spacer(modifier = Modifier.weight(1f))
            // At alpha 0 the button is still laid out and tappable, so the emptiness check in
            // onClick is what makes taps do nothing. The callback receives the state list itself,
            // not a copy.
            PrimaryButton(text = stringResource(R.string.next),
                modifier = Modifier
                    .fillMaxWidth()
                    .alpha(buttonAlpha),
                onClick = { if (selected.isNotEmpty()) onReasonsSelected(selected) })
        }
    }
    // While this screen is composed, the system back press is routed here instead of the default
    // back behaviour, so it is logged before navigating.
    BackHandler {
        onBackClicked(onNavigationClick)
    }
}

/**
 * Logs the back event under the screen's fixed label first, then runs the caller's navigation.
 */
private fun onCloseClick(onClick: () -> Unit) {
    AnalyticsManager2.trackBackButton("Mood Reason Screen")
    onClick()
}

/**
 * Used by the top-bar back icon; the order is the same, logging before navigation.
 */
private fun onBackClick(onClick: () -> Unit) {
    AnalyticsManager2.trackBackButton("Mood Reason Screen")
    onClick()
}

// System back press is tracked separately from the top bar buttons
private fun onBackClicked(onClick: () -> Unit) {
    AnalyticsManager2.trackBackButton("Mood Reason Screen")
    onClick()
}
