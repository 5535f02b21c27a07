/*
 * Resets the app icon when a specific launcher activity component is found disabled.
 */
package app.migration

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import com.velmerel.managers.AppIconManager

class AppIconMigration : Migration {

    override fun name() = "App Icon"

    override fun prepare() = super.prepare()

    override fun run(context: Context) {
        super.run(context)

        val launcher = ComponentName(
            "com.velmerel.motivation",
            "com.velmerel.view.onboarding.old.OnboardingSplashActivity"
        )

        with(context.packageManager) {
            val state = getComponentEnabledSetting(launcher)

            // Any other state, including the default, leaves the icon alone. An unknown component
            // makes getComponentEnabledSetting throw, and MigrationRunner then logs the migration
            // as failed.
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                AppIconManager.resetIcon(context)
            }
        }
    }
}
