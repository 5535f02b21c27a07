/*
 * Shows a sign-in screen offering the available Google and Apple providers, runs the chosen
 * provider's login, then finishes account setup and either closes the screen or shows an error.
 * LoginScreen owns the state (button enablement, the recorded result, loading and error dialogs)
 * and passes callbacks down to the stateless LoginScreenContent. That content lays out the icon,
 * the headings, one LoginButtonProvider per provider and TermsAndConditionsText. A provider tap
 * disables the buttons, awaits the first login result and hands it to handleSignInResult. That
 * function checks the session in login-only mode, tracks analytics, migrates or populates data on
 * IO, sets the stored login flags and enqueues the sync worker; closing or the error dialog
 * follows once the view model's sync event reports Completed or Failed.
 */
package account.screen

import android.content.ContextWrapper
import android.graphics.drawable.AdaptiveIconDrawable

import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.viewmodel.compose.viewModel

import com.velmerel.managers.AnalyticsManager
import com.velmerel.supabase.worker.SyncPendingOperationsWorker

import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.CloseNavigationIcon
import app.ui.tables.LoadingDialog
import components.MessageDialog
import app.ui.tables.PrimaryButton
import app.ui.tables.BackHandlerTracker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import login.LoginViewModel

import res.R

import auth.AuthException
import app.auth4.SupabaseMigrationManager
import app.auth4.LoginState
import auth.SupabaseSessionStore

import account.withAuthFailureHandling
import app.auth3.AppleSignInHandler
import app.auth3.GoogleSignInHandler
import auth.SignInHandler
import kotlinx.coroutines.flow.first
import app.auth3.AuthProvider as SignInProvider

import sync.SyncState

import ui.theme.AppTheme

import androidx.core.graphics.drawable.toBitmap
import app.common.util.recordException

