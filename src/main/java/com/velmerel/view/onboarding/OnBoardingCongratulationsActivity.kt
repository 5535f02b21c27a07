/*
 * Final onboarding screen: when created it clears the show-onboarding setting, fills the screen
 * with a cropped confetti image and a looping Lottie animation, and fades in the title, message
 * and continue button. The root's insets listener keeps the close icon below the system bars.
 * hideSystemBars runs at start and again after every user interaction, so the bars are hidden
 * again after each touch. Continue opens QuotesHomeActivity and finishes, while back only logs the
 * screen and finishes.
 */
package com.velmerel.view.onboarding

import app.common.util.logScreenEvent
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.base.BaseActivity
import com.airbnb.lottie.LottieDrawable
import com.velmerel.motivation.R
import com.velmerel.utils.fadeTo
import com.velmerel.view.quotes.QuotesHomeActivity
import databinding.CongratulationsBinding
import app.common.util.getDrawableIdByName
import com.velmerel.managers.AppSettings

class OnBoardingCongratulationsActivity : BaseActivity() {
    private val bindingLazy = lazy { CongratulationsBinding.inflate(layoutInflater) }
    private val binding by bindingLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The setting is written here, before either exit path runs, so leaving by back also
        // leaves it false.
        AppSettings.setShowOnboarding(false)
        // Push the close button below the system bars
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val baseMargin = resources.getDimensionPixelOffset(R.dimen.size_04)
            val params = binding.icClose.layoutParams as ViewGroup.MarginLayoutParams
            // The top margin adds the system-bar top inset to the size_04 offset. For example,
            // 16px plus a 63px status bar gives 79px.
            params.topMargin = baseMargin + insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            binding.icClose.layoutParams = params
            // Returning CONSUMED stops these insets from reaching child views, so only the close
            // icon is offset.
            WindowInsetsCompat.CONSUMED
        }
        setFullScreen()
        hideSystemBars()
        setupListeners()
        applyConfettiBackground()
        // The three fadeTo calls take rising second values (800, 2000, 2800), in title, message,
        // button order.
        binding.title.fadeTo(800, 800)
        binding.message.fadeTo(800, 2000)
        binding.btnContinue.fadeTo(800, 2800)
        binding.animationView.apply {
            setAnimation(R.raw.animation_confetti)
            repeatCount = LottieDrawable.INFINITE
            playAnimation()
        }
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        hideSystemBars()
    }

    private fun applyConfettiBackground() {
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        binding.imgConfetti.setImageResource(getDrawableIdByName("img_onboarding_confetti"))
        binding.imgConfetti.scaleType = ImageView.ScaleType.CENTER_CROP
        // Margins are raw pixels, not dp, so the image is pulled 30 pixels above the frame's top
        // edge.
        params.setMargins(0, -30, 0, 0)
        binding.imgConfetti.layoutParams = params
    }

    private fun setupListeners() {
        onBackPressedDispatcher.addCallback {
            this@OnBoardingCongratulationsActivity.logScreenEvent()
            finish()
        }
        binding.btnContinue.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    QuotesHomeActivity::class.java
                )
            )
            applyTransition()
            // finish removes this screen from the back stack, so pressing back from the home
            // screen does not return here.
            finish()
        }
    }
}
