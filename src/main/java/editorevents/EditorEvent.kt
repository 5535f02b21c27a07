package editorevents

/** What the older editor's text mode logs as it opens a picker: the analytics event of each. */
enum class EditorEvent(val eventName: String) {
    Color("Theme Editor - Text color tapped"),
    ShadowColor("Theme Editor - Text shadow color tapped"),
    Font("Theme Editor - Text font tapped"),
    FontList("Theme Editor - Text font list tapped"),
}
