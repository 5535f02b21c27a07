/*
 * Short-lived screen that waits three seconds, counts one triggered action, tries to show the main
 * ad, and then closes either at once or four seconds later.
 */
package com.velmerel.ads

import android.os.Bundle
import ads.AdsManager2
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.velmerel.managers.SettingsManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdsViewerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to lifecycleScope, so the delays and the ad attempt are cancelled if the activity
        // is destroyed first.
        lifecycleScope.launch {
            delay(3 * 1000)
            SettingsManager.setActionsTriggeredSinceAd(SettingsManager.getActionsTriggeredSinceAd() + 1)
            val hasShownAd = AdsManager2.showMainAdIfDue(this@AdsViewerActivity)
            if (!hasShownAd) {
                finish()
                return@launch
            }
            delay(4 * 1000)
            finish()
        }
    }
}
