package app.experiments

import abtest.ABTestVariant
import abtest.VariantParser
import com.velmerel.managers.ABTestManager

/** The onboarding paywall's wallpaper layout of its trial explanation; on for the test's variant. */
object WallpaperHtwExperiment {
    val state: ABTestVariant get() = VariantParser.parse(ABTestManager.getVariant("AB_WallpaperHtw_Onb_Mot_AND"))
    val isEnabled: Boolean get() = state == ABTestVariant.VARIANT
}

/** The onboarding paywall's immersive layout (the theme behind a glass panel); on for the test's variant. */
object ImmersiveHtwExperiment {
    val state: ABTestVariant get() = VariantParser.parse(ABTestManager.getVariant("AB_ImmersiveHtw_Onb_Mot_AND"))
    val isEnabled: Boolean get() = state == ABTestVariant.VARIANT
}
