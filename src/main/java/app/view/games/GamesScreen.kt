/*
 * Builds the games library as one lazy list. The list has a title, the catalogue's main games
 * followed by the two local games, a flashcards card, and then one card per category game. Every
 * card is drawn by the same private card composable. A tap hands the game's type, or the category,
 * back to the matching callback.
 */
package app.view.games

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.quiz.toon.CategoryGame
import app.res.DrawableResources
import app.res.StringIds
import com.velmerel.managers.GameSearchState
import quiz.Game
import quiz.GameCatalog
import quiz.GameType
import ui.theme.AppTheme

/** The games the practice tab offers, each opened by its type. */
private val games = listOf(
    Game(title = "Your history", icon = DrawableResources.historyGameIcon, gameType = GameType.HistoryGame),
    Game(title = "Your mistakes", icon = DrawableResources.mistakesGameIcon, gameType = GameType.MistakesGame),
)

/** The category games: the default categories, then the titled definitions. */
private val categoryGames: List<CategoryGame>
    get() = (CategoryGame.defaultCategories + CategoryGame.categoryDefinitions).map { definition ->
        val title = definition.title ?: definition.slug.replaceFirstChar { it.uppercase() }
        // A definition without a title takes its slug with the first letter uppercased, so
        // "nature" becomes "Nature". The slug also serves as the event name. categoryGames is a
        // getter, so this list is rebuilt on each read.
        CategoryGame(
            title = title,
            icon = definition.icon,
            slug = definition.slug,
            eventName = definition.slug,
            illustration = definition.illustration,
        )
    }

/**
 * The games library: a title, a card per game (the challenges of [GameCatalog.getMainGames] first)
 * and a card per category game. A tap on a card calls
 * [onGameClick] with its game type or [onCategoryGameClick] with its category.
 */
@Composable
internal fun gamesScreen(
    viewModel: GameSearchState? = null,
    gameSearchState: GameSearchState? = viewModel,
    onAnnouncementClick: () -> Unit = {},
    onGameClick: (GameType) -> Unit = {},
    onCategoryGameClick: (CategoryGame) -> Unit = {},
    onJourneyClick: () -> Unit = {},
    background: Boolean = true,
    trackingScreen: String = "",
    onFlashcardsClick: () -> Unit = {},
    clearGame: () -> Unit = {},
    onGameModeChanged: (GameType) -> Unit = {},
    onApplyFilters: () -> Unit = {},
) {
    // With background false no background is drawn, and whatever lies behind the screen shows
    // through.
    val modifier = if (background) Modifier.background(AppTheme.colorScheme.background) else Modifier
    // The main games are fetched from GameCatalog with the current context on every composition.
    val mainGames = GameCatalog.getMainGames(LocalContext.current)
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { sectionTitle(title = stringResource(StringIds.gamesSectionTitle), isFullWidth = true) }
        // The catalogue's main games come first, then the local history and mistakes games. Each
        // tap passes the game's type to onGameClick.
        items(mainGames + games) { game ->
            forYouGameCard(game = game, onGameSelected = { onGameClick(game.gameType) })
        }
        // The flashcards card is built here and calls onFlashcardsClick rather than onGameClick.
        // It reuses the history icon.
        item {
            forYouGameCard(
                game = Game(title = "Flashcards", icon = DrawableResources.historyGameIcon, gameType = GameType.Flashcards),
                onGameSelected = { onFlashcardsClick() },
            )
        }
        // Category cards come last and pass the whole CategoryGame, not only a type.
        items(categoryGames) { category ->
            categoryGameCard(game = category, onGameSelected = { onCategoryGameClick(category) })
        }
    }
}

/** A section's title, across the whole width when [isFullWidth]. */
@Composable
fun LazyItemScope.sectionTitle(title: String, isFullWidth: Boolean = false) {
    // The horizontal padding is applied after the optional fillMaxWidth, so it insets the text
    // from both edges.
    Text(
        text = title,
        color = AppTheme.colorScheme.text,
        modifier = (if (isFullWidth) Modifier.fillMaxWidth() else Modifier).padding(horizontal = 16.dp),
    )
}

/** A game's card: its icon and title; a tap calls [onGameSelected]. */
@Composable
fun forYouGameCard(game: Game, onGameSelected: () -> Unit) {
    // Both card types delegate to gameCard, so they look identical and differ only in the callback
    // they wrap.
    gameCard(title = game.title, icon = game.icon, onClick = onGameSelected)
}

/** A category game's card: its icon and title; a tap calls [onGameSelected]. */
@Composable
internal fun categoryGameCard(game: CategoryGame, onGameSelected: () -> Unit) {
    gameCard(title = game.title, icon = game.icon, onClick = onGameSelected)
}

/**
 * The first horizontal padding comes before the background and acts as an outer margin. The
 * background and the click area start inside it, and the final 16 dp padding spaces the content
 * from the card's edge.
 */
@Composable
private fun gameCard(title: String, icon: Int, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .background(AppTheme.colorScheme.cardBackground)
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Color.Unspecified draws the icon in its own colours instead of tinting it.
        Icon(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(32.dp), tint = Color.Unspecified)
        Text(text = title, color = AppTheme.colorScheme.text)
    }
}
