package of

import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import com.velmerel.motivation.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    @Test
    fun bindingInflatesItsLayoutAndStringsTakeTheirArguments() {
        val context = RuntimeEnvironment.getApplication()
        val binding = ActivityAddNameBinding.inflate(LayoutInflater.from(context))

        assertSame(binding.inputName, binding.root.findViewById<EditText>(R.id.input_name))
        assertEquals(3, (binding.root as LinearLayout).childCount)
        assertEquals("Add mute length error 3 30", context.getString(R.string.add_mute_length_error, 3, 30))
    }
}