@Composable
fun LoginScreen(
    onCloseClick: () -> Unit,
    onTermsClicked: () -> Unit,
    onPrivacyClicked: () -> Unit,
    resumeSignIn: MutableState<Boolean>? = null,
    loginOnly: Boolean = false,
    sessionError: MutableState<Throwable?>? = null,
    onSessionMissing: (suspend () -> Unit)? = null,
) {
    // The view model's uiState is collected as Compose state, so each new syncEvent recomposes the
    // screen and relaunches the sync effect below.
    val loginViewModel: LoginViewModel = viewModel()
    val loginUiState by loginViewModel.uiState.collectAsState()
    // Coroutines launched here belong to the composition and are cancelled when the screen leaves
    // it, including an in-flight sign-in job.
    val scope = rememberCoroutineScope()

    // Walks the ContextWrapper chain through baseContext until a ComponentActivity is found,
    // because both sign-in handlers and login() take the activity; a context that is neither
    // throws IllegalStateException.
    var context = LocalContext.current
    while (context !is ComponentActivity) {
        if (context !is ContextWrapper) throw IllegalStateException("No activity found")
        context = context.baseContext
    }
    val activity = context as ComponentActivity

    // Set to false when a provider is tapped and back to true only by invokeOnCompletion of the
    // handleSignInResult job, so one sign-in runs at a time.
    var buttonsEnabled by remember { mutableStateOf(true) }
    val appleSignIn = remember { AppleSignInHandler(activity) }
    val googleSignIn = remember { GoogleSignInHandler() }
    // Availability is checked once per composition; the list order, Google before Apple, is the
    // order the buttons are drawn in.
    val availableProviders = remember {
        buildList {
            if (googleSignIn.isAvailable()) add(SignInProvider.Google)
            if (appleSignIn.isAvailable()) add(SignInProvider.Apple)
        }
    }
    // Null means no sign-in attempt has been recorded yet; the resume and session-error effects
    // act only while it is still null.
    var signInResult by remember { mutableStateOf<Result<Unit>?>(null) }
    var showErrorDialog by remember { mutableStateOf(false) }
    var isLoading by remember { mutableStateOf(false) }

    // Keyed on the resume flag, so it reruns whenever the flag changes; when it turns true before
    // any attempt, the sign-in counts as succeeded and an account sync starts. Writing false back
    // relaunches the effect, but the condition then fails, so the sync starts once.
    LaunchedEffect(resumeSignIn?.value) {
        if (resumeSignIn != null && resumeSignIn.value && signInResult == null) {
            signInResult = Result.success(Unit)
            isLoading = true
            scope.launch { loginViewModel.syncAccount() }
            resumeSignIn.value = false
        }
    }

    // Only Completed or Failed ends loading; a recorded success then closes the screen and a
    // recorded failure opens the error dialog, while a null result just hides the loader.
    LaunchedEffect(loginUiState.syncEvent) {
        val syncState = loginUiState.syncEvent?.peekContent()
        if (syncState == SyncState.Completed || syncState == SyncState.Failed) {
            isLoading = false
            signInResult?.fold(
                onSuccess = { onCloseClick() },
                onFailure = { showErrorDialog = true },
            )
        }
    }

    // Read during composition so a new error value relaunches the effect below.
    val pendingSessionError = sessionError?.value
    LaunchedEffect(pendingSessionError) {
        // Acts only when no attempt is recorded and no sign-in is running; setting the shared
        // value back to null consumes the error, so the relaunch caused by that change does
        // nothing.
        if (pendingSessionError != null && signInResult == null && buttonsEnabled) {
            signInResult = Result.failure(pendingSessionError)
            sessionError?.value = null
            if (pendingSessionError is AuthException) {
                AnalyticsManager.trackEvent(
                    "Login Screen - Existing Account Not Found",
                    mapOf("provider" to "Apple".lowercase())
                )
            }
            showErrorDialog = true
        }
    }

    // Dismissing only hides the loader; a sign-in job that is already running keeps going.
    if (isLoading) {
        LoadingDialog(stringResource(R.string.loading), { isLoading = false })
    }

    // The message depends on the recorded exception type: an AuthException shows the
    // account-not-found text, any other failure the generic error text.
    if (showErrorDialog) {
        MessageDialog(
            onDismissRequest = { showErrorDialog = false },
            title = stringResource(R.string.login_title),
            message = if (signInResult?.exceptionOrNull() is AuthException) {
                stringResource(R.string.login_account_not_found)
            } else {
                stringResource(R.string.login_error_message)
            },
            confirmButton = stringResource(R.string.ok) to { showErrorDialog = false },
        )
    }

    // Records the result and shows the loader at once, then does the slow work in the screen
    // scope; every path through the job ends in onLoginCompleted, and the buttons come back when
    // the job finishes or is cancelled.
    fun handleSignInResult(result: Result<Unit>, provider: SignInProvider) {
        signInResult = result
        isLoading = true
        scope.launch {
            var outcome = result
            if (loginOnly && outcome.isSuccess) {
                if (provider == SignInProvider.Apple) {
                    // Apple sign-in completes asynchronously; poll until a session or an error shows up.
                    var waited = 0L
                    // Stops on a stored session, a posted session error, or after 15 000 ms, that
                    // is at most 75 checks spaced 200 ms apart.
                    while (!SupabaseSessionStore.hasSession() && sessionError?.value == null && waited < 15_000L) {
                        delay(200L)
                        waited += 200L
                    }
                    // The missing-session callback runs only on a timeout, not when an error
                    // arrived during the wait.
                    if (!SupabaseSessionStore.hasSession() && sessionError?.value == null) {
                        onSessionMissing?.invoke()
                    }
                }
                // Applies to both providers in login-only mode: with no session, any partial
                // session is cleared and the result becomes a failure, using the posted session
                // error if present or else an IllegalStateException; the error is then consumed
                // and stored so the dialog can show it.
                if (!SupabaseSessionStore.hasSession()) {
                    SupabaseSessionStore.clearSession()
                    outcome = Result.failure(
                        sessionError?.value ?: IllegalStateException("Login-only: no session after sign-in")
                    )
                    sessionError?.value = null
                    signInResult = outcome
                }
            }
            // Both failure branches return early, so no data migration, login flags or sync worker
            // happen after a failed sign-in.
            if (!outcome.isSuccess) {
                // A missing existing account is tracked on its own and is not passed to
                // recordException.
                if (outcome.exceptionOrNull() is AuthException) {
                    AnalyticsManager.trackEvent(
                        "Login Screen - Existing Account Not Found",
                        mapOf("provider" to provider.name.lowercase())
                    )
                    loginViewModel.onLoginCompleted("Login Screen")
                    return@launch
                }
                // Any other failure is tracked with its message and then recorded as an exception
                // tagged with the provider.
                AnalyticsManager.trackEvent(
                    "Login Screen - Login Failed",
                    mapOf(
                        "provider" to provider.name.lowercase(),
                        "error" to outcome.exceptionOrNull()?.message
                    )
                )
                outcome.exceptionOrNull().recordException(mapOf("provider" to provider))
                loginViewModel.onLoginCompleted("Login Screen")
                return@launch
            }
            AnalyticsManager.trackEvent("Login Screen - Login Succeded")
            // A successful Apple sign-in without a session yet gets up to 3 000 ms (15 checks of
            // 200 ms) to produce one; the code continues either way.
            if (provider == SignInProvider.Apple && !SupabaseSessionStore.hasSession()) {
                // Give the Apple session a short grace period before continuing.
                var waited = 0L
                while (!SupabaseSessionStore.hasSession() && waited < 3_000L) {
                    delay(200L)
                    waited += 200L
                }
            }
            // The user is loaded off the main thread before the logged-in flags are set and saved.
            // A first sign-in with Supabase off migrates the local items, as the onboarding does.
            withContext(Dispatchers.IO) {
                // A full migration of local items runs only when the stored status is NEVER_LOGGED
                // and Supabase is off; for example, a user who has logged in before, or has
                // Supabase on, only gets populate.
                if (SupabaseSessionStore.getLoginStatus() == LoginState.NEVER_LOGGED && !SupabaseSessionStore.getUseSupabase()) {
                    SupabaseMigrationManager.migrateAll()
                } else {
                    SupabaseMigrationManager.populate()
                }
            }
            // These flags are written only after the IO block returns, so they are set after the
            // data has been migrated or populated.
            SupabaseSessionStore.setUseSupabase(true)
            SupabaseSessionStore.setLoginStatus(LoginState.LOGGED_ACTIVE)
            SupabaseSessionStore.markEverLoggedIn()
            if (SupabaseSessionStore.getLoginStatus() == LoginState.LOGGED_ACTIVE) {
                SyncPendingOperationsWorker.enqueue()
            }
            loginViewModel.onLoginCompleted("Login Screen")
        }.invokeOnCompletion { buttonsEnabled = true }
    }

    LoginScreenContent(
        buttonsEnabled = buttonsEnabled,
        availableProviders = availableProviders,
        onCloseClick = onCloseClick,
        onProviderClick = { provider ->
            val authProvider: SignInHandler = when (provider) {
                // The when covers both providers, so each tap picks the handler that matches its
                // button.
                SignInProvider.Google -> googleSignIn
                SignInProvider.Apple -> appleSignIn
            }
            when (provider) {
                SignInProvider.Google -> AnalyticsManager.trackEvent("Login Screen - Google Button Tapped")
                SignInProvider.Apple -> AnalyticsManager.trackEvent("Login Screen - Apple Button Tapped")
            }
            if (provider == SignInProvider.Apple) {
                // For Apple only, the store is told before login starts whether this is a
                // login-only attempt.
                SupabaseSessionStore.setPendingExistingAccountLogin(loginOnly)
            }
            scope.launch {
                // Buttons are disabled before login starts; first() waits only for the first
                // result the wrapped login flow emits and passes it on with the tapped provider.
                buttonsEnabled = false
                handleSignInResult(authProvider.login(activity).withAuthFailureHandling().first(), provider)
            }
        },
        onTermsClicked = {
            AnalyticsManager.trackEvent("Login Screen - Terms & Conditions Button Tapped")
            onTermsClicked()
        },
        onPrivacyClicked = {
            AnalyticsManager.trackEvent("Login Screen - Privacy Policy Button Tapped")
            onPrivacyClicked()
        },
        loginOnly = loginOnly,
    )
}

