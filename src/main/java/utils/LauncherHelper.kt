package utils

import android.os.Build

object LauncherHelper {
    /**
     * Launchers report a widget's size range in its options bundle (appWidgetMinWidth,
     * appWidgetMaxWidth, ...) from Android 4.1 (API 16) on.
     */
    fun supportsSizeOptions(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
}
