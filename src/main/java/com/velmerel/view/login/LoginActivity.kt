/*
 * Offers sign-in with Google, Facebook and Apple, plus tappable links to the terms and the privacy
 * policy. onCreate creates one handler per provider, builds the legal text as clickable spans and
 * then wires the buttons. Each button tap logs an event and collects that handler's signIn flow in
 * lifecycleScope. Every emitted Result goes to handleLoginResult with a provider label. A success
 * closes the screen, while a failure is only logged, so the user stays on the screen and can try
 * again.
 */
package com.velmerel.view.login

import android.os.Bundle
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.activity.addCallback
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.base.BaseActivity
import com.velmerel.motivation.R
import com.velmerel.view.login.handlers.AppleLoginHandler
import com.velmerel.view.login.handlers.FacebookLoginHandler
import com.velmerel.view.login.handlers.GoogleLoginHandler
import com.velmerel.view.login.handlers.LoginHandler
import databinding.ActivityLoginBinding
import kotlin.properties.Delegates
import kotlinx.coroutines.launch
import com.velmerel.managers.Analytics
import managers.SubscriptionHelper
import utils.ActivityExitHelper
import utils.AppLogger

class LoginActivity : BaseActivity() {
    private val binding by lazy { ActivityLoginBinding.inflate(layoutInflater) }
    /**
     * Delegates.notNull throws if a handler is read before onCreate assigns it. The click
     * listeners that read the handlers are set only after that assignment.
     */
    private var googleSignInHandler: LoginHandler by Delegates.notNull()
    private var facebookLoginHandler: LoginHandler by Delegates.notNull()
    private var appleHandler: LoginHandler by Delegates.notNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        Analytics.logEvent("Login Screen - Viewed")

        googleSignInHandler = GoogleLoginHandler(activity = this)
        facebookLoginHandler = FacebookLoginHandler()
        appleHandler = AppleLoginHandler()

        // The app name from resources fills the placeholder.
        binding.title.text = "Sign in to %s and secure your data".format(getString(R.string.app_name))
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan objects
        // set below.
        binding.terms.movementMethod = LinkMovementMethod.getInstance()

        val spannable = SpannableStringBuilder()

        spannable.append("By signing in, you agree to our ")

        // Span bounds come from the builder length before and after each append. The prefix is 32
        // characters, so Terms & Conditions covers 32 to 50. After the 5-character separator,
        // Privacy Policy covers 55 to 69.
        var start = spannable.length
        spannable.append("Terms & Conditions")
        spannable.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Redraws the text after the tap, then logs the event and opens the URL taken
                    // from resources.
                    widget.invalidate()
                    Analytics.logEvent("Login Screen - Terms & Conditions Button Tapped")
                    SubscriptionHelper.openUrl(
                        this@LoginActivity,
                        getString(R.string.terms_and_conditions_url),
                    )
                }
            },
            start,
            spannable.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        spannable.append(" and ")

        start = spannable.length

        spannable.append("Privacy Policy")
        spannable.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    widget.invalidate()
                    Analytics.logEvent("Login Screen - Privacy Policy Button Tapped")
                    SubscriptionHelper.openUrl(
                        this@LoginActivity,
                        getString(R.string.privacy_policy_url),
                    )
                }
            },
            start,
            spannable.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // The view shows an immutable copy of the builder, spans included.
        binding.terms.text = SpannedString(spannable)

        setupListeners()
    }

    private fun setupListeners() {
        onBackPressedDispatcher.addCallback {
            ActivityExitHelper.exitWithAnimation(this@LoginActivity)
            closeScreen()
        }

        binding.backButton.setOnClickListener { onBackClick(it) }
        binding.googleLogin.setOnClickListener { onGoogleClick(it) }
        binding.facebookLogin.isVisible = listOf("iam", "motivation").contains("motivation")
        binding.facebookLogin.setOnClickListener { onFacebookClick(it) }
        binding.appleLogin.setOnClickListener { onAppleClick(it) }
    }

    private fun onBackClick(view: View) {
        // Uses the transition exit, unlike the system back callback, which uses the animated exit.
        ActivityExitHelper.exitWithTransition(this)
        closeScreen()
    }

    private fun onGoogleClick(view: View) {
        Analytics.logEvent("Login Screen - Google Button Tapped")
        // The collection is tied to the activity's lifecycle and is cancelled when the activity is
        // destroyed. Repeated taps start separate collections, and each of them can reach
        // handleLoginResult.
        lifecycleScope.launch {
            googleSignInHandler.signIn(this@LoginActivity).collect {
                handleLoginResult(it, "google")
            }
        }
    }

    private fun onFacebookClick(view: View) {
        Analytics.logEvent("Login Screen - Facebook Button Tapped")
        lifecycleScope.launch {
            facebookLoginHandler.signIn(this@LoginActivity).collect {
                handleLoginResult(it, "facebook")
            }
        }
    }

    private fun onAppleClick(view: View) {
        Analytics.logEvent("Login Screen - Apple Button Tapped")
        lifecycleScope.launch {
            appleHandler.signIn(this@LoginActivity).collect {
                handleLoginResult(it, "apple")
            }
        }
    }

    /**
     * Only the success or failure of the Result is used, and its value is ignored. On failure the
     * exception, which may be null, is logged with the provider name, and the screen stays open.
     */
    private fun handleLoginResult(data: Result<Any?>, loginProvider: String) {
        if (data.isSuccess) {
            Analytics.logEvent("Login Screen - Login Succeded")
            closeScreen()
        } else {
            Analytics.logEvent("Login Screen - Login Failed")
            AppLogger.logError(data.exceptionOrNull(), mapOf("provider" to loginProvider))
        }
    }
}
