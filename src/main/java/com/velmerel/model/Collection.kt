/*
 * Models a named collection of quotes that holds two forms side by side: raw stored strings in
 * `quotes` and parsed `UserQuote` objects in `userQuotes`. `quotes()` turns each raw string into a
 * `UserQuote` and appends `userQuotes`, and every other lookup or edit goes through that merged
 * list. `plusQuote` and `remove` return copies whose raw list is empty and whose `userQuotes` hold
 * everything. The Parcel writer and the CREATOR must read and write the fields in the same order.
 */
package com.velmerel.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.velmerel.managers.LanguageManager
import app.common.util.parseDateInLocales
import app.auth4.LogScope
import kotlinx.parcelize.parcelableCreator
import quotetext.containsPlaceholder
import resources.R

@Keep
data class Collection(
    val id: String,
    var name: String,
    var quotes: List<String> = emptyList(),
    val userQuotes: List<UserQuote> = emptyList(),
    val createdAt: Long = System.currentTimeMillis(),
) : Parcelable {
    /**
     * Counts raw strings before parsing, so it matches the size of `quotes()`.
     */
    fun count(): Int {
        return quotes.size + userQuotes.size
    }

    // Stored quotes look like "<date> %% <text>"; a "*[value]*" marker in the text becomes a "*name*" placeholder.
    fun quotes(): List<UserQuote> {
        // Parsed raw strings come first, followed by `userQuotes` in their stored order.
        return quotes.map { storedQuote ->
            val tokenRegex = Regex("(\\*\\[|]\\*)")
            val nameRegex = Regex("\\*\\[(.*?)]\\*")

            // "<date> %% Hello" splits into two parts. A string without the separator gives one
            // part, so it has no date and the whole string is the body.
            val components = storedQuote.split(" %% ")
            // If there is no date part, or parsing gives null, the quote's date is 0L.
            val created = if (components.size > 1) {
                parseDateInLocales(components.first(), LanguageManager.getLocales(), "EEE, d MMMM yyyy")
            } else {
                null
            }

            // With several separators, only the text after the last one is kept as the body.
            val body = components.last()

            when {
                nameRegex in body -> {
                    // For the body "Hi *[x]*", the quote becomes "Hi *name*" with placeholder
                    // value "x". Every copy of that exact first match is replaced.
                    val matchedValue = nameRegex.find(body)?.value ?: ""
                    UserQuote(
                        quote = body.replace(matchedValue, "*name*"),
                        placeholder = listOf(
                            Placeholder(
                                key = "*name*",
                                value = matchedValue.replace(tokenRegex, "")
                            )
                        ),
                        date = created?.time ?: 0L
                    )
                }

                // Text that already holds a placeholder is kept unchanged.
                body.containsPlaceholder() -> {
                    UserQuote(
                        quote = body,
                        placeholder = "".takeIf { it.isNotEmpty() }?.let { name ->
                            listOf(Placeholder(key = "*name*", value = name))
                        } ?: emptyList(),
                        date = created?.time ?: 0L
                    )
                }

                else -> UserQuote(quote = body, date = created?.time ?: 0L)
            }
        } + userQuotes
    }

    fun title(context: Context): String {
        // Only the default collection name is swapped for the localised favourites string.
        return if (name == LogScope.defaultCollectionName()) {
            context.getString(R.string.collection_favorites)
        } else {
            name
        }
    }

    fun plusQuote(quote: UserQuote): Collection {
        // Duplicates are found by `UserQuote` equality against the merged list, and then the same
        // instance is returned.
        if (quotes().contains(quote)) return this

        // Raw strings are parsed once and then dropped, so `quotes()` on the copy returns this
        // list unchanged.
        return copy(
            quotes = emptyList(),
            userQuotes = quotes() + quote
        )
    }

    fun remove(userQuote: UserQuote): Collection {
        // Drops every equal entry and, like `plusQuote`, moves all quotes into `userQuotes`.
        return copy(
            quotes = emptyList(),
            userQuotes = quotes().filter { it != userQuote }
        )
    }

    fun containsQuote(userQuote: UserQuote): Boolean {
        return userQuote in quotes()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeStringList(quotes)
        // The count is written first so that `createFromParcel` knows how many `UserQuote` entries
        // follow.
        dest.writeInt(userQuotes.size)
        userQuotes.forEach { it.writeToParcel(dest, flags) }
        dest.writeLong(createdAt)
    }

    companion object CREATOR : Parcelable.Creator<Collection> {
        override fun createFromParcel(parcel: Parcel): Collection {
            // The `!!` throws if the parcel holds a null here.
            val id = parcel.readString()!!
            val name = parcel.readString()!!
            val quotes = parcel.createStringArrayList()!!
            val size = parcel.readInt()
            val userQuotes = (0 until size).map { parcelableCreator<UserQuote>().createFromParcel(parcel) }
            val createdAt = parcel.readLong()
            return Collection(id, name, quotes, userQuotes, createdAt)
        }

        override fun newArray(size: Int): Array<Collection?> {
            return arrayOfNulls(size)
        }
    }
}

/** A collection as a category: its id, and its title, localised where a context is given. */
fun Category.Companion.fromCollection(collection: Collection, context: Context? = null): Category =
    Category(collection.id, if (context != null) collection.title(context) else collection.name)
