package utils

import app.common.util.DateUtils

/**
 * Whether a prompt shown at most once a day, last on [lastShownDate] (a day as DateUtils.today()
 * writes it), may be shown again: on any other day.
 */
fun canShowAgain(lastShownDate: String): Boolean = lastShownDate != DateUtils.today()
