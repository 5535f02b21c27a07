/*
 * Creates a ScreenList, runs the block with it as receiver, then returns it.
 */
package app.view.components

fun build(func: ScreenList.() -> Unit): ScreenList {
    val list = ScreenList()
    list.func()
    return list
}
