package app.quotes2

import androidx.room.Dao

/**
 * The DAO of game_sessions that UserDatabase hands out by getHighlightDao; it declares no queries.
 */
@Dao
interface GameSessionDao
