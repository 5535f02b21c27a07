package com.velmerel

import android.app.Activity
import android.app.Application
import android.app.Service
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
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
import org.robolectric.shadows.ShadowChoreographer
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
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class StartApp {

    @Test
    fun start() {
        val activity = startApp()

        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Started ${activity.application.javaClass.name} and ${activity.javaClass.name}; screen saved to target/start-screen.png")
    }
}

/**
 * Starts the app as a device does: the launcher activity that the manifest names is created, started
 * and resumed (Robolectric has created the Application first), and the main looper runs for two seconds.
 */
fun startApp(): Activity {
    val app = RuntimeEnvironment.getApplication()
    val launch = checkNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName)) {
        "the manifest names no launcher activity"
    }
    @Suppress("UNCHECKED_CAST")
    val launcher = Class.forName(launch.component!!.className) as Class<out Activity>
    // Compose draws a frame for each step of a running animation: frames come as the clock moves
    ShadowChoreographer.setPaused(true)
    val activity = Robolectric.buildActivity(launcher, launch).setup().get()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    return activity
}

/**
 * The host's part that Robolectric leaves out: a device grants the permissions the manifest asks for
 * at install (INTERNET), reports its connected network as validated internet, binds a service the
 * manifest names with the binder its onBind gives (where Robolectric hands a null binder), and creates
 * the content providers the manifest names (Firebase's init provider, App Startup's initializers),
 * highest initOrder first, before the Application's onCreate; Robolectric creates none. This does it
 * when the Application's onCreate makes its super call, Application.onCreate, whose own body is empty.
 */
@Implements(Application::class)
class HostShadowApplication : ShadowApplication() {
    @RealObject
    private lateinit var application: Application

    @Implementation
    protected fun onCreate() {
        // a device's process has a default uncaught-exception handler before the app starts; without one, Crashlytics'
        // handler (set up by Firebase's init provider below) ends the JVM with System.exit(1) on a throw in any thread
        // (AppsFlyer's, whose classes fail to load here): print it, as the JVM does
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { thread, e ->
                System.err.print("Exception in thread \"${thread.name}\" ")
                e.printStackTrace()
            }
        }
        val info = application.packageManager.getPackageInfo(
            application.packageName,
            PackageManager.GET_PERMISSIONS or PackageManager.GET_SERVICES or PackageManager.GET_PROVIDERS
        )
        grantPermissions(*info.requestedPermissions.orEmpty())
        // a manifest that names no process runs in the package's own (Robolectric leaves it unset: WorkManager
        // then takes the app for a secondary process and runs no work)
        application.applicationInfo.processName = application.applicationInfo.processName ?: application.packageName
        // the connected network reaches the internet, validated, as a device's does (Robolectric's has neither
        // capability, and WorkManager then holds the work that needs the network)
        val connectivity = application.getSystemService(ConnectivityManager::class.java)!!
        val network = shadowOf(connectivity.getNetworkCapabilities(connectivity.activeNetwork))
        network.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        network.addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        for (service in info.services.orEmpty()) {
            val component = ComponentName(application, service.name)
            val intent = Intent().setComponent(component)
            @Suppress("UNCHECKED_CAST")
            val created = Robolectric.buildService(Class.forName(service.name) as Class<Service>, intent).create().get()
            created.onBind(intent)?.let { setComponentNameAndServiceForBindService(component, it) }
        }
        // a broadcast that names its receiver reaches that receiver alone, where Robolectric also hands it to each
        // receiver whose manifest filter lists its action: an update sent to one widget provider drew them all
        registeredReceivers.filter { it.broadcastReceiver is AppWidgetProvider }.forEach { it.intentFilter = IntentFilter() }
        for (provider in info.providers.orEmpty().sortedByDescending { it.initOrder }) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(provider.name) as Class<ContentProvider>).create(provider)
        }
    }
}
