package com.velmerel.managers

/** The installed app's own details. */
object AppInfoManager {
    fun getAppVersion(): String = ServiceLocator.context.run {
        packageManager.getPackageInfo(packageName, 0).versionName.orEmpty()
    }
}
