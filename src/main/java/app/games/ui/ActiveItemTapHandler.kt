/*
 * Forwards every tapped GameType, with the stored callback and the label "Active", to
 * onGameTapped.
 */
package app.games.ui

import quiz.GameType

internal class ActiveItemTapHandler(private val callback: Function1<GameType, Unit>) : Function1<GameType, Unit> {

    fun onItemTapped(gameType: GameType) {

        onGameTapped(callback, gameType, "Active")

    }

    override fun invoke(p1: GameType) {

        onItemTapped(p1)

    }

}
