/*
 * Stores Compose content as lambdas, so each can be passed wherever a composable block is
 * expected. Three lambdas with a LazyGridItemScope receiver each render one SectionTitle from a
 * string resource, for use as lazy grid items. Two private lambdas render content with fixed
 * inputs: the full GamesScreen with callbacks that do nothing, and two ForYouGameCard entries
 * built from hard-coded Game values. The lambdas share no state.
 */
package app.games.ui

import W.z0_2
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.AppDrawables
import app.resources.ResourceIds
import com.velmerel.managers.SnackbarController
import quiz.Game
import quiz.GameType

internal object GamesScreenComposables {
    /**
     * The text is looked up during composition, so it follows the current locale and
     * configuration.
     */
    val headerItemLambda: @Composable LazyGridItemScope.() -> Unit = {
        SectionTitle(stringResource(ResourceIds.resId2131886837))
    }

    val titleItemLambda: @Composable LazyGridItemScope.() -> Unit = {
        SectionTitle(stringResource(ResourceIds.resId2131886831))
    }

    val subtitleItemLambda: @Composable LazyGridItemScope.() -> Unit = {
        SectionTitle(stringResource(ResourceIds.resId2131886849))
    }

    private val layoutLambda: @Composable () -> Unit = {
        Box(
            modifier = Modifier.padding(16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Every callback is an empty lambda, so clicks on tests, games or see-all change
            // nothing.
            GamesScreen(
                snackbarController = SnackbarController(z0_2()),
                onTestClick = {},
                onGameClick = {},
            onSeeAllClick = {}
            )
        }
    }

    private val buttonsLambda: @Composable () -> Unit = {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ForYouGameCard(
                game = Game(
                    title = "Your history",
                    icon = AppDrawables.historyIcon,
                    gameType = GameType.HistoryGame
                ),
                onClick = { }
            )
            // Puts 12dp between the two cards, which the column stacks from the top and centers
            // horizontally.
            Spacer(modifier = Modifier.height(12.dp))
            ForYouGameCard(
                game = Game(
                    title = "Your mistakes",
                    icon = AppDrawables.mistakesIcon,
                    gameType = GameType.MistakesGame
                ),
                onClick = { }
            )
        }
    }
}
