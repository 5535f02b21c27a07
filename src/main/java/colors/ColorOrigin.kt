package colors

/** Where a colour of the theme editor was chosen: the editor's own list, or the colour picker. */
enum class ColorOrigin { Editor, Picker }