@Composable
fun LoginScreenContent(
    buttonsEnabled: Boolean,
    availableProviders: List<SignInProvider>,
    onCloseClick: () -> Unit,
    onProviderClick: (SignInProvider) -> Unit,
    onTermsClicked: () -> Unit,
    onPrivacyClicked: () -> Unit,
    loginOnly: Boolean = false,
) {
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.login_title),
                navigationIcon = {
                    if (loginOnly) {
                        // In login-only mode a back icon is shown and its tap is tracked before
                        // closing; otherwise a close icon calls onCloseClick directly.
                        BackNavigationIcon(onClick = {
                            AnalyticsManager.trackCloseButtonTapped("Login Screen")
                            onCloseClick()
                        })
                    } else {
                        CloseNavigationIcon(onClick = onCloseClick)
                    }
                },
            )
        },
        containerColor = AppTheme.colors.background,
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxWidth()
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            val showIconBorder = if (listOf("vocabulary", "zalrovia").contains("motivation")) {
                !isSystemInDarkTheme()
            } else {
                false
            }
            // The launcher icon is drawn 60 dp tall and clipped to 16 dp rounded corners.
            Image(
                painter = adaptiveIconPainterResource(R.mipmap.ic_launcher),
                contentDescription = null,
                modifier = Modifier
                    .height(60.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .then(
                        if (showIconBorder) {
                            Modifier.border(1.dp, AppTheme.colors.textPrimary, RoundedCornerShape(16.dp))
                        } else {
                            Modifier
                        }
                    )
            )
            Spacer(Modifier.height(16.dp))
            // Login-only mode uses its own title; otherwise the welcome title is formatted with
            // the app name string.
            Text(
                text = if (loginOnly) stringResource(R.string.login_only_title)
                else stringResource(R.string.login_welcome_title, stringResource(R.string.app_name)),
                modifier = Modifier.fillMaxWidth(),
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.heading,
            )
            Spacer(Modifier.height(12.dp))
            Text(
                text = if (loginOnly) stringResource(R.string.login_only_subtitle)
                else stringResource(R.string.login_subtitle),
                modifier = Modifier.fillMaxWidth(),
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.body,
            )
            Spacer(Modifier.height(32.dp))
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // One full-width button per available provider, all sharing the same enabled flag,
                // spaced 12 dp apart.
                availableProviders.forEach { provider ->
                    LoginButtonProvider(
                        provider = provider,
                        enabled = buttonsEnabled,
                        onClick = { onProviderClick(provider) }
                    )
                }
            }
            // The weighted spacer takes the leftover height, pushing the terms notice to the
            // bottom of the column.
            Spacer(modifier = Modifier.weight(1f))
            TermsAndConditionsText(
                modifier = Modifier.fillMaxWidth(),
                onTermsClicked = onTermsClicked,
                onPrivacyClicked = onPrivacyClicked,
            )
        }
    }
    BackHandlerTracker("Login Screen", onCloseClick)
}

