/*
 * Drives the theme editor through its view model instead of its UI. A background colour is chosen
 * and a bitmap is uploaded, after which the editor must finish with RESULT_OK and the id of the
 * edited theme. The test then takes the themes repository from the service locator and checks that
 * an asset is stored under that id.
 */
package com.velmerel.view.themes.editor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import androidx.lifecycle.ViewModelProvider
import app.common.util.ColorSpec
import app.common.util.IntentKeys
import app.themes2.ThemesRepository
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.ServiceLocator
import com.velmerel.model.UserQuote
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class EditThemeActivityTest {

    @Test
    fun makeCustomTheme() {
        // as the themes screen opens the editor for the current quote
        val intent = Intent(RuntimeEnvironment.getApplication(), EditThemeActivity::class.java)
            .putExtra(IntentKeys.EXTRA_QUOTE, UserQuote("Begin anywhere"))
        val activity = Robolectric.buildActivity(EditThemeActivity::class.java, intent).setup().get()
        ComposeScreen.settle()
        // ViewModelProvider scoped to the activity hands back the instance the screen already
        // holds for this class, so calls made on it act on the live editor.
        val viewModel = ViewModelProvider(activity)[ThemeEditorViewModel::class.java]

        viewModel.selectBackgroundColor(ThemeEditorDetailOption.ColorOption(ColorSpec.Hex("#FF336699")))
        viewModel.uploadBackgroundBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        // No Done click is made: the editor has to finish on its own after the upload, and the
        // result is read only once isFinishing is true.
        ComposeScreen.settle { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val themeId = shadowOf(activity).resultIntent.getStringExtra(IntentKeys.editedThemeId)!!
        // A missing registry entry gives null, and the non-null cast to ThemesRepository then
        // throws, which fails the test.
        val repository = ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository
        assertNotNull(repository.getThemeAsset(themeId))
    }
}
