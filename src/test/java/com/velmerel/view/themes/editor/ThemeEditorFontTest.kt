/*
 * Walks the theme editor's text tab to its font list, picks DMSans-Regular and saves with Done.
 * The stored theme asset is then looked up by the id in the editor's result intent and must carry
 * that font. Native graphics mode is set for the whole class so that drawing the window produces
 * real pixels.
 */
package com.velmerel.view.themes.editor

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import app.common.util.IntentKeys
import app.themes2.ThemesRepository
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.ServiceLocator
import com.velmerel.model.UserQuote
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ThemeEditorFontTest {

    @Test
    fun chooseFont() {
        // as the themes screen opens the editor for the current quote
        val editor = ComposeScreen.launch(
            EditThemeActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), EditThemeActivity::class.java)
                .putExtra(IntentKeys.EXTRA_QUOTE, UserQuote("Begin anywhere"))
        )
        ComposeScreen.click(editor, "Theme editor") // the Text tab
        // below the top bar's back: the text toolkit's font button
        ComposeScreen.click(ComposeScreen.iconButtons(editor)[1])
        // A layout pass is forced so that the font list opened by the button exists before its
        // entry is clicked by name.
        ComposeScreen.layout(editor)
        ComposeScreen.click(editor, "DMSans-Regular")
        // the frame a device draws, which the editor saves as the theme's cover
        editor.window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }
        // Done has to come after the draw above, since the cover is saved from that frame.
        ComposeScreen.click(editor, "Done")
        ComposeScreen.settle { editor.isFinishing }

        // The !! fails the test if the editor finished without reporting an edited theme id.
        val themeId = shadowOf(editor).resultIntent.getStringExtra(IntentKeys.editedThemeId)!!
        val repository = ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository
        assertEquals("DMSans-Regular", repository.getThemeAsset(themeId)!!.font)
    }
}