@Composable
fun TermsAndConditionsText(
    modifier: Modifier = Modifier,
    onTermsClicked: () -> Unit,
    onPrivacyClicked: () -> Unit,
) {
    // The link phrases are found inside the full notice by exact text match.
    val termsText = stringResource(R.string.terms_and_conditions)
    val privacyText = stringResource(R.string.privacy_policy)
    val fullText = stringResource(R.string.login_terms_notice)
    val annotatedString = buildAnnotatedString {
        append(fullText)

        // indexOf returns the first match or -1; if a translated notice lacks the exact phrase,
        // that phrase gets no underline and no link.
        val termsStart = fullText.indexOf(termsText)
        if (termsStart >= 0) {
            // The tag marks the range [termsStart, termsStart + length) so a tap inside it can be
            // routed; for example, a phrase starting at 20 with 18 characters covers offsets 20 to
            // 37.
            addStringAnnotation(
                tag = "terms",
                annotation = termsText,
                start = termsStart,
                end = termsStart + termsText.length,
            )
            addStyle(
                style = AppTheme.typography.caption.toSpanStyle().copy(
                    textDecoration = TextDecoration.Underline
                ),
                start = termsStart,
                end = termsStart + termsText.length
            )
        }

        // Same matching as the terms phrase, with its own tag for the privacy link.
        val privacyStart = fullText.indexOf(privacyText)
        if (privacyStart >= 0) {
            addStringAnnotation(
                tag = "privacy",
                annotation = privacyText,
                start = privacyStart,
                end = privacyStart + privacyText.length,
            )
            addStyle(
                style = AppTheme.typography.caption.toSpanStyle().copy(
                    textDecoration = TextDecoration.Underline
                ),
                start = privacyStart,
                end = privacyStart + privacyText.length
            )
        }
    }
    ClickableText(
        text = annotatedString,
        modifier = modifier,
        style = AppTheme.typography.caption.copy(
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
        ),
        onClick = { offset ->
            val annotations = annotatedString.getStringAnnotations(offset, offset)
            if (annotations.any { it.tag == "terms" }) {
                onTermsClicked()
            } else if (annotations.any { it.tag == "privacy" }) {
                onPrivacyClicked()
            }
        }
    )
}

