package com.velmerel

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * Reads and taps an activity's Compose screen through its semantics tree, as compose-ui-test does
 * (that library is not in the build).
 */
fun Activity.composeNodes(): List<SemanticsNode> {
    val roots = mutableListOf<ViewRootForTest>()
    fun find(view: View) {
        if (view is ViewRootForTest) roots += view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))
    }
    find(window.decorView)
    val nodes = mutableListOf<SemanticsNode>()
    fun walk(node: SemanticsNode) { nodes += node; node.children.forEach(::walk) }
    roots.forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
    return nodes
}

fun SemanticsNode.text(): String =
    (config.getOrNull(SemanticsProperties.Text).orEmpty() + listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)))
        .joinToString(" ")

fun Activity.screenText(): String = composeNodes().joinToString("\n") { it.text() }.trim()

/** Taps the first clickable node that shows [text] itself or in a child. */
fun Activity.tap(text: String) {
    val node = composeNodes().firstOrNull { n ->
        n.config.getOrNull(SemanticsActions.OnClick) != null &&
            (n.text().contains(text) || n.children.any { it.text().contains(text) })
    } ?: error("nothing to tap shows \"$text\" in:\n${screenText()}")
    node.config[SemanticsActions.OnClick].action!!.invoke()
}

/** Types [text] into the first text field. */
fun Activity.type(text: String) {
    val node = composeNodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
    node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
}

/** Creates, starts and resumes [cls] with [intent] as the system does, frames coming as the clock moves. */
fun <T : Activity> openScreen(cls: Class<T>, intent: Intent): T {
    ShadowChoreographer.setPaused(true)
    val activity = Robolectric.buildActivity(cls, intent).setup().get()
    settle()
    return activity
}

fun settle(seconds: Long = 2) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** Lets the main looper run until [done], for work that also runs on background threads. */
fun settleUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
    settle(1)
}
