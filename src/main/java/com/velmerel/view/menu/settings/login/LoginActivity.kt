/*
 * Hosts a Compose sign-in screen and handles the auth callbacks that come back to it as intent
 * data. onCreate and onNewIntent send any intent with a data URI through handleIntentData, which
 * runs the Apple callback in lifecycleScope. The existing-account flag and the handled flag are
 * saved across recreation so a restored activity does not replay a callback it already finished.
 * isLoading is shared between the auth flows and LoginScreen. awaitSignIn marks the callback
 * handled, cancels signInJob and clears the pending existing-account flag in the session store.
 */
package com.velmerel.view.menu.settings.login

import account.screen.LoginScreen
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.lifecycleScope
import util.LegalUrls
import auth.SupabaseSessionStore
import com.velmerel.managers.ExternalLinks
import app.theme.AppTheme
import android.content.Intent
import android.os.Bundle
import app.auth3.AuthProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import keys.HostActivity
import app.util.Logger2
import com.velmerel.cheerleader.BuildConfig

/**
 * WHAT: Host de autenticación con Compose.
 * HOW: Procesa los callbacks recibidos como datos del intent y sincroniza el estado de carga/errores.
 */
class LoginActivity : HostActivity() {

    companion object

    /**
     * Backs LoginScreen's resumeSignIn and is toggled by onLoadingChange in both the callback flow
     * and the provider flow.
     */
    private val isLoading = mutableStateOf(false)
    private val pendingError = mutableStateOf<Throwable?>(null)
    private var requiresExistingAccount = false
    /**
     * Becomes true only on callback success or in awaitSignIn, and handleIntentData resets it to
     * false before each new attempt.
     */
    private var appleCallbackHandled = false
    /**
     * Kept so awaitSignIn can cancel and join the callback coroutine that is still running.
     */
    private var signInJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A launch counts as a callback when the intent has either a data URI or a data string.
        val callbackDirect = intent?.data != null ||
            intent?.dataString != null
        // Bundle.getBoolean returns false for a missing key, so the fallback only runs when there
        // is no saved state. For example, a fresh callback launch with the extra false and the
        // store's pending flag true gives true.
        requiresExistingAccount = savedInstanceState?.getBoolean("state_requires_existing_account")
            ?: (intent.getBooleanExtra(
                "extra_requires_existing_account",
                false
            ) || (callbackDirect && SupabaseSessionStore.isPendingExistingAccountLogin()))
        appleCallbackHandled = savedInstanceState?.getBoolean("state_apple_callback_handled") ?: false
        // After recreation with the flag saved as true, the callback data still on the intent is
        // ignored.
        if (callbackDirect && !appleCallbackHandled) {
            handleIntentData(intent)
        }
        setContent { renderScreen(this) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later reads of intent see this callback rather than
        // the original launch intent.
        setIntent(intent)
        handleIntentData(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("state_requires_existing_account", requiresExistingAccount)
        outState.putBoolean("state_apple_callback_handled", appleCallbackHandled)
    }

    private fun handleIntentData(intent: Intent) {
        // Only intents carrying callback data are handled.
        if ((intent.data?.toString() ?: intent.dataString) == null) return
        // Read again at handling time, because the store's pending flag may have changed since
        // onCreate.
        val callbackIsExisting = requiresExistingAccount ||
            SupabaseSessionStore.isPendingExistingAccountLogin()
        appleCallbackHandled = false
        signInJob = lifecycleScope.launch {
            SupabaseAuth.launchIntent(
                activity = this@LoginActivity,
                intent = intent,
                bundleId = BuildConfig.APPLICATION_ID,
                provider = AuthProvider.Apple,
                requiresExistingAccount = callbackIsExisting
            ).onLoadingChange { isLoading.value = it }
                .onSuccess { appleCallbackHandled = true }
                .onFailure {
                    Logger2.log("LoginActivity", "event=apple_callback_failed")
                }
                .await()
        }
    }

    /**
     * Marks the callback as handled, cancels a pending callback job and clears the
     * pending existing-account flag.
     */
    private suspend fun awaitSignIn() {
        // Set before the suspending cancel, so a state save made during the join records the
        // callback as handled.
        appleCallbackHandled = true
        signInJob?.cancelAndJoin()
        SupabaseSessionStore.setPendingExistingAccountLogin(false)
    }

    /**
     * WHAT: Inicia el login con el proveedor indicado y sincroniza el estado de carga.
     * HOW: Se ejecuta en `lifecycleScope`.
     */
    private fun launchProviderLogin(provider: AuthProvider) {
        lifecycleScope.launch {
            // Catches exceptions thrown while launching or awaiting the flow and logs them with
            // the provider name.
            runCatching {
                Logger2.debug("LoginActivity", "event=launch_sign_in provider=$provider")
                SupabaseAuth.launchActivity(this@LoginActivity, provider)
                    .onLoadingChange { isLoading.value = it }
                    .onSuccess {
                        awaitSignIn()
                    }
                    .onFailure {
                        Logger2.log("LoginActivity", "event=auth_flow_failed provider=$provider")
                    }
                    .await()
                // Gives the runCatching block a Unit result whatever await returns.
                Unit
            }.onFailure {
                Logger2.log("LoginActivity", "event=auth_launch_failed provider=$provider")
                Logger2.error(it)
            }
        }
    }

    @Composable
    private fun renderScreen(activity: LoginActivity) {
        AppTheme {
            renderLoginContent(activity)
        }
    }

    @Composable
    private fun renderLoginContent(activity: LoginActivity) {
        // Keyed on the activity, so each callback keeps the same instance across recompositions.
        val onBackDispatch = remember(activity) {
            { activity.closeScreen(activity) }
        }
        val onTermsDispatch = remember(activity) {
            {
                ExternalLinks.openUrl(
                    activity,
                    LegalUrls.termsUrl(activity)
                )
                // Forces the lambda type to () -> Unit whatever openUrl returns.
                Unit
            }
        }
        val onPrivacyDispatch = remember(activity) {
            {
                ExternalLinks.openUrl(
                    activity,
                    LegalUrls.privacyUrl(activity)
                )
                Unit
            }
        }
        val onAuthCompleted = remember(activity) {
            // A suspend lambda, so LoginScreen has to call it from a coroutine.
            suspend { activity.awaitSignIn() }
        }
        // loginOnly reads a plain var, not Compose state, so LoginScreen gets the value that
        // onCreate set.
        LoginScreen(
            onCloseClick = onBackDispatch,
            onTermsClicked = onTermsDispatch,
            onPrivacyClicked = onPrivacyDispatch,
            resumeSignIn = isLoading,
            loginOnly = requiresExistingAccount,
            sessionError = pendingError,
            onSessionMissing = onAuthCompleted
        )
    }
}