@Composable
fun adaptiveIconPainterResource(id: Int): Painter {
    // The drawable is loaded with the current theme so themed resources resolve.
    val drawable = ResourcesCompat.getDrawable(
        LocalContext.current.resources,
        id,
        LocalContext.current.theme
    )
    // Compose's painterResource handles only vector and bitmap resources, so an adaptive icon is
    // rasterized through toBitmap instead.
    val adaptiveIcon = drawable as? AdaptiveIconDrawable
    return if (adaptiveIcon != null) {
        try {
            BitmapPainter(adaptiveIcon.toBitmap().asImageBitmap())
        } catch (e: Exception) {
            // If rasterizing fails, the error is recorded with the resource id and painterResource
            // is tried as a fallback.
            e.recordException(mapOf("drawable_id" to id.toString()))
            painterResource(id)
        }
    } else {
        painterResource(id)
    }
}

@Composable
fun LoginButtonProvider(
    provider: SignInProvider,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // Pairs the button label with its icon resource for the given provider.
    val buttonContent = when (provider) {
        SignInProvider.Google -> stringResource(R.string.login_with_google) to R.drawable.ic_google
        SignInProvider.Apple -> stringResource(R.string.login_with_apple) to R.drawable.ic_apple
    }
    // The Apple icon is tinted to contrast with the theme, black in dark mode and white in light
    // mode; Color.Unspecified leaves the Google icon in its own colors.
    val iconTint = when {
        provider == SignInProvider.Apple && isSystemInDarkTheme() -> Color.Black
        provider == SignInProvider.Apple && !isSystemInDarkTheme() -> Color.White
        else -> Color.Unspecified
    }

    // The icon and the label share one row, and the label's weight fills the remaining width so
    // the text is centered.
    PrimaryButton(
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled,
        onClick = onClick,
        content = {
            Icon(
                painter = painterResource(buttonContent.second),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = iconTint,
            )
            Text(
                text = buttonContent.first,
                modifier = Modifier.weight(1f),
                color = AppTheme.colors.onPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.button,
            )
        },
    )
}
