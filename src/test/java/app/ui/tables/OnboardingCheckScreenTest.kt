package app.ui.tables

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.theme.AppTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingCheckScreenTest {

    @Test
    fun aTappedAnswerBecomesTheSelectedOne() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            AppTheme {
                var answer by remember { mutableStateOf("Often") }
                Column {
                    Text("How often do you read?", style = AppTheme.typography.title, color = AppTheme.colorScheme.textPrimary)
                    listOf("Often", "Rarely").forEach { option ->
                        onboardingCheck(text = option, selected = answer == option, onClick = { answer = option })
                    }
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull(node(activity, "How often do you read?"))
        assertEquals(true, node(activity, "Often")?.config?.getOrNull(SemanticsProperties.Selected))
        assertEquals(false, node(activity, "Rarely")?.config?.getOrNull(SemanticsProperties.Selected))

        node(activity, "Rarely")!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(false, node(activity, "Often")?.config?.getOrNull(SemanticsProperties.Selected))
        assertEquals(true, node(activity, "Rarely")?.config?.getOrNull(SemanticsProperties.Selected))
    }

    @Test
    fun anAnswerThatIsNotEnabledIsReadAsDisabled() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            AppTheme {
                onboardingCheck(text = "Later", selected = false, onClick = {}, enabled = false)
            }
        }
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull(node(activity, "Later")!!.config.getOrNull(SemanticsProperties.Disabled))
    }

    /** The merged semantics node whose text is [text], found through the compose view's semantics. */
    private fun node(activity: ComponentActivity, text: String): SemanticsNode? {
        val root = composeRoot(activity.window.decorView) ?: return null
        return root.semanticsOwner.rootSemanticsNode.findAll().firstOrNull { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true
        }
    }

    private fun SemanticsNode.findAll(): List<SemanticsNode> = listOf(this) + children.flatMap { it.findAll() }

    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }
}
