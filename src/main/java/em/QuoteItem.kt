package em

/** The quote row of the search and collection lists: the quote state the other lists show. */
typealias QuoteItem = app.content.QuoteState
