package com.velmerel.view.wallpaper

import android.app.Activity
import android.app.WallpaperManager
import android.content.Intent
import android.os.Bundle
import androidx.work.WorkManager
import app.menu.AppType
import backend.BackendServer
import app.themes2.ThemeCatalog
import app.util.IntentExtras
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.RemoteConfigHelper
import com.velmerel.managers.WallpaperHelper
import com.velmerel.model.WallpaperType
import com.velmerel.motivation.R
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.themes.ThemesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import theme.ThemeSelection

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class WallpaperActivityTest {
    private val backend = BackendServer(0).start()

    @Before
    fun pointAtBackend() {
        System.setProperty("app.api.base_url", backend.baseUrl())
    }

    @After
    fun stopBackend() = backend.stop()

    /** A free user sets a quote wallpaper from More: the picker offers the backend's free themes and the one picked is the wallpaper's. */
    @Test
    fun setQuoteWallpaper() {
        val app = RuntimeEnvironment.getApplication()
        // the More page's Wallpapers entry
        ComposeScreen.settle { RemoteConfigHelper.getString("profile_config_android").isNotEmpty() }
        val menu = ComposeScreen.launch(MainMenuActivity::class.java, Intent(app, MainMenuActivity::class.java))
        val entry = app.getString(R.string.wallpapers)
        ComposeScreen.settle { entry in ComposeScreen.texts(menu) }
        ComposeScreen.click(menu, entry)
        ComposeScreen.settle { shadowOf(menu).peekNextStartedActivityForResult() != null }
        // with no wallpaper yet, the themes picker opens first; the picked theme comes back as its result
        val picker = shadowOf(menu).nextStartedActivityForResult.intent
        assertEquals(ThemesActivity::class.java.name, picker.component!!.className)
        val themes = ComposeScreen.launch(ThemesActivity::class.java, picker)
        // the picker of a wallpaper's theme lists the backend's wallpapers: the current theme, then the other free one
        ComposeScreen.settle { ComposeScreen.layout(themes); ComposeScreen.iconButtons(themes).size == 2 }
        assertTrue(ComposeScreen.texts(themes).toString(), "Wallpapers" in ComposeScreen.texts(themes))
        ComposeScreen.click(ComposeScreen.iconButtons(themes).last())
        // a free theme goes through the ads gateway
        ComposeScreen.throughAdsGateway(themes)
        shadowOf(menu).receiveResult(picker, shadowOf(themes).resultCode, shadowOf(themes).resultIntent)
        ComposeScreen.settle { shadowOf(menu).peekNextStartedActivity() != null }

        assertEquals(ThemeSelection.Single(NIGHT_BLUE), WallpaperHelper.getSavedWallpaper()?.wallpapers)
        val wallpaperScreen = shadowOf(menu).nextStartedActivity
        assertEquals(WallpaperActivity::class.java.name, wallpaperScreen.component!!.className)
        Robolectric.buildActivity(WallpaperActivity::class.java, wallpaperScreen).setup()

        // the wallpaper worker that draws the theme and sets the device wallpaper is queued
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("wallpaper_update_once").get()
        assertEquals(1, work.size)
        // it runs and sets the drawn quote as the lock screen's wallpaper (the default location)
        val wallpapers = shadowOf(WallpaperManager.getInstance(app))
        ComposeScreen.settle { wallpapers.getBitmap(WallpaperManager.FLAG_LOCK) != null }
        assertNotNull(wallpapers.getBitmap(WallpaperManager.FLAG_LOCK))
    }

    @Test
    fun aQuoteWallpaperMovedToTheHomeScreenIsSetThere() {
        val app = RuntimeEnvironment.getApplication()
        // a quote wallpaper set from the menu, its theme picked
        val menuIntent = Intent(app, MainMenuActivity::class.java).putExtra(IntentExtras.SECTION, AppType.Wallpapers.name)
        val menu = Robolectric.buildActivity(MainMenuActivity::class.java, menuIntent).setup().get()
        ComposeScreen.settle { shadowOf(menu).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(menu).nextStartedActivityForResult.intent
        val picked = Intent().putExtras(Bundle().apply { putParcelable("theme", ThemeSelection.Single(ThemeCatalog.defaultTheme().id)) })
        shadowOf(menu).receiveResult(picker, Activity.RESULT_OK, picked)
        val wallpaperScreen = ComposeScreen.follow(menu, WallpaperActivity::class.java)

        // its location: the home screen
        val row = app.getString(R.string.wallpaper_location_title)
        ComposeScreen.settle { ComposeScreen.texts(wallpaperScreen).any { row in it } }
        ComposeScreen.click(wallpaperScreen, row)
        val request = shadowOf(wallpaperScreen).nextStartedActivityForResult.intent
        val location = ComposeScreen.launch(WallpaperTypeActivity::class.java, request)
        ComposeScreen.click(location, app.getString(R.string.wallpaper_type_home))
        location.onBackPressedDispatcher.onBackPressed()
        shadowOf(wallpaperScreen).receiveResult(request, shadowOf(location).resultCode, shadowOf(location).resultIntent)

        assertEquals(WallpaperType.Home, WallpaperHelper.getSavedWallpaper()?.type)
        val wallpapers = shadowOf(WallpaperManager.getInstance(app))
        ComposeScreen.settle { wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM) != null }
        assertNotNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM))
    }

    private companion object {
        const val NIGHT_BLUE = "bd602274-a944-416e-87f4-c5e3bbd18fb1"
    }
}
