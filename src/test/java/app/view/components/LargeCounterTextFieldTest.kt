package app.view.components

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.theme.AppTheme
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LargeCounterTextFieldTest {

    @Test
    fun theCounterAndTheMinimumHintShow() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            AppTheme {
                var text by remember { mutableStateOf("ab") }
                LargeCounterTextField(
                    value = text,
                    onValueChange = { text = it },
                    maxLength = 3,
                    hint = HintType.MinCharactersHint(3),
                    autoFocus = false,
                )
            }
        }
        idle()
        assertNotNull(node(activity, "2/3"))
        assertNotNull(node(activity, "Minimum 3 characters"))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The node whose text contains [text] (the hint's text follows its inline icon). */
    private fun node(activity: ComponentActivity, text: String): SemanticsNode? = allNodes(activity).firstOrNull { node ->
        node.config.getOrNull(SemanticsProperties.Text)?.any { it.text.contains(text) } == true
    }

    private fun allNodes(activity: ComponentActivity): List<SemanticsNode> {
        val root = composeRoot(activity.window.decorView) ?: return emptyList()
        return root.semanticsOwner.unmergedRootSemanticsNode.findAll()
    }

    private fun SemanticsNode.findAll(): List<SemanticsNode> = listOf(this) + children.flatMap { it.findAll() }

    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }
}
