/*
 * Wraps callback as a GameType function; each picked type goes to onGameTapped with callback and
 * the label "Active".
 */
package app.games.ui

import quiz.GameType

internal class ActiveItemPickHandler(private val callback: Function1<GameType, Unit>) : Function1<GameType, Unit> {

    fun onItemPicked(gameType: GameType) {

        onGameTapped(callback, gameType, "Active")

    }

    override fun invoke(p1: GameType) {

        onItemPicked(p1)

    }

}
