/*
 * Displays a share screen opened from a push payload. onCreate reads the title, message, image URL
 * and tracking fields from the launch extras into the activity's fields. It finishes at once when
 * no image URL is given; otherwise it logs the open events once and composes ShareEventScreen.
 * Each share action launches a coroutine that downloads the image through Glide and suspends until
 * a callback fires. It then hands the bitmap to ShareManager with a fixed theme and quote, or
 * shows an error dialog. Back presses and the navigation icon both go through navigateHome.
 */
package com.velmerel.view.share

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.ui.platform.LocalContext
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import com.velmerel.managers.MenuItemFactory
import com.velmerel.managers.ShareManager
import com.velmerel.model.UserQuote
import com.velmerel.view.quotes.QuotesHomeActivity
import app.content.ContextMenuAction as ItemType
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import androidx.activity.compose.setContent
import app.res.StringIds
import app.ui.tables.MessageDialog
import app.ui.tables.BackHandlerTracker
import kotlin.coroutines.resume
import keys.HostActivity
import shareevent.ShareEventScreen
import androidx.compose.ui.res.stringResource
import app.theme.AppTheme
import app.notification.RemoteMessageNotification
import com.bumptech.glide.Glide as GlideApp
import app.content.MediaType2 as BackgroundType
import app.content.labelFor
import app.sharing.ShareMedia
import app.themes2.ThemeCatalog
import com.velmerel.managers.ShareSocialParams

class ShareEventActivity : HostActivity() {

    /**
     * Only handleIntent fills these, and the composed screen reads them. The text fields become
     * empty strings when their keys are missing, and the tracking fields stay null.
     */
    private var title: String = ""
    private var message: String = ""
    private var imageUrl: String = ""
    private var trackingEvent: String? = null
    private var trackingParams: String? = null
    private var origin: String? = null

    companion object {
        /** Cita marcada como procedente de un evento de compartir. */
        private fun getDefaultQuote(): UserQuote {
            // A new object is built on each call, with origin and source both set to share_event
            // and quote and id left empty. Every share from this screen passes one.
            return UserQuote(
                quote = "",
                id = "",
                origin = "share_event",
                source = "share_event"
            )
        }
    }

    /**
     * Validity depends on the image URL alone. A null bundle, a missing URL or one holding only
     * whitespace all return false, even when title and message are present.
     */
    private fun handleIntent(extras: Bundle?): Boolean {
        if (extras == null) return false

        title = extras.getString("share_title") ?: ""
        message = extras.getString("share_message") ?: ""
        imageUrl = extras.getString("share_image_url") ?: ""
        trackingEvent = extras.getString("share_tracking_event")
        trackingParams = extras.getString("share_tracking_params")
        origin = extras.getString("share_origin")

        return imageUrl.isNotBlank()
    }

    private fun trackNotificationOpened() {
        // The same two-entry map is sent under two event names, so one open logs two events with
        // identical parameters.
        val params = mapOf(
            "type" to "ShareEvent",
            "Body" to message
        )
        Analytics.logEvent("Launch from notification", params)
        Analytics.logEvent("Deeplink - Notification Launched", params)
    }

    /** Analytics específicos del push Day3. */
    private fun trackDay3Share() {
        // This is an exact literal comparison, so a null origin or any other value skips the
        // event.
        if (origin != "day3") return
        AnalyticsManager.trackEvent("Day3SharePush - Share Screen Viewed")
    }

    /**
     * Evento analítico recibido en el payload.
     * Solo se envía si viene informado y no está vacío.
     */
    private fun trackShareEvent() {
        // Null, empty and whitespace-only names all return here without logging. The params string
        // is passed to parseDataMap as it is.
        val evento = trackingEvent?.takeIf { it.isNotBlank() } ?: return
        Analytics.logEvent(evento, RemoteMessageNotification.parseDataMap(trackingParams))
    }

