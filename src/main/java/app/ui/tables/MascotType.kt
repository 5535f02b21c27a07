package app.ui.tables

import app.scene.MoodSpec

/** The sheet mascot's part: the expressions it plays in turn, over and over, while its sheet is shown. */
enum class MascotType(val sequence: List<MoodSpec>) {
    Cheerful(listOf(MoodSpec.Hello, MoodSpec.Smile, MoodSpec.Delighted)),
    Sorry(listOf(MoodSpec.Oops, MoodSpec.Hopeful)),
    Farewell(listOf(MoodSpec.Hello, MoodSpec.Smile)),
}
