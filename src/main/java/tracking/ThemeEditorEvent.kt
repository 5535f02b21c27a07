package tracking

/** The older theme editor's taps, each with the event name it logs. */
enum class ThemeEditorEvent(val eventName: String) {
    BackgroundColor("Theme Editor - Background color tapped")
}
