/*
 * Shows OnboardingMotivationPremiumScreen in AppTheme with dark mode always on, and closes the
 * activity once that screen's onContinue fires.
 */
package com.velmerel.view.dormero

import android.os.Bundle
import androidx.activity.compose.setContent
import app.base.BaseActivity
import app.onboarding.OnboardingMotivationPremiumScreen
import app.theme.AppTheme

class DormeroOnboardingPaywallActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme(
                darkTheme = true
            ) {
                OnboardingMotivationPremiumScreen(
                    onContinue = {
                        finish()
                    },
                )
            }
        }
    }
}
