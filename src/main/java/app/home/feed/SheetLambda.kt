package app.home.feed

import androidx.compose.runtime.Composable

internal object SheetLambda {
    /**
     * Builds the bottom bar with fresh tooltip state, false flags and no-op callbacks.
     */
    val instance: @Composable () -> Unit = {
        val categoriesState = rememberPracticeTooltipsState()
        HomeBottomBar(
            categoriesState, false, false, false,
            null, {}, {}, {}, null, {}, {}, {})
    }
}
