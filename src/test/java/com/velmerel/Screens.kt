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
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.feed.FeedType
import app.quotes.QuotesRepository
import com.velmerel.managers.CategoryManager
import com.velmerel.model.UserQuote
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

// A user's view of a Compose screen (ui-test is not on the class path): its nodes by text or
// description, clicked and typed into through their own semantics actions.

/** Lets [seconds] pass on the main looper's clock and in real time, for the app's background threads. */
fun idle(seconds: Long = 2) = repeat((seconds * 10).toInt()) {
    Thread.sleep(50)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
}

fun Activity.nodes(): List<SemanticsNode> {
    val roots = mutableListOf<ViewRootForTest>()
    fun walk(v: View) {
        if (v is ViewRootForTest) roots += v
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(window.decorView)
    return roots.flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
}

fun SemanticsNode.label(): String = listOfNotNull(
    config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text },
    config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" "),
    config.getOrNull(SemanticsProperties.EditableText)?.text,
    config.getOrNull(SemanticsProperties.TestTag),
).joinToString(" ")

/** The clickable nodes without text (icon buttons), top to bottom, left to right. */
fun Activity.iconButtons(): List<SemanticsNode> = nodes()
    .filter { SemanticsActions.OnClick in it.config && it.label().isBlank() }
    .sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))

fun SemanticsNode.click() {
    config[SemanticsActions.OnClick].action!!.invoke()
    idle()
}

fun Activity.texts(): List<String> = nodes().map { it.label() }.filter { it.isNotBlank() }

fun Activity.click(text: String) {
    val node = nodes().first { text in it.label() && SemanticsActions.OnClick in it.config }
    node.config[SemanticsActions.OnClick].action!!.invoke()
    idle()
}

fun Activity.typeInto(index: Int, text: String) {
    val node = nodes().filter { SemanticsActions.SetText in it.config }[index]
    node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    idle()
}

/** Creates, starts and resumes [cls] with [intent] as the system would, and lets it settle. */
fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
    ShadowChoreographer.setPaused(true)
    val activity = Robolectric.buildActivity(cls, intent).setup().get()
    idle(3)
    return activity
}

/** The screen this one started last, opened as the system would; fails if it is not [cls]. */
fun <T : Activity> Activity.follow(cls: Class<T>): T {
    // the app may start it from a background load: up to ten seconds
    val started = (0..10).firstNotNullOfOrNull { if (it > 0) idle(1); shadowOf(this).nextStartedActivity }
    checkNotNull(started) { "no screen was started" }
    check(started.component?.className == cls.name) { "started ${started.component} instead of ${cls.name}" }
    return launch(cls, started)
}

fun Activity.dump() = nodes().forEach {
    println("NODE ${javaClass.simpleName} ${it.boundsInRoot} click=${SemanticsActions.OnClick in it.config} ${it.label()}")
}

/** Swipes the first scrollable list or pager of the screen by one screen height. */
fun Activity.swipeUp() {
    val node = nodes().first { SemanticsActions.ScrollBy in it.config }
    node.config[SemanticsActions.ScrollBy].action!!.invoke(0f, node.boundsInRoot.height)
    idle()
}

/** Quotes as the content sync leaves them in the main feed's content cache (the backend can't be had). */
fun syncedQuotes(vararg texts: String): List<UserQuote> =
    texts.mapIndexed { i, text -> UserQuote(quote = text, id = "synced$i") }.also {
        runBlocking { QuotesRepository().cacheQuotes(FeedType.MainFeed(CategoryManager.getOwnMixCategories()), it) }
    }

val SYNCED = arrayOf(
    "Courage is grace under pressure @ -Ernest Hemingway",
    "Well done is better than well said @ -Benjamin Franklin",
    "Stay hungry, stay foolish @ -Steve Jobs @@ https://example.org/stay-hungry",
)
