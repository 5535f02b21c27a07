/*
 * Opens MainMenuActivity on its Sounds section and takes the first node with a SetProgress action
 * as the volume slider. It sets the slider to 0.2 and checks the theme sound volume stored in
 * SettingsManager.
 */
package app.settings

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import app.menu.AppType
import app.util.IntentExtras
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.SettingsManager
import com.velmerel.view.menu.MainMenuActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class SoundsJobTest {

    @Test
    fun setTheBackgroundSoundVolume() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, MainMenuActivity::class.java).putExtra(IntentExtras.SECTION, AppType.Sounds.name)
        val activity = ComposeScreen.launch(MainMenuActivity::class.java, intent)

        val slider = ComposeScreen.nodes(activity).first { SemanticsActions.SetProgress in it.config }
        // The assertion expects 0.2 to be stored as 20f, a hundredfold scale.
        slider.config[SemanticsActions.SetProgress].action!!.invoke(0.2f)
        ComposeScreen.settle()

        assertEquals(20f, SettingsManager.getThemeSoundVolume())
    }
}