    /**
     * Descarga la imagen remota como bitmap SIN bloquear el hilo (callbacks de Glide).
     * Devuelve null si falla la descarga.
     */
    private suspend fun fetchImageSuspend(context: Context, url: String): android.graphics.Bitmap? =
        suspendCancellableCoroutine { continuation ->
            val target = object : com.bumptech.glide.request.target.CustomTarget<android.graphics.Bitmap>() {
                // The coroutine resumes only while it is still active, so a bitmap arriving after
                // cancellation is ignored.
                override fun onResourceReady(
                    resource: android.graphics.Bitmap,
                    transition: com.bumptech.glide.request.transition.Transition<in android.graphics.Bitmap>?
                ) {
                    if (continuation.isActive) {
                        continuation.resume(resource)
                    }
                }

                override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {}

                // A failed load resumes with null, which the share handler turns into the error
                // dialog.
                override fun onLoadFailed(errorDrawable: android.graphics.drawable.Drawable?) {
                    if (continuation.isActive) {
                        continuation.resume(null)
                    }
                }
            }

            GlideApp.with(context)
                .asBitmap()
                .load(url)
                .into(target)

            // If the calling coroutine is cancelled, for example when the composition's scope goes
            // away, the Glide request on this target is cleared.
            continuation.invokeOnCancellation { GlideApp.with(context).clear(target) }
        }

    /**
     * Si esta Activity es la raíz del task (push), abre Home en una task nueva;
     * si no, cierra la pantalla.
     */
    private fun navigateHome() {
        // When a notification launches this activity, it is alone in its task. NEW_TASK with
        // CLEAR_TASK replaces that task with Home as its root, and finish ends this screen.
        if (isTaskRoot) {
            val intent = Intent(this, QuotesHomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        } else {
            closeScreen(this)
        }
    }

    /**
     * Runs on every onCreate, including recreation after a configuration change; the tracking
     * calls below fire only on the first creation, not when the state is restored.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Intent extras take priority. The saved bundle is used only when the intent carries no
        // extras, and handleIntent reads it under the same keys.
        val extras = intent?.extras ?: savedInstanceState
        val valid = handleIntent(extras)

        // Without a usable image URL nothing is tracked or composed, and the activity closes right
        // away.
        if (!valid) {
            finish()
            return
        }

        if (savedInstanceState == null) {
            trackNotificationOpened()
            trackShareEvent()
            trackDay3Share()
        }

        setContent {
            AppTheme {
                val context = LocalContext.current
                val scope = rememberCoroutineScope()
                var showError by remember { mutableStateOf(false) }
                // The option list is remembered, so it is built once for the image background type
                // rather than on each recomposition.
                val items = remember { MenuItemFactory.getShareOptions(context, BackgroundType.image) }

                // A failed download sets this flag. The dialog's dismiss callback clears it, which
                // removes the dialog on the next recomposition.
                if (showError) {
                    MessageDialog(stringResource(StringIds.share_error)) { showError = false }
                }

                ShareEventScreen(
                    title = title,
                    message = message,
                    imageUrl = imageUrl,
                    shareItems = items,
                    onNavigationClick = { navigateHome() },
                    onShareAction = { action ->
                        scope.launch {
                            // Each tap downloads the image again and suspends until Glide reports
                            // success or failure. Repeated taps each launch their own coroutine.
                            val image = fetchImageSuspend(context, imageUrl)
                            if (image == null) {
                                showError = true
                                return@launch
                            }
                            // labelFor maps the action type to a label, and the bitmap goes out
                            // with the catalog's default theme and a new default quote.
                            ShareManager.shareTo(this@ShareEventActivity, ShareSocialParams(action.type.labelFor(), ShareMedia.ImageMedia(image), ThemeCatalog.defaultTheme(), getDefaultQuote()))
                        }
                    }
                )

                // Back presses take the same path as the navigation icon, so a notification launch
                // lands on Home.
                BackHandlerTracker("Share Event") { navigateHome() }
            }
        }
    }

}
