/*
 * Turns each selected GameType into a call to onGameTapped, passing the stored callback and
 * "Active" along with it.
 */
package app.games.ui

import quiz.GameType

internal class ActiveItemSelectHandler(private val callback: Function1<GameType, Unit>) : Function1<GameType, Unit> {

    fun onItemSelected(gameType: GameType) {

        onGameTapped(callback, gameType, "Active")

    }

    override fun invoke(p1: GameType) {

        onItemSelected(p1)

    }

}
