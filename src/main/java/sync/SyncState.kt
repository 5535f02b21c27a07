package sync

/** How the account's sync after a sign-in ended. */
enum class SyncState { Completed, Failed }
