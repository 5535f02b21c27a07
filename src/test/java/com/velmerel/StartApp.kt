package com.velmerel

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowApplication
import java.io.File
import java.time.Duration

/**
 * The README's start command: does the host's part and no more. Robolectric creates the Application
 * the manifest names (after the manifest's content providers, see [HostShadowApplication]), the
 * launcher activity is created, started and resumed, the main looper settles, and the screen is saved
 * to target/start-screen.png. Surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [HostShadowApplication::class])
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = checkNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName)) {
            "the manifest names no launcher activity"
        }
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Started ${app.javaClass.name} and ${launcher.name}; screen saved to target/start-screen.png")
    }
}

/**
 * The host's part that Robolectric leaves out: a device creates the content providers the manifest
 * names (Firebase's init provider, App Startup's initializers), highest initOrder first, before the
 * Application's onCreate; Robolectric creates none. This does it when the Application's onCreate
 * makes its super call, Application.onCreate, whose own body is empty.
 */
@Implements(Application::class)
class HostShadowApplication : ShadowApplication() {
    @RealObject
    private lateinit var application: Application

    @Implementation
    protected fun onCreate() {
        val info = application.packageManager.getPackageInfo(application.packageName, PackageManager.GET_PROVIDERS)
        for (provider in info.providers.orEmpty().sortedByDescending { it.initOrder }) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(provider.name) as Class<ContentProvider>).create(provider)
        }
    }
}
