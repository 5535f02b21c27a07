/*
 * Optional username step of onboarding. A text watcher enables the continue button, and focus
 * changes, the IME action and keyboard visibility move the content between top and bottom gravity,
 * so the field stays reachable while typing. Continue saves the trimmed-free raw text through
 * UsernameManager and logs it; the skip text only logs. Both paths then go through
 * navigateToQuote, which opens OnboardingQuoteActivity and finishes. About two seconds after
 * creation the field takes focus and requests the soft keyboard.
 */
package com.velmerel.view.onboarding

import app.common.util.logScreenEvent
import com.velmerel.view.splash.OnBoardingGenderActivity
import com.velmerel.managers.Analytics
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.base.BaseActivity
import com.velmerel.utils.fadeTo
import databinding.NameBinding
import com.velmerel.managers.UsernameManager

class OnBoardingNameActivity : BaseActivity() {

    private val bindingLazy = lazy { NameBinding.inflate(layoutInflater) }
    private val binding by bindingLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setFullScreen()
        hideSystemBars()
        Analytics.logEvent("Onboarding - User Name")
        setupListeners()
        applyImageLayout()
        animateViews()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        hideSystemBars()
    }

    private fun setupListeners() {
        // The watcher enables the button only once the text is longer than two characters.
        binding.editUserName.addTextChangedListener(OnBoardingNameTextWatcher(binding))
        binding.editUserName.setOnFocusChangeListener { _, hasFocus ->
            binding.contentLayout.gravity = if (hasFocus)
                Gravity.TOP
            else
                Gravity.BOTTOM
        }

        // The same raw text is sent both as the analytics "name" parameter and to UsernameManager.
        binding.btnContinue.setOnClickListener {
            Analytics.logEvent(
                "Onboarding - User Name Saved",
                "name" to binding.editUserName.text.toString()
            )
            UsernameManager.saveUsername(binding.editUserName.text.toString())
            navigateToQuote()
        }
        binding.txtNotSay.setOnClickListener {
            Analytics.logEvent("Onboarding - User Name Skipped")
            navigateToQuote()
        }

        // Returning false leaves the event unconsumed, so the default handling for the action
        // still runs after the layout is reset.
        binding.editUserName.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                binding.editUserName.clearFocus()
                binding.contentLayout.gravity = Gravity.BOTTOM
            }
            false
        }

        // Move the content up while the keyboard is shown
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            if (insets.isVisible(WindowInsetsCompat.Type.ime())) {
                binding.contentLayout.gravity = Gravity.TOP
            } else {
                binding.editUserName.clearFocus()
                binding.contentLayout.gravity = Gravity.BOTTOM
            }
            insets
        }

        // Back logs the screen and finishes without opening another onboarding screen.
        onBackPressedDispatcher.addCallback {
            this@OnBoardingNameActivity.logScreenEvent()
            finish()
        }
    }


    private fun applyImageLayout() {
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        binding.imgBackground.layoutParams = params
        binding.imgBackground.scaleType = ImageView.ScaleType.CENTER_CROP
    }


    fun animateViews() {
        binding.txtTitle.fadeTo(800, 500)
        binding.editUserName.fadeTo(600, 1400)
        binding.txtNotSay.fadeTo(600, 2000)
        // The third argument .7f equals the alpha the text watcher gives a disabled button.
        binding.btnContinue.fadeTo(600, 2000, .7f)
        // Open the keyboard once the intro animation is done
        android.os.Handler(mainLooper).postDelayed({
            focusNameInput()
        }, 2000)
    }

    /**
     * Gaining focus here also triggers the focus listener, which moves the content to the top.
     * SHOW_IMPLICIT asks for the keyboard without forcing it.
     */
    fun focusNameInput() {
        binding.editUserName.apply {
            requestFocus()
            (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * This is shared by the continue and skip paths. finish keeps this screen out of the back
     * stack.
     */
    private fun navigateToQuote() {
        Intent(this@OnBoardingNameActivity, OnBoardingGenderActivity::class.java)
        startActivity(
            Intent(
                this@OnBoardingNameActivity,
                OnboardingQuoteActivity::class.java
            )
        )
        applyTransition()
        finish()
    }
}
