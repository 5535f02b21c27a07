/*
 * Builds one remembered FavoritesGoalPillState per composition and keeps it in sync with the UI.
 * On every recomposition it passes the current visibility to the state. While enabled, it collects
 * the chosen library section and notifies the state on each emission.
 */
package app.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import library.LibraryRepository
import app.library.LibrarySection

@Composable
fun rememberFavoritesGoalPillState(
    enabled: Boolean,
    visible: Boolean,
    onHaptic: (OnboardingResult) -> Unit,
    onGoalCompleted: () -> Unit,
    section: LibrarySection = LibrarySection.Favorites
): FavoritesGoalPillState {
    val scope = rememberCoroutineScope()
    // rememberUpdatedState lets the state, created only once, always call the latest callbacks
    // passed in without being rebuilt.
    val hapticState = rememberUpdatedState(onHaptic)
    val goalCompletedState = rememberUpdatedState(onGoalCompleted)
    val state = remember {
        FavoritesGoalPillState(
            scope = scope,
            onHaptic = { result -> hapticState.value(result) },
            onGoalCompleted = { goalCompletedState.value() }
        )
    }

    SideEffect {
        // SideEffect runs after each successful composition, so the state always holds the newest
        // visible value.
        state.updateVisibility(visible)
    }

    // Changing enabled or section cancels the running collection and starts a new one. When
    // disabled, the effect ends at once and the state gets no change notices.
    LaunchedEffect(state, enabled, section) {
        if (!enabled) return@LaunchedEffect
        LibraryRepository.observeSection(section).collect {
            state.onGoalPillStateChanged()
        }
    }

    return state
}
