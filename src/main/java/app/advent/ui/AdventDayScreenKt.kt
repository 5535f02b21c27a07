/*
 * Renders one Advent calendar day and wires its share, save and favorite actions. AdventDayRoute
 * draws the scene while also recording it into a graphics layer, so each share or save turns the
 * last drawn frame into a bitmap. Share and favorite actions are gated by the onActionStarted
 * callback and stop when it returns false. On Android 9 and lower, saving first requests the
 * storage permission, and a denial shows a dialog that leads to the app's system settings. The
 * share target list is built from the installed apps and always ends with a save entry and a
 * generic share entry.
 */
package app.advent.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import com.velmerel.advent.AdventDates
import com.velmerel.advent.AdventDay
import com.velmerel.advent.AdventRepository
import com.velmerel.advent.DimoSceneConfig
import com.velmerel.advent.ShareTarget
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.EngagementManager
import com.velmerel.managers.ShareManager
import com.velmerel.managers.ShareRequest
import com.velmerel.managers.SettingsManager as SubscriptionManager
import app.res.DrawableResources
import app.res.StringIds
import app.sharing.ShareMedia as ShareContent
import app.ui.tables.DoubleButtonMessageDialog
import app.util.AppInstallChecker
import app.common.util.MediaSaver
import app.util.showSnackbar as showMessage
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.time.format.TextStyle
import java.util.Locale

/**
 * Holds per-screen state and turns taps into repository, share and analytics calls; doubleTapCount
 * rises only when a double tap leaves the day favorited.
 */
@Composable
internal fun AdventDayRoute(
    content: AdventDay,
    year: Int,
    revealed: Boolean,
    onSettled: () -> Unit,
    onVerseRevealStarted: () -> Unit,
    onActionStarted: () -> Boolean,
    onCloseClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val activity = context as? Activity
    val scope = rememberCoroutineScope()
    // The scene config is re-derived only when content.scene changes.
    val scene = remember(content.scene) { DimoSceneConfig.from(content.scene) }
    // The remember has no key, so the favorite flag is read from the repository once and then
    // changes only through toggleFavorite.
    var favorite by remember { mutableStateOf(AdventRepository.isFavorite(content)) }
    var doubleTapCount by remember { mutableIntStateOf(0) }
    var isImageSaved by remember { mutableStateOf(false) }
    var showPermissionDialog by remember { mutableStateOf(false) }
    val graphicsLayer = rememberGraphicsLayer()
    val dateTitle = stringResource(
        StringIds.adventDayTitle,
        remember(content.day, year) { formatAdventDate(content.day, year) }
    )
    // Keyed on content.day, so the installed-app lookups run again only when the shown day
    // changes.
    val shareTargets = remember(content.day) { buildShareTargets(context) }

    fun trackShared(type: String) {
        AnalyticsManager.trackEvent(
            "Shared",
            mapOf("Origin" to "Advent Calendar", "type" to type, "day" to content.day)
        )
    }

    // Saves the recorded verse layer as an image and briefly flags the success.
    suspend fun saveImage() {
        if (activity == null) return
        // The bitmap is whatever the drawWithContent modifier last recorded, so the scene must
        // have drawn at least once.
        val bitmap = graphicsLayer.toImageBitmap().asAndroidBitmap()
        val shareContent = ShareContent.ImageMedia(bitmap)
        MediaSaver.saveImage(activity, shareContent).onSuccess {
            EngagementManager.onImageSaved(activity)
            val message = activity.getString(StringIds.imageSaved)
            activity.showMessage(message, image = shareContent.bitmap)
            trackShared("Save Image")
            // The saved flag stays true for 1600 ms and then resets, which gives the content a
            // short success state.
            isImageSaved = true
            delay(1600L)
            isImageSaved = false
        }
    }

    // The Unit key makes the view event fire once each time this route enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        AnalyticsManager.trackEvent("Advent Day Screen - Viewed", mapOf("day" to content.day))
    }

    // This callback runs after share has already passed the onActionStarted check: granted saves
    // immediately, and denied opens the settings dialog below.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            scope.launch { saveImage() }
        } else {
            showPermissionDialog = true
        }
    }

    fun share(target: ShareTarget) {
        // Returns silently when the context is not an Activity or when the caller refuses the
        // action.
        if (activity == null || !onActionStarted()) return
        if (target == ShareTarget.Save) {
            // Writing to shared storage needs the legacy permission up to Android 9.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                // Saving continues in the permission launcher callback, not here.
                return
            }
            scope.launch { saveImage() }
            return
        }
        scope.launch {
            val bitmap = graphicsLayer.toImageBitmap().asAndroidBitmap()
            val shareContent = ShareContent.ImageMedia(bitmap)
            val text = content.verse + "\n" + content.reference
            // This label is used both for the analytics event and for the ShareRequest; More falls
            // to "Other", and Save never reaches this point.
            val type = when (target) {
                ShareTarget.InstagramStories -> "Instagram Stories"
                ShareTarget.WhatsApp -> "WhatsApp"
                ShareTarget.Messages -> "Message"
                else -> "Other"
            }
            // More opens the system chooser with the verse and reference as text, while named
            // targets go through ShareManager.share with the premium flag and the day's share
            // info.
            if (target == ShareTarget.More) {
                ShareManager.shareWithChooser(activity, shareContent, text)
            } else {
                ShareManager.share(
                    activity,
                    ShareRequest(type, shareContent, SubscriptionManager.isPremium(), AdventRepository.shareInfo(content))
                )
            }
            // Recorded once the share call returns, whatever the outcome of the share itself.
            trackShared(type)
        }
    }

    fun toggleFavorite() {
        if (!onActionStarted()) return
        favorite = AdventRepository.toggleFavorite(content)
        EngagementManager.onFavoriteToggled(context)
        AnalyticsManager.trackEvent(
            "Advent Day Screen - Favorite Tapped",
            mapOf("day" to content.day, "favorite" to favorite)
        )
    }

    Box(modifier) {
        AdventDayScene(
            scene,
            content.verse,
            content.reference,
            dateTitle,
            Modifier.drawWithContent {
                // Drawing the content into the layer and then drawing the layer on screen keeps
                // the layer in step with the visible frame, which is what sharing captures.
                graphicsLayer.record { this@drawWithContent.drawContent() }
                drawLayer(graphicsLayer)
            }
        )
        // Arguments are positional, so their order must match AdventDayContent's parameter list.
        AdventDayContent(
            content,
            revealed,
            favorite,
            isImageSaved,
            doubleTapCount,
            shareTargets,
            onVerseRevealStarted,
            onSettled,
            {
                AnalyticsManager.trackEvent("Advent Day Screen - Share Tapped", mapOf("day" to content.day))
                // The general share button goes through the More target and so uses the chooser.
                share(ShareTarget.More)
            },
            { target: ShareTarget ->
                AnalyticsManager.trackEvent(
                    "Advent Day Screen - Social Share Tapped",
                    mapOf("day" to content.day, "target" to target.analyticsName)
                )
                share(target)
            },
            { toggleFavorite() },
            {
                AnalyticsManager.trackEvent("Advent Day Screen - Verse Double Tapped", mapOf("day" to content.day))
                toggleFavorite()
                // favorite is read after the toggle, so only a double tap that ends with the day
                // favorited is counted.
                if (favorite) {
                    doubleTapCount = doubleTapCount + 1
                }
            },
            onCloseClick
        )
    }

    if (showPermissionDialog) {
        DoubleButtonMessageDialog(
            onDismiss = { showPermissionDialog = false },
            title = stringResource(StringIds.permissionRequiredTitle),
            message = stringResource(StringIds.permissionRequiredMessage),
            confirmButton = stringResource(StringIds.openSettings) to {
                showPermissionDialog = false
                // Opens this app's system details page so the user can grant the storage
                // permission by hand.
                context.startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.packageName, null)
                    )
                )
            },
            dismissButton = stringResource(StringIds.cancel) to { showPermissionDialog = false }
        )
    }
}

