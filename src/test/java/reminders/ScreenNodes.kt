package reminders

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Reads and taps a Compose screen through its semantics tree (compose-ui-test is not in the build). */
fun Activity.nodes(): List<SemanticsNode> {
    val roots = mutableListOf<ViewRootForTest>()
    fun find(view: View) {
        if (view is ViewRootForTest) roots += view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))
    }
    find(window.decorView)
    val all = mutableListOf<SemanticsNode>()
    fun walk(node: SemanticsNode) { all += node; node.children.forEach(::walk) }
    roots.forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
    return all
}

fun SemanticsNode.label(): String = config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString(" ")

fun Activity.shownText(): String = nodes().joinToString("\n") { it.label() }.trim()

private fun SemanticsNode.clickable() = config.getOrNull(SemanticsActions.OnClick) != null

private fun SemanticsNode.click() { config[SemanticsActions.OnClick].action!!.invoke() }

/** Taps the first clickable node that shows [text], itself or below it. */
fun Activity.tapText(text: String) {
    fun SemanticsNode.shows(): Boolean = label().contains(text) || children.any { it.shows() }
    (nodes().firstOrNull { it.clickable() && it.shows() } ?: error("nothing to tap shows \"$text\" in:\n${shownText()}")).click()
}

/** Taps the [n]th clickable node that follows the node showing [text] (an icon button beside it). */
fun Activity.tapAfter(text: String, n: Int = 1) {
    val all = nodes()
    val at = all.indexOfFirst { it.label() == text }
    check(at >= 0) { "\"$text\" is not shown in:\n${shownText()}" }
    all.drop(at + 1).filter { it.clickable() }[n - 1].click()
}

fun settle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** Waits for work the code hands to a background thread, letting the main looper run meanwhile. */
fun waitFor(what: String, check: () -> Boolean) {
    repeat(100) {
        if (check()) return
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
    }
    error("timed out waiting for $what")
}

/** Forgets the activities started so far (the launcher's), so the next one read is the user's. */
fun forgetStarted() {
    val app = org.robolectric.shadows.ShadowApplication.getInstance()
    while (app.nextStartedActivity != null) Unit
}

/** Replaces the text of the first text field, as typing would. */
fun Activity.typeText(text: String) {
    val field = nodes().firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null } ?: error("no text field in:\n${shownText()}")
    field.config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString(text))
}
