package content

/** Where the home feed takes its quotes from. */
object ContentConfig {
    /**
     * The feed always starts from the selected categories' own quotes (the shipped content database);
     * FeedManager pulls in the cached recommendations when there are fewer than 30. The remote content
     * sync that would fill that cache (app/feed2's FeedUpdater) is left out and started by nothing, so
     * the remote config's `remote_quotes_enabled` (on by the in-app defaults) turns no quotes off.
     */
    fun isHomeContentEnabled(): Boolean = true
}
