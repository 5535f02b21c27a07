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

    @Test
    fun setQuoteWallpaper() {
        val app = RuntimeEnvironment.getApplication()
        val menuIntent = Intent(app, MainMenuActivity::class.java).putExtra(IntentExtras.SECTION, AppType.Wallpapers.name)
        val menu = Robolectric.buildActivity(MainMenuActivity::class.java, menuIntent).setup().get()
        ComposeScreen.settle { shadowOf(menu).peekNextStartedActivityForResult() != null }
        // with no wallpaper yet, the themes picker opens first; the picked theme comes back as its result
        val picker = shadowOf(menu).nextStartedActivityForResult.intent
        assertEquals(ThemesActivity::class.java.name, picker.component!!.className)
        val themes = ComposeScreen.launch(ThemesActivity::class.java, picker)
        ComposeScreen.settle { "Wallpapers" in ComposeScreen.texts(themes) }
        assertTrue(ComposeScreen.texts(themes).toString(), "Wallpapers" in ComposeScreen.texts(themes)) // the picker of a wallpaper's theme
        val picked = Intent().putExtras(Bundle().apply { putParcelable("theme", ThemeSelection.Single(ThemeCatalog.defaultTheme().id)) })
        shadowOf(menu).receiveResult(picker, Activity.RESULT_OK, picked)
        ComposeScreen.settle { shadowOf(menu).peekNextStartedActivity() != null }

        assertNotNull(WallpaperHelper.getSavedWallpaper())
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
}
