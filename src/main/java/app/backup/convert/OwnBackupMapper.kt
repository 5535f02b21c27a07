/*
 * Converts user quotes to and from own backup items. Export always builds a quote item by
 * splitting the stored string at its first "@". Import accepts quote, simple and word items and
 * flattens each one into a single string. Quote and word items are joined with " @ ", so a later
 * export splits them again at that "@".
 */
package app.backup.convert

import com.velmerel.backup.OwnBackupItem
import com.velmerel.backup.OwnQuoteBackupItem
import com.velmerel.backup.OwnSimpleBackupItem
import com.velmerel.backup.OwnWordBackupItem
import com.velmerel.model.UserQuote
import app.common.util.DateUtils

fun UserQuote.toOwnBackupItem(): OwnBackupItem {
    // Text is everything before the first "@", author everything after it; spaces next to that
    // "@" are dropped. "a @ b @ c" gives text "a", author "b @ c"; no "@" gives a null
    // author.
    val components = this.quote.split("@", limit = 2)
    // Every user quote goes out as a quote item with an empty language, whatever kind of item it
    // first came from.
    return OwnQuoteBackupItem(
        id = id,
        text = components.first().trimEnd(),
        author = if (components.size > 1) components.last().trimStart() else null,
        language = "",
        createdAt = DateUtils.fromMillis(this.date)
    )
}

fun OwnBackupItem.toUserQuote(): UserQuote {
    return when (this) {
        is OwnQuoteBackupItem -> {
            UserQuote(
                id = id,
                quote = buildString {
                    append(text)
                    if (!author.isNullOrEmpty()) {
                        // Text "a" with author "b" becomes "a @ b", which toOwnBackupItem splits
                        // back into "a" and "b"; a null or empty author adds nothing.
                        append(" @ $author")
                    }
                },
                date = createdAt.time
            )
        }

        is OwnSimpleBackupItem -> {
            UserQuote(
                id = id,
                quote = text,
                date = createdAt.time
            )
        }

        is OwnWordBackupItem -> {
            UserQuote(
                id = id,
                quote = buildString {
                    append(word)
                    // Word "ephemeral", type "adj" and definition "short-lived" give "ephemeral @
                    // adj short-lived"; an empty definition gives "ephemeral @ adj", and on export
                    // that becomes text "ephemeral" and author "adj".
                    append(" @ ")
                    append(wordType)
                    if (wordDefinition.isNotEmpty()) {
                        append(" ")
                        append(wordDefinition)
                    }
                },
                date = createdAt.time
            )
        }
    }
}
