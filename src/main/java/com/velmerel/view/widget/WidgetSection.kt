/*
 * allSections holds Content, Theme and Options in declaration order as an array.
 */
package com.velmerel.view.widget

enum class WidgetSection {
    Content,
    Theme,
    Options;

    companion object {
        val allSections: Array<WidgetSection> = entries.toTypedArray()
    }
}
