package reminders.widget

/** How the last "restore purchases" of a paywall ended; the screen shows one message per change. */
enum class RestoreStatus {
    Restored,
    NothingToRestore,
    Failed
}
