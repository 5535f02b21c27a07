/*
 * Sealed section kinds: two abstract bases for subclassing, and one singleton.
 */
package app.topics

sealed class Section {
    abstract class PlainSection : Section()

    data object SectionedList : Section() {
        override fun toString(): String = "SectionedList"
    }

    abstract class GroupedSection : Section()
}
