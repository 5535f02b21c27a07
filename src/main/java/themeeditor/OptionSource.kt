package themeeditor

/** Where an editor value was chosen: scrolled to in the editor's carousel, or picked in a picker screen or dialog. */
enum class OptionSource {
    Editor,
    Picker,
}
