/*
 * Holds shared UI helpers in one object. Four lookups turn a package-name string into a display
 * name, icon, subtitle and button text for another app. A loading dialog is built, shown and
 * hidden. An in-app review is requested. Showing and hiding through showDialog and dismissDialog
 * keep the private popupShowing flag in step, and every assignment to that flag is passed on to
 * popupCallback.
 */
package com.velmerel.managers

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatDialog
import app.ui.binding.LoadingBinding
import kotlin.properties.Delegates
import app.resources.AppDrawables
import resources.AppStyles
import app.resources.ResourceIds
import app.common.util.DateUtils2
import app.common.util.logWithTag
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.tasks.await

object DialogsManager {

    /**
     * Read only when popupShowing is assigned, so set it before showing a dialog; while it is
     * null, changes go unreported.
     */
    var popupCallback: ((Boolean) -> Unit)? = null

    /**
     * Delegates.observable runs this after every assignment, even when the value is unchanged, so
     * two resets in a row report false twice.
     */
    private var popupShowing: Boolean by Delegates.observable(false) { _, _, newValue ->
        popupCallback?.invoke(newValue)
    }

    fun getAppName(context: Context, appDownload: String): String {
        // Unknown keys, the empty string among them, fall through to the Motivation name. The four
        // lookups share the same keys and must change together. The Bible widgets entry uses its
        // own string instead of the appName suffix.
        return when (appDownload) {
            "com.velmerel.iam" -> context.getString(ResourceIds.appName) + " I am"
            "com.velmerel.vocabulary" -> context.getString(ResourceIds.appName) + " Vocabulary"
            "com.velmerel.biblewidgets" -> context.getString(ResourceIds.bibleWidgetsAppName)
            "com.velmerel.facts" -> context.getString(ResourceIds.appName) + " Facts"
            else -> context.getString(ResourceIds.appName) + " Motivation"
        }
    }

    fun getAppIconRes(appDownload: String): Int {
        return when (appDownload) {
            "com.velmerel.iam" -> AppDrawables.iamIcon
            "com.velmerel.vocabulary" -> AppDrawables.vocabularyIcon
            "com.velmerel.biblewidgets" -> AppDrawables.bibleWidgetsIcon
            "com.velmerel.facts" -> AppDrawables.factsIcon
            else -> AppDrawables.motivationIcon
        }
    }

    fun getAppSubtitle(context: Context, appDownload: String): String {
        return when (appDownload) {
            "com.velmerel.iam" -> context.getString(ResourceIds.iamSubtitle)
            "com.velmerel.vocabulary" -> context.getString(ResourceIds.vocabularySubtitle)
            "com.velmerel.biblewidgets" -> context.getString(ResourceIds.bibleWidgetsSubtitle)
            "com.velmerel.facts" -> context.getString(ResourceIds.factsSubtitle)
            else -> context.getString(ResourceIds.motivationSubtitle)
        }
    }

    fun getAppActionText(context: Context, appDownload: String): String {
        return when (appDownload) {
            "com.velmerel.iam" -> context.getString(ResourceIds.iamActionText)
            "com.velmerel.vocabulary" -> context.getString(ResourceIds.vocabularyActionText)
            "com.velmerel.biblewidgets" -> context.getString(ResourceIds.bibleWidgetsActionText)
            "com.velmerel.facts" -> context.getString(ResourceIds.factsActionText)
            else -> context.getString(ResourceIds.motivationActionText)
        }
    }

    fun createDialog(
        activity: Activity,
        show: Boolean = true,
    ): AppCompatDialog {
        val dialog = AppCompatDialog(activity, AppStyles.dialogTheme)
        val binding = LoadingBinding.inflate(dialog.layoutInflater)
        dialog.setContentView(binding.root)
        dialog.setCanceledOnTouchOutside(false)
        // With show = false the caller gets a hidden dialog and must later pass it to showDialog
        // so the flag is set.
        if (show)
            showDialog(dialog, activity.isFinishing)
        return dialog
    }

    fun dismissDialog(
        dialogDismiss: AppCompatDialog,
        canDismiss: Boolean = true,
    ) {
        // Both conditions are checked first, so an already closed dialog or canDismiss = false
        // leaves the flag and callback alone.
        if (dialogDismiss.isShowing && canDismiss) {
            popupShowing = false
            dialogDismiss.dismiss()
        }
    }

    /**
     * Resets the flag without touching any dialog, for closes that don't go through dismissDialog.
     */
    fun onDismissPopup() {
        logWithTag("DialogsManager", "onDismissPopup")
        popupShowing = false
    }

    fun showDialog(
        dialogShow: AppCompatDialog,
        isActivityFinishing: Boolean,
    ) {
        if (!dialogShow.isShowing && !isActivityFinishing) {
            // The flag is set before show(), so popupCallback(true) runs before the dialog is on
            // screen. A finishing activity is skipped so no window is attached to it.
            popupShowing = true
            dialogShow.show()
        }
    }

    suspend fun requestReview(activity: Activity) {
        val reviewManager: ReviewManager = ReviewManagerFactory.create(activity)

        // Both awaits share one runCatching, so failing to get ReviewInfo or to launch the flow
        // leads to the same fallback.
        val success = runCatching {
            val reviewInfo = reviewManager.requestReviewFlow().await()
            reviewManager.launchReviewFlow(activity, reviewInfo).await()
        }.isSuccess

        if (success) {
            logWithTag("DialogsManager", "Success doing review")
            SettingsManager.setNewRateShowed(DateUtils2.getCurrentDateTime())
            SettingsManager.markRateDownShown()
        }

        if (!success) {
            // The prompt is recorded before rateApp, so if SettingsManager throws, rateApp is
            // skipped and only the error is logged.
            runCatching {
                logWithTag("DialogsManager", "Cannot find")
                SettingsManager.setNewRateShowed(DateUtils2.getCurrentDateTime())
                SettingsManager.markRateDownShown()
                IntentHelper.rateApp(activity)
            }.onFailure { e ->
                logWithTag("DialogsManager", "Error doing review")
                e.printStackTrace()
            }
        }
    }
}
