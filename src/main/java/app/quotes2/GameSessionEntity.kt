package app.quotes2

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Tabla para historial de sesiones de juego.
 */
@Entity(
    tableName = "game_sessions",
    indices = [
        Index(value = ["practice_date"]),
        Index(value = ["game_type", "practice_date"])
    ]
)
/**
 * The indexes support date lookups overall and per game type.
 */
data class GameSessionEntity(
    @PrimaryKey
    val id : String,

    @ColumnInfo(name = "game_type")
    val gameType: String,

    val score: Int,

    /** Timestamp del día en que se jugó */
    @ColumnInfo(name = "practice_date")
    val practiceDate: Long,

    @ColumnInfo(name = "practice_type")
    val practiceType: String,

    /** JSON de respuestas */
    @ColumnInfo(name = "answers_json")
    val answersJson: String
)
