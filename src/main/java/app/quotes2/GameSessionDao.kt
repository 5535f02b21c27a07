package app.quotes2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * The DAO of game_sessions that UserDatabase hands out by getHighlightDao: the recorded game
 * sessions, saved one by one and read back all together.
 */
@Dao
interface GameSessionDao {
    /**
     * REPLACE overwrites a session with the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(session: GameSessionEntity)

    @Query("SELECT * FROM game_sessions")
    fun loadAll(): List<GameSessionEntity>
}
