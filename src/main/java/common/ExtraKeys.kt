package common

/** The extras a sale paywall is opened with. */
object ExtraKeys {
    const val SALE_SOURCE = "sale_source"
    const val SALE_ID = "sale_id"
    const val SALE_TITLE = "sale_title"
    const val SALE_TAG = "sale_tag"
    const val FROM_NOTIFICATION = "from_notification"
}

/** Whether both of a screen's loads have ended with a value. */
fun allLoaded(first: Result<*>?, second: Result<*>?): Boolean = utils.allSucceeded(first) && utils.allSucceeded(second)
