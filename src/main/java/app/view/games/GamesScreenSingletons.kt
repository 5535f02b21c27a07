/*
 * Exposes fixed Compose content for the games screen as lambda properties on one object, each only
 * delegating to a private builder. Because the lambdas are vals on an object, every caller
 * receives the same function instance. The builders draw history and mistakes cards, a section
 * title in full-width or normal form, the games search screen, and one card per category. Every
 * selection, clear, mode and filter callback they pass is empty, so the content only displays.
 */
package app.view.games

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.quiz.toon.CategoryGame
import quiz.Game
import quiz.GameType
import app.res.DrawableResources
import app.res.StringIds
import com.velmerel.managers.GameSearchState

object GamesScreenSingletons {
    /**
     * The on and off variants show the same section title string, and only the on variant requests
     * full width.
     */
    val toggleOnItemContent: @Composable LazyItemScope.() -> Unit = {
        buildToggleOnItem()
    }
    val toggleOffItemContent: @Composable LazyItemScope.() -> Unit = {
        buildToggleOffItem()
    }

    val gameSearchContent: @Composable () -> Unit = {
        buildGameSearch()
    }

    val gameModeButtonsContent: @Composable () -> Unit = {
        buildGameModeButtons()
    }

    val tagChipsContent: @Composable () -> Unit = {
        buildTagChips()
    }

    /**
     * These card titles are literal strings, unlike the section title, which comes from a string
     * resource.
     */
    @Composable
    private fun buildGameModeButtons() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            forYouGameCard(
                game = Game(
                    title = "Your history",
                    icon = DrawableResources.historyGameIcon,
                    gameType = GameType.HistoryGame
                ),
                onGameSelected = { }
            )
            Spacer(modifier = Modifier.height(12.dp))
            forYouGameCard(
                game = Game(
                    title = "Your mistakes",
                    icon = DrawableResources.mistakesGameIcon,
                    gameType = GameType.MistakesGame
                ),
                onGameSelected = { }
            )
        }
    }

    @Composable
    private fun LazyItemScope.buildToggleOnItem() =
        sectionTitle(
            title = stringResource(StringIds.gamesSectionTitle),
            isFullWidth = true
        )

    @Composable
    private fun LazyItemScope.buildToggleOffItem() =
        sectionTitle(
            title = stringResource(StringIds.gamesSectionTitle)
        )

    /**
     * Each call of this builder creates a new GameSearchState that wraps a new SnackbarHostState,
     * and the lambdas it passes ignore their arguments.
     */
    @Composable
    private fun buildGameSearch() =
        Box(
            modifier = Modifier.padding(16.dp), contentAlignment = Alignment.TopStart
        ) {
            gamesScreen(
                gameSearchState = GameSearchState(SnackbarHostState()),
                clearGame = {

                },
                onGameModeChanged = { gameMode ->

                },
                onApplyFilters = { }
            )
        }

    @Composable
    private fun buildTagChips() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(
                space = 8.dp
            ),
            horizontalAlignment = Alignment.Start
        ) {
            // Default categories come first and the category definitions follow them. Each entry
            // becomes one card, with cards spaced 8 dp apart.
            CategoryGame.defaultCategories.plus(
                elements = CategoryGame.categoryDefinitions
            ).forEach { category ->
                val title = category.title ?: category.slug.replaceFirstChar { it.uppercase() }
                categoryGameCard(
                    game = CategoryGame(
                        title = title,
                        icon = category.icon,
                        slug = category.slug,
                        eventName = title,
                        illustration = category.illustration
                    ),
                    onGameSelected = { }
                )
            }
        }
    }
}