/**
 * Example: if AdventDates.dateOf returns 24 December and the locale is English, this gives "24
 * DECEMBER"; the month name follows the default locale.
 */
private fun formatAdventDate(day: Int, year: Int): String {
    val locale = Locale.getDefault()
    val date = AdventDates.dateOf(day, year)
    return "${date.dayOfMonth} ${date.month.getDisplayName(TextStyle.FULL, locale)}".uppercase(locale)
}

/**
 * The order is Instagram Stories, WhatsApp, Messages, Save, More; the first three appear only when
 * their app is found, and the last two are always added.
 */
private fun buildShareTargets(context: Context): List<ShareTargetItem> = buildList {
    if (AppInstallChecker.isInstalled(context, "com.instagram.android")) {
        add(
            ShareTargetItem(
                ShareTarget.InstagramStories,
                context.getString(StringIds.instagramStories),
                DrawableResources.icInstagram,
                isExternalApp = true
            )
        )
    }
    if (AppInstallChecker.isInstalled(context, "com.whatsapp")) {
        add(
            ShareTargetItem(
                ShareTarget.WhatsApp,
                context.getString(StringIds.whatsapp),
                DrawableResources.icWhatsapp,
                isExternalApp = true
            )
        )
    }
    // A null default SMS package means the device reports no default messaging app, so no Messages
    // entry is added.
    val messagesPackage = ShareManager.defaultSmsPackage(context)
    if (messagesPackage != null) {
        // getApplicationInfo throws when the package cannot be found, and runCatching then drops
        // the Messages entry instead of failing the whole list.
        runCatching {
            val applicationInfo = context.packageManager.getApplicationInfo(messagesPackage, 0)
            // Unlike the other entries, this one takes its label and icon from the messaging app
            // itself.
            add(
                ShareTargetItem(
                    ShareTarget.Messages,
                    context.packageManager.getApplicationLabel(applicationInfo).toString(),
                    DrawableResources.icShare,
                    context.packageManager.getApplicationIcon(applicationInfo),
                    true
                )
            )
        }
    }
    add(
        ShareTargetItem(
            ShareTarget.Save,
            context.getString(StringIds.saveImage),
            DrawableResources.icDownload,
            isExternalApp = false
        )
    )
    add(
        ShareTargetItem(
            ShareTarget.More,
            context.getString(StringIds.more),
            DrawableResources.icShare,
            isExternalApp = false
        )
    )
}
