/*
 * Converts collections between the model form and the backup form in both directions, and maps
 * each contained quote with the converters below, keeping list order. Dates are kept as millis in
 * the model, written out through DateUtils.fromMillis and read back through the backup item's
 * time.
 */
package app.backup.convert

import com.velmerel.backup.CollectionBackupItem
import com.velmerel.backup.CollectionQuoteBackupItem
import com.velmerel.model.Collection
import com.velmerel.model.UserQuote
import app.common.util.DateUtils

fun CollectionBackupItem.toCollection(): Collection {
    return Collection(
        id = this.id,
        name = this.name,
        userQuotes = this.quotes.map { it.toUserQuote() },
        createdAt = this.createdAt.time
    )
}

/**
 * The quotes come from quotes(), while the reverse direction fills userQuotes, so both must hold
 * the same list for a round trip to match.
 */
fun Collection.toCollectionBackupItem(): CollectionBackupItem {
    return CollectionBackupItem(
        name = this.name,
        id = this.id,
        quotes = this.quotes().map { it.toCollectionQuoteBackupItem() },
        createdAt = DateUtils.fromMillis(this.createdAt)
    )
}

fun UserQuote.toCollectionQuoteBackupItem(): CollectionQuoteBackupItem {
    return CollectionQuoteBackupItem(
        quoteId = this.id,
        text = quote,
        createdAt = DateUtils.fromMillis(date)
    )
}

fun CollectionQuoteBackupItem.toUserQuote(): UserQuote {
    return UserQuote(
        id = this.quoteId,
        quote = text,
        date = createdAt.time
    )
}
