/*
 * Chains the decorators in order, each receiving the previous result. An empty decorator list
 * returns the receiver.
 */
package app.sections

import app.content.Section

fun List<Section>.applyDecorators(decorators: List<SectionDecorator>): List<Section> {
    return decorators.fold(initial = this) { acc, decorator ->
        decorator.decorate(acc)
    }
}
