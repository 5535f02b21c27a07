package com.velmerel

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.feed.FeedType
import app.menu.AppType
import app.quotes.QuotesRepository
import app.util.IntentExtras
import com.velmerel.ads.AdsGatewayActivity
import com.velmerel.managers.CategoryManager
import com.velmerel.model.UserQuote
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.widget.WidgetConfigurationActivity
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * What a user reads and taps on an activity's Compose screen, through the screen's semantics
 * (the build has no Compose ui-test library).
 */
object ComposeScreen {

    private fun roots(view: View): List<RootForTest> = when {
        view is RootForTest -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun Context.activity(): Context = if (this is ContextWrapper && this !is Activity) baseContext.activity() else this

    /** The merged nodes of the activity's window, then of the dialogs, sheets and popups it shows. */
    fun nodes(activity: Activity): List<SemanticsNode> {
        val global = WindowManagerGlobal.getInstance()
        val others = global.viewRootNames.map { global.getRootView(it) }
            .filter { it != activity.window.decorView && it.context.activity() == activity }
        return (listOf(activity.window.decorView) + others).flatMap(::roots)
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
    }

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

    fun texts(activity: Activity): List<String> = nodes(activity).flatMap { it.texts() }

    /** Taps the clickable element that shows [text] (one showing just [text] first). */
    fun click(activity: Activity, text: String) {
        val clickable = nodes(activity).filter { SemanticsActions.OnClick in it.config }
        click(clickable.firstOrNull { text in it.texts() }
            ?: clickable.firstOrNull { it.texts().any { t -> t.contains(text) } }
            ?: error("nothing to click shows \"$text\" among ${texts(activity)}"))
    }

    fun click(node: SemanticsNode) {
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /** Types [text] into the first text field. */
    fun type(activity: Activity, text: String) {
        val node = nodes(activity).first { SemanticsActions.SetText in it.config }
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        settle()
    }

    /**
     * Lets the main looper run (frames, coroutines) for ~5 s of its clock, or until [done] holds; while a given [done]
     * does not, on for up to 30 s of real time, as work on other threads takes longer on a busy machine.
     */
    fun settle(done: (() -> Boolean)? = null) {
        val deadline = System.nanoTime() + Duration.ofSeconds(30).toNanos()
        var steps = 0
        while (steps++ < 50 || done != null && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done?.invoke() == true) return
            Thread.sleep(20)
        }
    }

    /** Creates, starts and resumes [cls] with [intent] as the system does, frames coming as the clock moves. */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        settle()
        return activity
    }

    /** The screen [activity] started last (the app may start it from a background load), opened as the system would. */
    fun <T : Activity> follow(activity: Activity, cls: Class<T>): T {
        settle { shadowOf(activity).peekNextStartedActivity() != null }
        val started = checkNotNull(shadowOf(activity).nextStartedActivity) { "no screen was started" }
        check(started.component?.className == cls.name) { "started ${started.component} instead of ${cls.name}" }
        return launch(cls, started)
    }

    /** The clickable nodes without text (icon buttons), top to bottom, left to right. */
    fun iconButtons(activity: Activity): List<SemanticsNode> = nodes(activity)
        .filter { SemanticsActions.OnClick in it.config && it.texts().all { t -> t.isBlank() } }
        .sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))

    /** The clickable nodes that show a text (a quiz page's options), each with its text. */
    fun textButtons(activity: Activity): List<Pair<String, SemanticsNode>> = nodes(activity)
        .filter { SemanticsActions.OnClick in it.config }
        .mapNotNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.firstOrNull()?.text?.takeIf { it.isNotEmpty() }?.let { it to n } }

    /** Swipes the first scrollable list or pager of the screen by one screen height. */
    fun swipeUp(activity: Activity) {
        val node = nodes(activity).first { SemanticsActions.ScrollBy in it.config }
        node.config[SemanticsActions.ScrollBy].action!!.invoke(0f, node.boundsInRoot.height)
        settle()
    }

    /** The profile menu on its Settings page, as the app's "settings" link opens it. */
    fun settingsPage(context: Context): Intent =
        Intent(context, MainMenuActivity::class.java).putExtra(IntentExtras.SECTION, AppType.Settings.name)

    /** Widget [id]'s configuration screen as the launcher opens it, its [row] tapped: the screen, and the request the row started. */
    fun widgetRow(id: Int, row: String): Pair<WidgetConfigurationActivity, Intent> {
        val configure = Robolectric.buildActivity(
            WidgetConfigurationActivity::class.java,
            Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id),
        ).setup().get()
        settle { row in texts(configure) }
        click(configure, row)
        return configure to shadowOf(configure).nextStartedActivityForResult.intent
    }

    /** The activity's window as it draws (with native graphics). */
    fun screenshot(activity: Activity): Bitmap = activity.window.decorView.let { view ->
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    /** Passes a free theme just picked on [themes] through the ads gateway it opens for its result (no ad loads here:
     *  the gateway offers the other app); the themes screen then finishes with the pick. */
    fun throughAdsGateway(themes: Activity) {
        val request = shadowOf(themes).nextStartedActivityForResult
        check(request.intent.component!!.className == AdsGatewayActivity::class.java.name) { request.intent }
        val gateway = Robolectric.buildActivity(AdsGatewayActivity::class.java, request.intent).setup().get()
        settle()
        click(gateway, "Download")
        shadowOf(themes).receiveResult(request.intent, shadowOf(gateway).resultCode, null)
        settle { themes.isFinishing }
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

    /**
     * Taps the [n]th clickable element after the one showing [text] (an icon button beside a label,
     * such as a stepper's plus).
     */
    fun clickAfter(activity: Activity, text: String, n: Int = 1) {
        val all = nodes(activity)
        val at = all.indexOfFirst { it.texts().any { t -> t.contains(text) } }
        val node = all.drop(at + 1).filter { SemanticsActions.OnClick in it.config }[n - 1]
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /** Whether the clickable element that shows [text] takes taps (a disabled button does not). */
    fun enabled(activity: Activity, text: String): Boolean =
        nodes(activity).first { it.texts().any { t -> t.contains(text) } && SemanticsActions.OnClick in it.config }
            .config.getOrNull(SemanticsProperties.Disabled) == null

    /**
     * Measures and lays out [activity]'s Compose roots now, as compose-ui-test does before it reads
     * them: Robolectric makes no draw pass, where a root lays out what changed since its last layout
     * (e.g. a lazy list's new rows).
     */
    fun layout(activity: Activity) = roots(activity.window.decorView).forEach { it.measureAndLayoutForTest() }

    /** Taps the clickable element whose shown text (not a text field's content) holds [text]. */
    fun clickText(activity: Activity, text: String) = click(nodes(activity).first { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { text in it.text } && SemanticsActions.OnClick in n.config })
}

