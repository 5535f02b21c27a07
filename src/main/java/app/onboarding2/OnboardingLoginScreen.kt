/*
 * Runs the onboarding login step: it finds the hosting activity, lists the sign-in providers that
 * are available and shows one button for each. A tap runs that provider's login flow, and every
 * result goes to handleLoginResult. A failure logs analytics, records the exception and opens the
 * error dialog. A success migrates or populates data on the IO dispatcher, marks the session
 * enabled and active, queues a sync and then calls onNext. Setting the optional resultState flag
 * from outside runs the same post-login steps, and loginResult keeps that path from repeating a
 * login that already succeeded.
 */
package app.onboarding2

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import account.screen.LoginButtonProvider
import account.screen.TermsAndConditionsText
import account.asResultFlow
import app.R
import app.auth3.AppleSignInHandler
import app.auth3.AuthProvider
import app.auth3.GoogleSignInHandler
import auth.SignInHandler
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.IntentHelper
import com.velmerel.supabase.worker.SyncPendingOperationsWorker
import components.MessageDialog
import app.ui.tables.onboardingSubtitle
import app.ui.tables.onboardingTitle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import onboarding2.OnboardingCommon.columnPadding as onboardingScreenModifier
import app.auth4.LoginState
import app.auth4.SupabaseMigrationManager
import app.auth4.SupabaseSessionManager
import app.theme.AppTheme
import ui.theme.LocalAppShapes
import app.common.util.privacyPolicyUrl
import app.common.util.recordException
import app.common.util.termsAndConditionsUrl

/**
 * When resultState is null, only the provider buttons can complete this step; a caller that passes
 * it can finish login by setting it to true.
 */
