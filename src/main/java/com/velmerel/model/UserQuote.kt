package com.velmerel.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.velmerel.managers.parseQuote
import app.content.toPlaceholder
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import quotetext.containsPlaceholder
import util.extractAfterDelimiter
import app.common.util.formatDate
import app.common.util.formatDateInEnglish
import app.common.util.fromMillis
import widget.WidgetUpdateReason

@Keep
@Parcelize
class UserQuote(
    val quote: String,
    val placeholder: List<Placeholder> = emptyList(),
    val id: String = "",
    val date: Long = System.currentTimeMillis(),
    @Deprecated("origin is deprecated")
    val origin: String = "feed",
    val source: String? = WidgetUpdateReason.DEFAULT.toString()
) : Parcelable {

    /**
     * Wraps the single placeholder in a list; id, origin and source take their defaults.
     */
    constructor(
        quote: String, placeholder: Placeholder, date: Long
    ) : this(quote, listOf(placeholder), date = date)

    /**
     * Returns the author of the quote
     */
    fun author(): String? {
        // Parses the rendered text, so the author is read after placeholders are filled in and the
        // date prefix is added.
        return parseQuote(1, toRenderQuoteFormat(), true).author
    }

    /**
     * Returns a copy with the given fields replaced.
     */
    fun copy(
        id: String = this.id,
        quote: String = this.quote,
        date: Long = this.date,
        placeholder: List<Placeholder> = this.placeholder,
        origin: String = this.origin,
        source: String? = this.source
    ): UserQuote {
        return UserQuote(quote, placeholder, id, date, origin, source)
    }

    /**
     * Returns a timestamp in string format
     */
    fun date(): String {
        return fromMillis(this.date).formatDate()
    }

    /**
     * Returns the part of the id before the first underscore.
     */
    fun idQuote(): String = id.substringBefore("_")

    /**
     * Returns the quote with its placeholders filled in, in comparable form.
     */
    fun toComparableString(): String {
        var formattedQuote = quote
        placeholder.forEach {
            // Case-sensitive and replaces every occurrence; keys apply in list order, so a later
            // key can also match text inserted by an earlier value.
            formattedQuote = formattedQuote.replace(it.key, it.value, false)
        }
        return extractAfterDelimiter(formattedQuote)
    }

    /**
     * Returns true if both quotes are equals.
     */
    override fun equals(other: Any?): Boolean {
        // Only the raw quote text decides equality; placeholders, id, date, origin and source are
        // ignored.
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as UserQuote
        return quote == other.quote
    }

    /**
     * Return a an int that represents the quote.
     */
    override fun hashCode(): Int {
        return quote.hashCode()
    }

    override fun toString(): String {
        return "UserQuote(quote='$quote', placeholder=$placeholder, id='$id', date=$date)"
    }

    /**
     * Returns a quote with the date and a separator, with placeholder values marked as *[value]*.
     */
    fun toLegacyFormat(): String {
        val formattedDate = fromMillis(date).formatDateInEnglish("EEE, d MMMM yyyy")
        val separator = " %% "

        var quotePhrase: String = quote
        placeholder.forEach {
            quotePhrase = quotePhrase.replace(
                oldValue = it.key,
                newValue = "*[${it.value}]*",
                ignoreCase = false
            )
        }
        // Result is "<date> %% <quote>", with each placeholder value wrapped as *[value]*.
        return formattedDate.plus(separator).plus(quotePhrase)
    }

    /**
     * Returns a quote with the date and a separator, with placeholders filled in.
     */
    fun toRenderQuoteFormat(): String {
        val formattedDate = fromMillis(date).formatDateInEnglish("EEE, d MMMM yyyy")
        val separator = " %% "

        var quotePhrase: String = quote
        placeholder.forEach {
            quotePhrase = quotePhrase.replace(
                oldValue = it.key,
                newValue = it.value,
                ignoreCase = false
            )
        }
        // Same "<date> %% <quote>" shape as the legacy format, but with placeholder values
        // inserted bare.
        return formattedDate.plus(separator).plus(quotePhrase)
    }

    /**
     * Return a quote string formatted to share.
     */
    fun toShareFormat(): String {
        val parsed = parseQuote(1, toRenderQuoteFormat(), true)

        return StringBuilder().apply {
            append(parsed.text)
            // The author line is appended only when parsing found a non-empty author.
            if (!parsed.author.isNullOrEmpty()) {
                append("\n")
                append(parsed.author)
            }
        }.toString()
    }

    /**
     * Replace the date for a new one.
     */
    fun withNewDate(date: Long = System.currentTimeMillis()) = copy(
        date = date
    )

    /**
     * Replace a new placeholder to user quote if need it
     */
    fun withNewPlaceholder(func: () -> String): UserQuote {
        // Returns this unchanged when the text has no placeholder or one is already attached; func
        // is invoked only otherwise.
        return if (!quote.containsPlaceholder() || placeholder.isNotEmpty()) {
            this
        } else {
            // If toPlaceholder yields null, the copy carries an empty placeholder list.
            copy(
                placeholder = listOfNotNull(func.invoke().toPlaceholder())
            )
        }
    }

    /** The quote's word being voiced, with its recorded voices; null until one is chosen. */
    @IgnoredOnParcel
    var currentWord: QuoteWord? = null

    companion object
}
