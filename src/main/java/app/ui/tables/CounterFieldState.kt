package app.ui.tables

/**
 * The status a counter text field shows under its text, crossfading when it changes; Default is a
 * field with nothing to report.
 */
enum class CounterFieldState {
    Default,
}