@Composable
fun OnboardingLoginScreen(
    onNext: () -> Unit,
    resultState: MutableState<Boolean>? = null
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Walk up the context wrappers until the hosting activity is found
    var activityContext: Context = LocalContext.current
    while (true) {
        // The loop ends either on a ComponentActivity or by throwing when a context is not a
        // wrapper; it is not remembered, so it runs again on every recomposition.
        if (activityContext !is ContextWrapper) throw IllegalStateException("No activity found")
        if (activityContext is ComponentActivity) break
        activityContext = activityContext.baseContext
    }
    val activity = activityContext as ComponentActivity

    // Only the Google path turns this off, so all buttons stay enabled during an Apple login.
    val isLoginEnable = remember { mutableStateOf(true) }

    // Remembered so both handlers survive recomposition; the Apple handler keeps the activity
    // found at first composition.
    val appleSignInHandler = remember { AppleSignInHandler(activity) }
    val googleSignInHandler = remember { GoogleSignInHandler() }

    // Built once in the order Google, then Apple; if neither reports itself available, the list is
    // empty and no login button is drawn.
    val availableProviders = remember {
        buildList {
            if (googleSignInHandler.isAvailable()) add(AuthProvider.Google)
            if (appleSignInHandler.isAvailable()) add(AuthProvider.Apple)
        }
    }

    var showErrorDialog by remember {
        mutableStateOf(false)
    }
    // Stays null until a button result or the external flag sets it; the LaunchedEffect reads it
    // to skip a login already marked successful.
    var loginResult by remember {
        mutableStateOf<Result<Any?>?>(null)
    }

    // Launches a separate coroutine for each result it receives, so a flow that emits several
    // results runs the success or failure steps once per emission.
    fun handleLoginResult(result: Result<Any?>, provider: AuthProvider) {
        loginResult = result
        scope.launch {
            if (!result.isSuccess) {
                AnalyticsManager2.logEvent(
                    "Onboarding Login Screen - Login Failed",
                    mapOf(
                        "provider" to provider.name.lowercase(),
                        "error" to result.exceptionOrNull()?.message
                    )
                )
                result.exceptionOrNull().recordException(mapOf("provider" to provider))
                showErrorDialog = true
                return@launch
            }
            AnalyticsManager2.trackEvent("Onboarding Login Screen - Login Succeded")
            // Polls every 200 ms for at most 3000 ms, then continues whether or not the session
            // appeared. For example, if the session shows up at 500 ms, the checks at 0, 200 and
            // 400 fail, the one at 600 passes, and the loop exits after three delays.
            if (provider == AuthProvider.Apple && !SupabaseSessionManager.isLoggedIn()) {
                // Wait up to 3 s for the session to become available
                val maxWait = 3000L
                val interval = 200L
                var waited = 0L
                while (!SupabaseSessionManager.isLoggedIn() && waited < maxWait) {
                    delay(interval)
                    waited += interval
                }
            }
            // Migrates everything only on a first login (never logged in and Supabase not yet
            // enabled); otherwise it populates. This runs before setSupabaseEnabled(true) so the
            // check still sees the old values.
            withContext(Dispatchers.IO) {
                if (SupabaseSessionManager.loginStatus == LoginState.NEVER_LOGGED &&
                    !SupabaseSessionManager.isSupabaseEnabled()
                ) {
                    SupabaseMigrationManager.migrateAll()
                } else {
                    SupabaseMigrationManager.populate()
                }
            }
            // Set only after the migration finishes, so the flags mark the session active once its
            // data is in place.
            SupabaseSessionManager.setSupabaseEnabled(true)
            SupabaseSessionManager.setLoginStatus(LoginState.LOGGED_ACTIVE)
            SupabaseSessionManager.supabaseUserId?.toString()?.let {
                AnalyticsManager2.addOnceProperties("Supabase UserId" to it)
            }
            SupabaseSessionManager.supabaseEmail?.let {
                AnalyticsManager2.addOnceProperties("Supabase Email" to it)
            }
            if (SupabaseSessionManager.loginStatus == LoginState.LOGGED_ACTIVE) {
                SyncPendingOperationsWorker.enqueue()
            }
            // Reached only on success; a failed login stays on this screen behind the error
            // dialog.
            onNext()
        }
    }

    fun handleProviderSelection(provider: AuthProvider) {
        // The when is exhaustive over AuthProvider, so adding a provider forces a handler to be
        // picked here.
        val handler: SignInHandler = when (provider) {
            AuthProvider.Google -> googleSignInHandler
            AuthProvider.Apple -> appleSignInHandler
        }
        when (provider) {
            AuthProvider.Google -> AnalyticsManager2.trackEvent("Onboarding Login Screen - Google Button Tapped")
            AuthProvider.Apple -> AnalyticsManager2.trackEvent("Onboarding Login Screen - Apple Button Tapped")
        }
        // Runs in the composition's scope, so leaving the screen cancels a login that is still in
        // progress.
        scope.launch {
            val isGoogle = provider == AuthProvider.Google
            if (isGoogle) {
                isLoginEnable.value = false
            }
            try {
                // Each result the login flow emits goes to handleLoginResult, and an exception
                // thrown while collecting becomes a failure result for the same provider.
                asResultFlow(handler.login(activity)).collect { result ->
                    handleLoginResult(result, provider)
                }
            } catch (e: Exception) {
                handleLoginResult(Result.failure(e), provider)
            } finally {
                // Runs after success, failure or cancellation; because handleLoginResult launches
                // its own coroutine, the buttons can come back on while the post-login work is
                // still running.
                if (isGoogle) {
                    isLoginEnable.value = true
                }
            }
        }
    }

    // Reruns whenever the external flag changes. It acts only when the flag is true and no
    // successful login result has been recorded yet, so a login already handled on this screen is
    // not processed twice.
    LaunchedEffect(resultState?.value) {
        // Marks the result successful before launching the work, so a rerun of this effect does
        // not start the steps again.
        if (resultState != null && resultState.value && loginResult?.isSuccess != true) {
            loginResult = Result.success(Unit)
            // The work goes into the screen's scope rather than the effect's coroutine, so the
            // restart caused by resetting resultState below does not cancel it.
            scope.launch {
                // Makes the same migrate-or-populate choice as handleLoginResult, but skips the
                // Apple session wait and the analytics user properties.
                withContext(Dispatchers.IO) {
                    if (SupabaseSessionManager.loginStatus == LoginState.NEVER_LOGGED &&
                        !SupabaseSessionManager.isSupabaseEnabled()
                    ) {
                        SupabaseMigrationManager.migrateAll()
                    } else {
                        SupabaseMigrationManager.populate()
                    }
                }
                SupabaseSessionManager.setSupabaseEnabled(true)
                SupabaseSessionManager.setLoginStatus(LoginState.LOGGED_ACTIVE)
                if (SupabaseSessionManager.loginStatus == LoginState.LOGGED_ACTIVE) {
                    SyncPendingOperationsWorker.enqueue()
                }
                onNext()
            }
            // Consumes the flag; the effect then reruns with false and does nothing.
            resultState.value = false
        }
    }

    // Opened only from the failure branch of handleLoginResult; both dismissing and confirming
    // just clear the flag.
    if (showErrorDialog) {
        MessageDialog(
            onDismissRequest = {
                showErrorDialog = false
            },
            title = stringResource(id = R.string.login_error_title),
            message = stringResource(id = R.string.login_error_message),
            confirmButton = stringResource(id = R.string.login_error_confirm) to {
                showErrorDialog = false
            }
        )
    }

    Column(
        modifier = onboardingScreenModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painterResource(id = R.drawable.onboarding_login_icon),
            contentDescription = "OnboardingIconText",
            modifier = Modifier.height(230.dp),
            tint = Color.Unspecified
        )
        // Pill-shaped badge: clipping and background use the same app shape, so the rounded edge
        // matches the fill.
        Row(
            modifier = Modifier
                .clip(LocalAppShapes.current.pill)
                .background(AppTheme.colorScheme.onBackground, LocalAppShapes.current.pill)
                .height(30.dp)
                .padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_share),
                contentDescription = "ShareIcon",
                modifier = Modifier
                    .size(22.dp)
                    .padding(end = 4.dp),
                tint = AppTheme.colorScheme.badgeContent
            )
            Text(
                text = stringResource(id = R.string.onboarding2_login_badge),
                color = AppTheme.colorScheme.badgeContent,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.caption
            )
        }
        Spacer(modifier = Modifier.height(24.dp))
        onboardingTitle(
            text = stringResource(id = R.string.onboarding2_login_title)
        )
        Spacer(modifier = Modifier.height(8.dp))

        onboardingSubtitle(
            text = stringResource(id = R.string.onboarding2_login_subtitle)
        )
        Spacer(modifier = Modifier.height(36.dp))
        // Every button reads isLoginEnable, so a Google login disables all of them together.
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            availableProviders.forEach { provider ->
                LoginButtonProvider(
                    provider = provider,
                    enabled = isLoginEnable.value,
                    onClick = { handleProviderSelection(provider) }
                )
            }
        }
        // The weight takes up the leftover height in the column and pushes the terms text to the
        // bottom.
        Spacer(modifier = Modifier.weight(1f))
        // Both links open from the composition's LocalContext, not from the activity found above.
        TermsAndConditionsText(
            modifier = Modifier.fillMaxWidth(),
            onPrivacyClicked = {
                val url = context.privacyPolicyUrl()
                IntentHelper.openUrl(
                    context = context,
                    url = url
                )
            },
            onTermsClicked = {
                val url = context.termsAndConditionsUrl()
                IntentHelper.openUrl(
                    context = context,
                    url = url
                )
            }
        )
    }
}
