package tr

/** What the watch app reports on the "/analytics" path: the message's "action" key names it. */
enum class WatchEvent(val key: String) {
    AppOpen("app_open"),
    QuoteRead("quote_read"),
    Unknown("");

    companion object {
        /** An action the phone does not know gives Unknown. */
        fun fromKey(key: String): WatchEvent = entries.firstOrNull { it.key == key } ?: Unknown
    }
}
