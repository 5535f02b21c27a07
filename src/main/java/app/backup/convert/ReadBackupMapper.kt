/*
 * Maps a UserQuote to and from a read backup item; export always writes stats with readCount 1,
 * and import ignores stats, keeping only id, text and date.
 */
package app.backup.convert

import com.velmerel.backup.ReadBackupItem
import com.velmerel.backup.ReadStatsBackupItem
import com.velmerel.model.UserQuote
import app.common.util.DateUtils

fun UserQuote.toReadBackupItem(): ReadBackupItem {
    return ReadBackupItem(
        quoteId = this.id,
        text = this.quote,
        createdAt = DateUtils.fromMillis(this.date),
        stats = ReadStatsBackupItem(
            readCount = 1
        )
    )
}

fun ReadBackupItem.toUserQuote(): UserQuote {
    return UserQuote(
        id = this.quoteId,
        quote = this.text,
        date = this.createdAt.time
    )
}
