/*
 * Turns quotes, images and videos into Android share intents and saves media to the gallery, with
 * analytics and snackbar feedback along the way. Callers pass a share type string, and each entry
 * point matches it in a when against fixed labels. The chosen branch launches a named app package,
 * a story or reel action, the Facebook SDK dialog, the SMS app or the system chooser. Media become
 * content URIs through toContentUri or FileProvider before any intent is built, and most direct
 * launches fall back to the chooser when the target app is missing. The share counters in
 * SettingsManager are bumped by the private URI chooser, shareToPackage, shareToMessages and
 * shareQuoteText.
 */
package com.velmerel.managers

import android.app.Activity
import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.Telephony
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import app.content.ContentAccess
import com.facebook.FacebookSdk
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.model.ShareVideo
import com.facebook.share.model.ShareVideoContent
import com.facebook.share.widget.ShareDialog
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.velmerel.model.UserQuote
import databinding.SavedSnackbarBinding
import ui.theme.DeviceTypes
import java.io.File
import java.util.UUID
import app.res.ColorResources
import app.res.DimenResources
import app.res.DrawableResources
import app.res.LayoutResources
import app.res.StringIds
import share.ShareImageCache
import app.sharing.ShareMedia
import app.sharing.toContentUri
import app.content.MediaType2 as BackgroundType
import app.util.Logger2
import app.common.util.MediaSaver
import utils.clearTint
import app.common.util.clipboardManager
import app.common.util.getMimeType
import app.common.util.checkPackageInstalled
import app.common.util.logFailure
import app.common.util.saveJpeg
import app.util.showToonSnackbar
import app.util.showSnackbar

object ShareManager {

    fun copyQuoteToClipboard(context: Context, quote: UserQuote?, origin: String, showPopup: Boolean) {
        if (quote != null) {

            // The event is tracked before the clipboard is written, so it is logged even if
            // setPrimaryClip throws. A null quote does nothing at all.
            AnalyticsManager.trackCopyText(quote, ThemeManager.loadCurrentTheme(), origin)

            val clipboard = context.clipboardManager
            val clip = ClipData.newPlainText(context.getString(StringIds.appName), buildShareText(context, quote))
            clipboard.setPrimaryClip(clip)

            if (showPopup) {
                SnackbarManager.addMessage(
                    SnackbarValue(
                        message = context.getString(StringIds.copiedToClipboard),
                        icon = DrawableResources.icCopy
                    )
                )
            }
        }
    }

    /** The same as getSmsSharePackage, under the name the advent day screen calls. */
    fun defaultSmsPackage(context: Context): String? = getSmsSharePackage(context)

    /**
     * Shares an image that is no quote's (an advent day's): Instagram Stories and WhatsApp as for
     * a quote, any other type through the chooser with the request's text.
     */
    fun share(activity: Activity, request: ShareRequest) {
        val uri = request.content.toContentUri(activity)
        when (request.type) {
            "Instagram Stories" -> socialShare(activity, request.type, uri).recoverCatching {
                // Only ActivityNotFoundException falls back to the chooser. Any other failure,
                // including one thrown by the chooser itself, ends in a Result nobody reads, so
                // nothing shows.
                if (it is ActivityNotFoundException) shareWithChooser(activity, uri)
            }
            "WhatsApp" -> shareToInstalledApp(activity, request.type, request.content)
            else -> shareWithChooser(activity, request.content, request.info.orEmpty())
        }
    }

