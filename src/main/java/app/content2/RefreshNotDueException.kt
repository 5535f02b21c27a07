package app.content2

/** A fetch skipped because its refresh interval has not passed yet. */
class RefreshNotDueException : Exception("Refresh not due yet")
