package quotes

import com.velmerel.model.UserQuote
import java.util.UUID

/**
 * The quotes, each one stored without an id given one made from its text, so the same quote always
 * gets the same id; quotes that have an id keep it.
 */
fun withIds(quotes: List<UserQuote>): List<UserQuote> = quotes.map { quote ->
    if (quote.id.isEmpty()) quote.copy(id = UUID.nameUUIDFromBytes(quote.quote.toByteArray()).toString()) else quote
}
