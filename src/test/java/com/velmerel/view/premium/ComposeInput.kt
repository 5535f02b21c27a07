package com.velmerel.view.premium

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The user's input on a Compose screen, as a finger or keyboard gives it: through the semantics tree. */
private fun View.composeRoots(): List<RootForTest> =
    (if (this is RootForTest) listOf(this) else emptyList()) +
        ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).composeRoots() } } ?: emptyList())

private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

fun Activity.settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

/** The activity's window first, then the dialogs' and sheets' windows. */
fun Activity.nodes(): List<SemanticsNode> {
    val global = WindowManagerGlobal.getInstance()
    val windows = listOf(window.decorView) + global.viewRootNames.map { global.getRootView(it) }.filter { it != window.decorView }
    return windows.flatMap { it.composeRoots() }.flatMap { it.semanticsOwner.rootSemanticsNode.all() }
}

fun Activity.texts(): List<String> = nodes().flatMap { n ->
    n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
}

/** Clicks the clickable node that shows [text]. */
fun Activity.click(text: String) {
    val node = nodes().firstOrNull { n ->
        n.config.getOrNull(SemanticsActions.OnClick) != null &&
            (n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } ||
                n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(text))
    } ?: error("nothing to click shows \"$text\" among ${texts()}")
    node.config[SemanticsActions.OnClick].action!!.invoke()
    settle()
}

/** Types [text] into the first text field. */
fun Activity.type(text: String) {
    nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
        .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    settle()
}
