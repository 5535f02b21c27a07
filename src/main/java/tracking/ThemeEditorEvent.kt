package tracking

/** The older theme editor's taps, each with the event name it logs. */
enum class ThemeEditorEvent(val eventName: String) {
    BackgroundColor("Theme Editor - Background color tapped"),
    Color("Theme Editor - Text color tapped"),
    ShadowColor("Theme Editor - Text shadow color tapped"),
    Font("Theme Editor - Text font tapped"),
    FontList("Theme Editor - Text font list tapped"),
}
