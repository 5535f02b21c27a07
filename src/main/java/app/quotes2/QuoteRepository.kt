package app.quotes2

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import java.util.UUID

@Dao
interface QuoteRepository {
    @Upsert
    fun upsert(quote : QuoteEntity) : Long

    @Query("SELECT * FROM quotes WHERE id = :id")
    fun getById(id : String) : QuoteEntity?

    @Query("SELECT * FROM quotes WHERE quote = :quote")
    fun getByQuote(quote : String) : QuoteEntity?

    /**
     *  Si el [id] está vacío, se busca la cita en la base de datos por el texto
     *  y, si no existe, se genera una entidad nueva (lost = true, id = uuid)
     */
    @Transaction
    fun getOrCreate(id: String, quote: String): QuoteEntity {
        // An empty id means unknown, so the quote is looked up by its exact text. A new row gets a
        // random UUID and lost = true.
        val entity = if (id.isEmpty()) {
            getByQuote(quote) ?: QuoteEntity(
                id = UUID.randomUUID().toString(),
                quote = quote,
                lost = true
            )
        } else {
            // A non-empty id is used as given, without a lookup.
            QuoteEntity(id = id, quote = quote, lost = false)
        }
        upsert(entity)
        // Callers must take the id from this entity, because it may differ from the id passed in.
        return entity
    }
}
