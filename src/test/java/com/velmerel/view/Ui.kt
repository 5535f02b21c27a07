package com.velmerel.view

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** What a user sees and taps on a Compose screen: its merged semantics nodes, as a screen reader reads them. */
object Ui {
    fun settle(seconds: Long = 2) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** The nodes of the activity's window and of a dialog shown over it. */
    fun nodes(activity: Activity): List<SemanticsNode> {
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        return (roots(activity.window.decorView) + (dialog?.let(::roots) ?: emptyList()))
            .flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
    }

    fun texts(activity: Activity): List<String> = nodes(activity).flatMap { text(it) }

    /** Taps the clickable element whose text (or description) holds [text]. */
    fun click(activity: Activity, text: String) {
        val node = button(activity, text) ?: error("no button \"$text\" on ${activity.javaClass.simpleName}: ${texts(activity)}")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /** Types [value] into the first text field. */
    fun type(activity: Activity, value: String) {
        val node = nodes(activity).first { it.config.getOrNull(SemanticsActions.SetText) != null }
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        settle()
    }

    fun isEnabled(activity: Activity, text: String): Boolean =
        button(activity, text)!!.config.getOrNull(SemanticsProperties.Disabled) == null

    /** The clickable node that shows [text] (or holds it), itself or as the nearest clickable around it. */
    private fun button(activity: Activity, text: String): SemanticsNode? {
        val all = nodes(activity)
        val shown = all.filter { n -> text(n).any { it.equals(text, ignoreCase = true) } }
            .ifEmpty { all.filter { n -> text(n).any { it.contains(text, ignoreCase = true) } } }
        return shown.firstNotNullOfOrNull { n ->
            generateSequence(n) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null }
        }
    }

    private fun text(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    private fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }
}

/** The profile menu on its Settings page, as the app's "settings" link opens it. */
fun settingsPage(context: android.content.Context): android.content.Intent =
    android.content.Intent(context, com.velmerel.view.menu.MainMenuActivity::class.java)
        .putExtra(app.util.IntentExtras.SECTION, app.menu.AppType.Settings.name)
