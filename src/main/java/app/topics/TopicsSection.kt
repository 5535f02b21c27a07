/*
 * Closed set of topics section kinds, with a nested sealed branch for items.
 */
package app.topics

internal sealed class TopicsSection {

    data object SectionedList : TopicsSection()

    sealed class TopicsSectionItem : TopicsSection()
}