    /** The system chooser over [content], with [text] beside it. */
    fun shareWithChooser(activity: Activity, content: ShareMedia, text: String) {
        val uri = content.toContentUri(activity)
        // Unlike the private Uri overload, this one leaves the share counters untouched and adds
        // the text as EXTRA_TEXT next to the stream.
        val intent = uri.createShareIntent(activity.getMimeType(uri)).putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, "Share"))
    }

    fun getSmsSharePackage(context: Context): String? = runCatching {
        val smsPackage = Telephony.Sms.getDefaultSmsPackage(context) ?: return null
        val test = Intent(Intent.ACTION_SEND).setType("image/*").setPackage(smsPackage)
        // An empty activity list makes takeIf yield null, so the elvis returns null.
        context.packageManager.queryIntentActivities(test, 0).isEmpty().takeIf { it == false } ?: return null
        return smsPackage
    }.getOrNull()

    private fun buildShareText(context: Context, quote: UserQuote): String =
        buildString {
            append(quote.toShareFormat())
            // endsWith reads the builder, so it tests the end of the formatted quote: "Be brave"
            // becomes "Be brave." while "Be brave." stays as it is. A blank line, the footer, the
            // app name, " app: " and the link follow.
            if (!endsWith(".")) append(".")
            append('\n').append('\n')
            append(context.getString(StringIds.shareFooter))
            append(" ")
            append(context.getString(StringIds.appName))
            append(" app: ")
            append(context.getString(StringIds.appLink))
        }

    fun shareTo(activity: Activity, params: ShareSocialParams) {
        val type = params.shareType
        // This is a local function, not a val, so the content URI is made only in branches that
        // call it. The two save branches never convert params.resource this way, and each call
        // converts it anew.
        fun uri() = params.resource.toContentUri(activity)

        when (type) {
            "Save Image" -> {
                // A failed save is logged and reported with a message. On success the saved URI is
                // also offered through the chooser.
                MediaSaver.insertMedia(activity, params.resource).onSuccess { uri ->
                    AnalyticsManager.trackEvent("App - Image Saved - Succeded")
                    // Only image media supply a bitmap for the snackbar preview; otherwise this is
                    // null and the snackbar is text only.
                    val bitmap = (params.resource as? ShareMedia.ImageMedia)?.bitmap
                    val message = activity.getString(StringIds.imageSaved)
                    activity.showSnackbar(message = message, image = bitmap)
                    // The chooser gets the gallery URI returned by insertMedia, not a cache URI.
                    shareWithChooser(activity, uri)
                }.logFailure().onFailure { activity.showSnackbar(message = activity.getString(StringIds.genericError)) }
            }
            "Save Video" -> {
                MediaSaver.insertMedia(activity, params.resource).onSuccess { uri ->
                    AnalyticsManager.trackEvent("App - Video Saved - Succeded")
                    val message = activity.getString(StringIds.videoSaved)
                    activity.showSnackbar(message = message)
                    shareWithChooser(activity, uri)
                }.logFailure().onFailure { activity.showSnackbar(message = activity.getString(StringIds.genericError)) }
            }

            "Screenshoot" -> {
                // The theme is recorded as "Custom" whenever loadEditTheme returns non-null, and
                // as the selected theme's name otherwise. The pairs are spread into the event's
                // map.
                val extraParams = arrayOf("Quote" to params.quote, "Theme" to (ThemeManager.loadEditTheme()?.let { "Custom" } ?: ThemeManager.selectedThemeName()), "Category" to CategoryManager.getOwnMixId(), "Topics" to CategoryManager.getOwnMixIdsString())
                AnalyticsManager.trackEvent("Screenshotted", mapOf(*extraParams))
                shareWithChooser(activity, uri())
            }
            "Other" -> {
                AnalyticsManager.trackEvent("Share - More Touched")
                shareWithChooser(activity, uri())
            }
            "Message" -> {
                shareToMessages(activity, params.resource, params.quote)
            }
            "Facebook" -> {
                shareToFacebook(activity, uri())
            }

            "Instagram Reels" -> {
                shareToInstagramReels(activity, params.resource)
            }

            "Facebook Messenger",
            "WhatsApp",
            "Instagram",
            "Twitter",
            "Tiktok" -> {
                shareToInstalledApp(activity, type, params.resource)
            }

            "Facebook Stories",
            "Instagram Stories",
            "Facebook Reels" -> {
                // The URI is converted once, so the chooser fallback shares the same URI as the
                // failed story or reel intent.
                val uri = uri()
                socialShare(activity, type, uri).recoverCatching {
                    if(it is ActivityNotFoundException) shareWithChooser(activity, uri)
                }
            }
        }
    }

    private fun shareToInstagramReels(activity: Activity, resource: ShareMedia) {
        AnalyticsManager.trackEvent("Share - Instagram Reels Touched")

        val uri = resource.toContentUri(activity)

        // prepareShareMedia turns an image into VideoMedia for this type. An image that was not
        // converted goes to the chooser instead of the Reels intent.
        if(resource !is ShareMedia.VideoMedia){
            shareWithChooser(activity, uri)
            return
        }

        socialShare(activity, "Instagram Reels", uri).recoverCatching {
            if(it is ActivityNotFoundException) shareWithChooser(activity, uri)
        }
    }

    private fun shareToMessages(activity: Activity, resource: ShareMedia, quote: UserQuote) {
        AnalyticsManager.trackEvent("Share - Message Touched")
        val uri = resource.toContentUri(activity)
        runCatching {
            // requireNotNull throws when no SMS app can take an image share, which sends the flow
            // to onFailure and so to the chooser.
            val pkg = requireNotNull(getSmsSharePackage(activity))
            val intent = uri.createShareIntent(activity.getMimeType(uri)).setPackage(pkg)
            // The text is attached only for a non-blank quote, so image-only shares go out without
            // the footer.
            if (!quote.quote.isBlank()) {
                intent.putExtra(Intent.EXTRA_TEXT, buildShareText(activity, quote))
            }
            activity.startActivity(intent)
            // The counters change only after startActivity returns. A failed launch is counted by
            // the chooser fallback instead.
            SettingsManager.setNumberQuotesShared(SettingsManager.getNumberQuotesShared() + 1)
            SettingsManager.setLastShareActionDate(System.currentTimeMillis())
        }.onFailure {
            shareWithChooser(activity, uri)
        }
    }

    /**
     * getType can return null for an unknown URI, and that counts as not an image. In
     * shareToFacebook such a URI goes down the video path.
     */
    private fun isImageUri(uri: Uri, context: Context): Boolean = listOf("image/jpeg", "image/jpg", "image/png").contains(context.contentResolver.getType(uri))

    private fun socialShare(activity: Activity, sharingTo: String?, uri: Uri): Result<Unit> {
        return try {
            // An unknown sharingTo, null included, throws a plain Exception. The catch turns it
            // into a failure that is not ActivityNotFoundException, so the callers'
            // recoverCatching does not fall back to the chooser.
            val action = when (sharingTo) {
                "Instagram Stories" -> "com.instagram.share.ADD_TO_STORY"
                "Facebook Stories" -> "com.facebook.stories.ADD_TO_STORY"
                "Instagram Reels" -> "com.instagram.share.ADD_TO_REEL"
                "Facebook Reels" -> "com.facebook.reels.SHARE_TO_REEL"
                "Instagram" -> Intent.ACTION_SEND
                else -> throw Exception("Cannot handle $sharingTo as as Social Intent")
            }

            when (sharingTo) {
                "Instagram", "Instagram Reels" -> {
                    Intent(action).setPackage("com.instagram.android").setDataAndType(uri, if (sharingTo == "Instagram Reels") "video/*" else activity.getMimeType(uri)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).putExtra("com.facebook.platform.extra.APPLICATION_ID", activity.getString(StringIds.facebookAppId)).apply {
                        activity.startActivity(this)
                    }
                }

                "Instagram Stories", "Facebook Stories", "Facebook Reels" -> {
                    // No package is set, so any app declaring the story or reel action may receive
                    // the intent. With none, startActivity throws ActivityNotFoundException and
                    // the callers fall back.
                    Intent(action).setDataAndType(uri, activity.getMimeType(uri)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).putExtra("com.facebook.platform.extra.APPLICATION_ID", activity.getString(StringIds.facebookAppId)).apply {
                        activity.startActivity(this)
                    }
                }
            }
            // This function launches the intent without updating the share counters.
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private fun shareToFacebook(activity: Activity, uri: Uri) {
        // Without an initialised Facebook SDK the dialog is not attempted and the chooser is used.
        if (!FacebookSdk.isInitialized()) {
            shareWithChooser(activity, uri)
            return
        }
        if (isImageUri(uri, activity)) {
            // The content URI is given as the image URL. canShow then decides between the SDK
            // dialog and the chooser, and the video branch below follows the same pattern.
            val photo = SharePhoto.Builder().setImageUrl(uri).build()
            if (ShareDialog.canShow(SharePhotoContent::class.java)) {
                ShareDialog.show(activity, SharePhotoContent.Builder().addPhoto(photo).build())
            } else {
                shareWithChooser(activity, uri)
            }
        } else {
            val video = ShareVideo.Builder().setLocalUrl(uri).build()
            if (ShareDialog.canShow(ShareVideoContent::class.java)) {
                ShareDialog.show(activity, ShareVideoContent.Builder().setVideo(video).build())
            } else {
                shareWithChooser(activity, uri)
            }
        }
    }

    private fun shareToInstalledApp(activity: Activity, packageTarget: String, resource: ShareMedia) {
        // A label with no ShareTarget entry makes the call a no-op, with no analytics and no
        // intent.
        val target = ShareTarget.entries.find { it.label == packageTarget }
        if (target != null) {
            val uri = resource.toContentUri(activity)
            // Any failure, whether a missing package or a failed launch, logs the missing-app
            // event and opens the chooser. onFailure runs only if that chooser launch also throws,
            // and then a snackbar names the app.
            shareToTarget(activity, target, uri).recoverCatching {
                AnalyticsManager.trackEventWithPair("Share - App Missing", "App Missing" to target.analyticsKey)
                shareWithChooser(activity, uri)
            }.onFailure {
                val message = activity.getString(StringIds.appMissing, target.label)
                SnackbarManager.addMessage(SnackbarValue(message))
            }
        }
    }

    private fun shareToTarget(context: Context, target: ShareTarget, uri: Uri): Result<Unit> {
        // The target's event is sent before the install check, so it is counted even when the app
        // is missing.
        AnalyticsManager.trackEvent(target.analyticsEvent)
        if (!context.checkPackageInstalled(target.packageName)) {
            // A missing package is reported as ActivityNotFoundException, so callers can treat it
            // like a failed launch.
            return Result.failure(ActivityNotFoundException())
        }
        return runCatching {
            shareToPackage(context, uri, target.packageName)
        }
    }

    private fun shareToPackage(context: Context, uri: Uri, packageName: String): Unit {
        // The counters are bumped before the launch, so a launch that throws is still counted.
        SettingsManager.setNumberQuotesShared(SettingsManager.getNumberQuotesShared() + 1)
        SettingsManager.setLastShareActionDate(System.currentTimeMillis())
        val mimeType = context.getMimeType(uri)
        uri.createShareIntent(mimeType)?.setPackage(packageName)?.also { context.startActivity(it) }
    }

    private fun shareWithChooser(context: Context, uri: Uri) {
        SettingsManager.setNumberQuotesShared(SettingsManager.getNumberQuotesShared() + 1)
        SettingsManager.setLastShareActionDate(System.currentTimeMillis())

        // The counters are bumped before the launch here too. The chooser title is the literal
        // "Share", not a string resource.
        Intent.createChooser(uri.createShareIntent(context.getMimeType(uri)), "Share").also { context.startActivity(it) }
    }

    fun shareVia(text: String?, backgroundBitmap: Bitmap?, videoPath: String?, activity: Activity, context: Context, backgroundType: Int) {

        // A backgroundType of 0 writes the bitmap to the share cache as a JPEG; any other value
        // reads videoPath as a file path. The argument in use must be non-null, or !! throws.
        val uri = when (backgroundType) {
            0 -> {
                backgroundBitmap!!.saveBitmapToUri(context)
            }
            else -> {
                // The FileProvider authority is built from the runtime package name plus
                // ".provider".
                val authority = context.applicationContext.packageName + ".provider"
                FileProvider.getUriForFile(context, authority, File(videoPath!!))
            }
        }

        if (text == "Facebook") {
            shareToFacebook(activity, uri)
        } else {
            // A missing app falls back to the chooser. An unsupported text value or any other
            // failed launch does nothing visible.
            socialShare(activity, text, uri).recoverCatching {
                if (it is ActivityNotFoundException) shareWithChooser(activity, uri)
            }
        }
    }

    /** Shares [text] as plain text through the chooser (the older views screens' share). */
    @JvmStatic
    fun shareMessageIntent(context: Context, text: String) {
        val share = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        // The title resource gets an empty string as its format argument.
        context.startActivity(Intent.createChooser(share, context.getString(StringIds.shareQuoteTitle, "")))
    }

    fun shareApp(context: Context){
        try {
            val share = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, context.getString(StringIds.appName))
                // The store link is passed as a format argument to shareAppMessage.
                putExtra(Intent.EXTRA_TEXT, context.getString(StringIds.shareAppMessage, "https://play.google.com/store/apps/details?id=com.velmerel.motivation"))
            }
            context.startActivity(Intent.createChooser(share, context.getString(StringIds.shareAppTitle)))
        } catch (e: Exception) {
            // Any exception from building or launching the intent is logged, and the user sees
            // nothing.
            Logger2.error(e)
        }
    }

    fun shareQuoteText(context: Context, quote: UserQuote, sourceScreen: String) {

        // The share is counted before analytics and the launch, so a failed launch is still
        // counted.
        SettingsManager.setNumberQuotesShared(SettingsManager.getNumberQuotesShared() + 1)
        SettingsManager.setLastShareActionDate(System.currentTimeMillis())

        // Quote extras are merged only with full content access. With + on maps, an extra key
        // equal to one of the three base keys replaces that key's value.
        AnalyticsManager.trackEvent("Share Touched",
            mapOf("Quote" to quote.quote, "Quote Id" to quote.id, "Share Origin" to sourceScreen) + (if (ContentAccess.hasFullAccess()) AnalyticsManager.buildQuoteExtras(quote.id) else mapOf())
        )

        // Every call sends two events, "Share Touched" and "Shared", with the same three base
        // fields.
        AnalyticsManager.trackEvent("Shared",
            mapOf("Quote" to quote.quote,
            "Quote Id" to quote.id,
            "Share Origin" to sourceScreen)
        )

        val share = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, context.getString(StringIds.appName))
            putExtra(Intent.EXTRA_TEXT, buildShareText(context, quote))
        }

        context.startActivity(Intent.createChooser(share, context.getString(StringIds.shareQuoteTitle, "")))
    }

    private fun Bitmap.saveBitmapToUri(activity: Context): Uri {
        // The name is the first five characters of a random UUID, such as "3f2a9.jpg", placed in
        // the shared_quotes cache directory.
        val fileName = UUID.randomUUID().toString().take(5) + ".jpg"
        val shareDir = getShareCacheDir(activity)
        val file = File(shareDir, fileName)
        saveJpeg(file)

        return FileProvider.getUriForFile(activity, "com.velmerel.motivation.provider", file)
    }

    private fun getShareCacheDir(context: Context): File {
        val shareDir = File(context.cacheDir, "shared_quotes")
        // mkdir creates only the last level, which is enough because cacheDir already exists; its
        // result is not checked.
        if (!shareDir.exists()) shareDir.mkdir()
        return shareDir
    }

    /**
     * setFlags replaces any earlier flags with the read grant, so the receiver can open the
     * content URI. The URI goes in both data and EXTRA_STREAM, and a null mimeType leaves the type
     * unset.
     */
    private fun Uri.createShareIntent(mimeType: String?) = Intent(Intent.ACTION_SEND).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).setDataAndType(this, mimeType).putExtra(Intent.EXTRA_STREAM, this)

    fun saveResourceToGallery(context: Context, resource: ShareMedia, showSnackbar: Boolean = true): Result<Uri> {
        // The snackbar is posted only on success. A failure is passed to logFailure and
        // returned to the caller.
        return MediaSaver.insertMedia(context, resource).onSuccess { uri ->
            if (showSnackbar) {
                // The when has no else, so the compiler holds it exhaustive over ShareMedia, and a
                // new subtype needs a branch here.
                val snackbarValue = when (resource) {
                    is ShareMedia.ImageMedia -> SnackbarValue(message = context.getString(StringIds.imageSaved), image = resource.bitmap)
                    is ShareMedia.VideoMedia -> SnackbarValue(message = context.getString(StringIds.videoSaved))
                }
                SnackbarManager.addMessage(snackbarValue)
            }
        }.logFailure()
    }

    suspend fun prepareShareMedia(context: Context, shareType: String, resource: ShareMedia, onProgress: (Boolean) -> Unit = { }): ShareMedia {
        // Instagram Reels : le bitmap est d'abord enregistré dans un fichier
        return when {
            // Only an image bound for Instagram Reels is converted: the bitmap is saved to a cache
            // file and wrapped as VideoMedia, so shareToInstagramReels uses the Reels intent
            // instead of the chooser. Any other type or media is returned unchanged.
            shareType == "Instagram Reels" && resource is ShareMedia.ImageMedia -> {
                onProgress(true)
                try {
                    // A failed save gives back the original image, which then goes through the
                    // chooser.
                    ShareImageCache.saveBitmapToCache(context, resource.bitmap).map { file ->
                        ShareMedia.VideoMedia(file)
                    }.getOrDefault(resource)
                } finally {
                    // onProgress(false) runs in finally, so the progress flag is cleared even if
                    // saving throws.
                    onProgress(false)
                }
            }

            else -> resource
        }
    }

    /**
     * Facebook Messenger always gets an image background; every other type keeps the theme's
     * background.
     */
    fun resolveThemeType(shareType: String, themeType: BackgroundType): BackgroundType =
        when (shareType) {
            "Facebook Messenger" -> BackgroundType.image
            else -> themeType
        }

    fun shareTextWithImage(context: Context, shareableResource: ShareMedia, text: String) {
        // Only image media are shared; for video, the elvis returns and nothing launches. The
        // bitmap is written into the share cache as a JPEG before the intent is built.
        val shareIntent = (shareableResource as? ShareMedia.ImageMedia)?.bitmap
            ?.saveBitmapToUri(context)?.let { it.createShareIntent(context.getMimeType(it)) }?.apply {
                putExtra(Intent.EXTRA_TEXT, text)
            } ?: return

        context.startActivity(Intent.createChooser(shareIntent, context.getString(StringIds.shareChooserTitle)))
    }

    fun setWallpaper(context: Context, type: String, resource: ShareMedia) {
        // Non-image media are ignored without any message.
        val bitmap = (resource as? ShareMedia.ImageMedia)?.bitmap ?: return
        val wallpaperManager = WallpaperManager.getInstance(context)
        try {
            // "lock" and "home" set only that screen, with no crop and allowBackup true. Any other
            // value uses the plain setBitmap overload, which covers both screens.
            when (type) {
                "lock" -> wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK)
                "home" -> wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM)
                else -> wallpaperManager.setBitmap(bitmap)
            }
            SnackbarManager.addMessage(
                SnackbarValue(
                    message = context.getString(StringIds.wallpaperSet),
                    icon = DrawableResources.icWallpaper
                )
            )
        } catch (e: Exception) {
            // Any exception shows the wallpaper error message and is not logged.
            SnackbarManager.addMessage(
                SnackbarValue(
                    message = context.getString(StringIds.wallpaperError)
                )
            )
        }
    }

    fun shareOrSave(activityName: String?, context: Context, backgroundBitmap: Bitmap?, videoPath: String?, backgroundType: Int, _view: View? = null, ) {
        // The URI is made before the type is checked, so every branch, the saves included, first
        // writes the bitmap to the share cache or resolves the video file. A null for the argument
        // in use throws here.
        val uri = when (backgroundType) {
            0 -> backgroundBitmap!!.saveBitmapToUri(context)
            else -> FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", File(videoPath!!))
        }
        when (activityName) {
            in SocialApps.getSocialAppNames() -> {
                // A name in SocialApps' list with no matching ShareTarget id returns without
                // sharing.
                val target = ShareTarget.values().find { it.label == activityName } ?: return
                // A missing app or a failed launch falls back to the chooser with no message,
                // unlike shareToInstalledApp.
                shareToTarget(context, target, uri).onFailure { shareWithChooser(context, uri) }
            }
            "Save Image" -> {
                // The event is logged as succeeded before saveBitmap runs, and the save result is
                // not checked.
                AnalyticsManager.trackEvent("App - Image Saved - Succeded")
                with(Pair(context.contentResolver, backgroundBitmap)) {
                    // The gallery file is named by the current epoch milliseconds plus .png.
                    MediaSaver.saveBitmap(first, second, "${System.currentTimeMillis()}.png",  "description")
                }
                val message = context.getString(StringIds.imageSaved)

                when {
                    // Only a tablet with no bitmap gets the toon snackbar; a bitmap, or a phone,
                    // gets the custom snackbar. Without _view no message shows in either case.
                    backgroundBitmap == null && DeviceTypes.isTablet(DeviceTypes.deviceType()) -> {
                        if (_view != null) showToonSnackbar(context, _view, message, null, null, null, null, 0) {}
                    }
                    else -> if (_view != null) {
                        // The layout is inflated with no parent and added into the Snackbar's own
                        // view, whose text is left empty.
                        val dialogSaveImageBinding = SavedSnackbarBinding.bind(View.inflate(context, LayoutResources.savedSnackbar, null))

                        Snackbar.make(_view, "", Snackbar.LENGTH_LONG).setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_FADE).addCallback(object : Snackbar.Callback() {}).apply {
                            view.setBackgroundColor(ContextCompat.getColor(context, ColorResources.snackbarBackground))
                            (view as ViewGroup).addView(dialogSaveImageBinding.root)
                            dialogSaveImageBinding.txt.text = message
                            // The tint is cleared before the preview is set, so the bitmap shows
                            // in its own colours.
                            if(backgroundBitmap!=null){
                                dialogSaveImageBinding.image.clearTint()
                                dialogSaveImageBinding.image.setImageBitmap(backgroundBitmap)
                            }
                            view.apply {
                                // The width is set through MarginLayoutParams. The same params are
                                // then cast to FrameLayout.LayoutParams to pin the bar
                                // bottom-centre with the dimension resource as bottom margin.
                                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                                }
                            }
                            view.apply {
                                layoutParams = (layoutParams as FrameLayout.LayoutParams).apply {
                                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                                    bottomMargin = context.resources.getDimensionPixelSize(DimenResources.snackbarBottomMargin)
                                }
                            }
                            show()
                        }
                    }
                }
                // The chooser gets the cache URI made above, not the gallery copy.
                shareWithChooser(context, uri)
            }
            "Save Video" -> {
                AnalyticsManager.trackEvent("App - Video Saved - Succeded")
                // The video is copied from the path into the gallery under a millisecond name with
                // .mp4, and the save result is not checked.
                with(Pair(context.contentResolver, videoPath!!)) {
                    MediaSaver.saveVideo(first, File(second), "${System.currentTimeMillis()}.mp4")
                }

                val message = context.getString(StringIds.videoSaved)

                when {
                    // Every tablet uses the toon snackbar here, and the phone snackbar below shows
                    // no preview image.
                    DeviceTypes.isTablet(DeviceTypes.deviceType()) -> {
                        if (_view != null) showToonSnackbar(context, _view, message, null, null, null, null, 0) {}
                    }

                    else -> if (_view != null) {
                        val dialogSaveVideoBinding = SavedSnackbarBinding.bind(View.inflate(context, LayoutResources.savedSnackbar, null))

                        Snackbar.make(_view, "", Snackbar.LENGTH_LONG).setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_FADE).addCallback(object : Snackbar.Callback() {}).apply {
                            view.setBackgroundColor(ContextCompat.getColor(context, ColorResources.snackbarBackground))
                            (view as ViewGroup).addView(dialogSaveVideoBinding.root)
                            dialogSaveVideoBinding.txt.text = message

                            view.apply {
                                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                                }
                            }
                            view.apply {
                                layoutParams = (layoutParams as FrameLayout.LayoutParams).apply {
                                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                                    bottomMargin = context.resources.getDimensionPixelSize(DimenResources.snackbarBottomMargin)
                                }
                            }
                            show()
                        }
                    }
                }
                shareWithChooser(context, uri)
            }
            "Other" -> {
                AnalyticsManager.trackEvent("Share - More Touched")
                shareWithChooser(context, uri)
            }
            "Screenshoot" -> {
                // Pas d'enregistrement
                shareWithChooser(context, uri)
            }
            else -> Unit // autres cas non pris en charge ici
        }
    }

}
