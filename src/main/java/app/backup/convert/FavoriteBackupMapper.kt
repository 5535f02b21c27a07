/*
 * Maps a UserQuote to and from a favorite backup item, copying id, text and date; the date goes
 * out through DateUtils.fromMillis and comes back through createdAt.time.
 */
package app.backup.convert

import com.velmerel.backup.FavoriteBackupItem
import com.velmerel.model.UserQuote
import app.common.util.DateUtils

/**
 * source is always written empty, and toUserQuote never reads it back.
 */
fun UserQuote.toFavoriteBackupItem(): FavoriteBackupItem {
    return FavoriteBackupItem(
        quoteId = this.id,
        text = this.quote,
        source = "",
        createdAt = DateUtils.fromMillis(this.date)
    )
}

fun FavoriteBackupItem.toUserQuote(): UserQuote {
    return UserQuote(
        id = this.quoteId,
        quote = this.text,
        date = this.createdAt.time
    )
}
