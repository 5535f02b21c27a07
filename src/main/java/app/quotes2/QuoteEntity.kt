package app.quotes2

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Tabla de citas.
 * - [lost] = true: la cita llegó sin id y no se encontró por su texto.
 * - [lost] = false: cita normal
 */
@Entity(
    tableName = "quotes",
    indices = [Index(value = ["quote"])]
)
/**
 * The empty default id is what getOrCreate treats as unknown. The quote index supports getByQuote.
 */
data class QuoteEntity(
    @PrimaryKey
    val id: String = "",
    val quote: String,
    val lost: Boolean = false
)
