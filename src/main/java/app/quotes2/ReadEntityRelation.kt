package app.quotes2

/**
 * Input to QuoteDao.insertReadRelations; createdAt is carried onto the stored action.
 */
data class ReadEntityRelation(
	val quoteId: String,
	val quote: String,
	val createdAt: Long
)
