package app.ui.tables

/** Something the feed can stop, such as an icon's running animation. */
interface Stoppable {
    fun stop()
}
