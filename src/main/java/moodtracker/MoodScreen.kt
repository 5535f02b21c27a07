/*
 * Shows a mood picker: it reads the stored username and the mood list once, greets the user by
 * name when one exists, and lays the moods out as chips in a three-column grid. Tapping a chip
 * only changes the local selection. The confirm button fades in once a mood is picked, and a press
 * logs the mood id and then hands the mood to onMoodSelected. The top-bar icon and the system back
 * press log the same back event and then call onNavigationClick.
 */
package moodtracker

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.MoodRepository
import com.velmerel.managers.UsernameHistory
import com.velmerel.model.MoodItem
import app.ui.tables.PrimaryButton
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.CloseNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import components.verticalTextImageChip
import app.res.StringIds
import ui.theme.AppTheme

@Composable
fun MoodScreen(
    item: MoodItem?,
    onMoodSelected: (MoodItem) -> Unit,
    onNavigationClick: () -> Unit,
    showCloseIcon: Boolean = false
) {
    ScreenViewedEffect("Select Mood - Viewed")
    val context = LocalContext.current
    // Neither remember call has a key, so the username and the mood list are read once when the
    // screen enters composition and are not reloaded on recomposition.
    val username = remember { UsernameHistory.getStoredUsername() }
    val moods = remember { MoodRepository.getMoods(context) }
    // Keyed on item, so the selection resets whenever the caller passes a different item. The
    // user's own taps survive recomposition but are not saved across configuration changes,
    // because remember is used rather than rememberSaveable.
    var selectedMood by remember(item) { mutableStateOf(item) }
    // The target is 0 while nothing is selected and 1 once a mood is chosen. Chip taps always pass
    // a non-null mood, so only a new null item can hide the button again.
    val buttonAlpha by animateFloatAsState(
        targetValue = if (selectedMood != null) 1f else 0f,
        label = "button_alpha"
    )

    // Top bar navigation icon: tracked separately from the system back press
    fun onNavigationIconClick() {
        AnalyticsManager.trackBackButtonTapped("Select Mood")
        onNavigationClick()
    }

    Scaffold(
        containerColor = AppTheme.colorScheme.background,
        topBar = {
            TopBar(
                showCloseIcon = showCloseIcon,
                onNavigationClick = ::onNavigationIconClick
            )
        },
    ) { innerPadding ->
        MoodContent(
            innerPadding = innerPadding,
            username = username,
            moods = moods,
            selectedMoodId = selectedMood,
            onMoodClick = { selectedMood = it },
            buttonAlpha = buttonAlpha,
            onConfirmClick = { selectedMood?.let { onMoodSelected(it) } }
        )
    }

    // This catches the system back press while the screen is shown and reports it with the same
    // event name as the icon.
    BackHandler {
        AnalyticsManager.trackBackButtonTapped("Select Mood")
        onNavigationClick()
    }
}

@Composable
private fun TopBar(
    showCloseIcon: Boolean,
    onNavigationClick: () -> Unit
) {
    ScreenTopBar(
        title = "",
        navigationIcon = {
            if (showCloseIcon) CloseNavigationIcon(onClick = onNavigationClick)
            else BackNavigationIcon(onClick = onNavigationClick)
        }
    )
}

@Composable
private fun MoodContent(
    innerPadding: PaddingValues,
    username: String?,
    moods: List<MoodItem>,
    selectedMoodId: MoodItem?,
    onMoodClick: (MoodItem) -> Unit,
    buttonAlpha: Float,
    onConfirmClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .padding(innerPadding)
            .padding(16.dp)
            .fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // weight(1f) gives this column all the height the spacer and button leave, so the button
        // stays at the bottom and the grid scrolls inside the space that remains.
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(Modifier.size(88.dp))
            Text(
                text = if (!username.isNullOrEmpty()) {
                    stringResource(
                        StringIds.selectMoodTitleWithName,
                        username
                    )
                } else {
                    stringResource(StringIds.selectMoodTitle)
                },
                style = AppTheme.typography.title,
                color = AppTheme.colorScheme.textPrimary,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(64.dp))
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalArrangement = Arrangement.spacedBy(24.dp)
            ) {
                // Selection is compared by id, so an item passed in from outside highlights the
                // matching chip even when it is a different instance.
                items(moods) { mood ->
                    verticalTextImageChip(
                        text = mood.name,
                        image = mood.icon,
                        onClick = { onMoodClick(mood) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1.19f),
                        selected = mood.id == selectedMoodId?.id
                    )
                }
            }
        }
        Spacer(Modifier.height(48.dp))
        // At alpha 0 the button is only invisible. It still takes up space and receives taps, and
        // the null check below turns those taps into no-ops.
        PrimaryButton(
            text = stringResource(StringIds.confirmButton),
            modifier = Modifier
                .fillMaxWidth()
                .alpha(buttonAlpha),
            onClick = {
                if (selectedMoodId != null) {
                    // The parameter holds the whole MoodItem, and only its id is sent as the
                    // event's Mood value before the confirm callback runs.
                    AnalyticsManager.trackEventWithPair(
                        "Select Mood - Mood Selected",
                        "Mood" to selectedMoodId.id
                    )
                    onConfirmClick()
                }
            }
        )
    }
}
